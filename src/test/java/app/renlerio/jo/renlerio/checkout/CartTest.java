/*
 * Tests the cart screen opened from the truck button: what it lists and totals, how the per-row
 * buttons and the clear-all action change it, and which conditions let checkout move on to the
 * saved addresses. Items go in through NavigationMainActivity.addProduct or a recipe's Add to
 * cart, and every cart change is checked on the screen and against the count LongTermManager
 * stores.
 */
package app.renlerio.jo.renlerio.checkout;

import static app.renlerio.jo.renlerio.checkout.Shopper.confirm;
import static app.renlerio.jo.renlerio.checkout.Shopper.item;
import static app.renlerio.jo.renlerio.checkout.Shopper.row;
import static app.renlerio.jo.renlerio.checkout.Shopper.rowCount;
import static app.renlerio.jo.renlerio.checkout.Shopper.shown;
import static app.renlerio.jo.renlerio.checkout.Shopper.string;
import static app.renlerio.jo.renlerio.checkout.Shopper.tap;
import static app.renlerio.jo.renlerio.checkout.Shopper.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.StubbedApp;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;
import app.renlerio.jo.renlerio.recipes.FavouritesCartsRecipesTest;
import app.renlerio.jo.renlerio.ui.fragments.CartFragment;
import app.renlerio.jo.renlerio.ui.fragments.SavedAddressFragment;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;

/** J8: the cart, opened from the truck button of the main screen's bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @Test
    public void cartShowsCountsAndTotalAndChangesWithTheButtons() {
        Shopper.logIn();
        // Two units of one item and one of another must show as two rows, with the top-bar badge
        // counting the three units.
        CategoriesModel apples = item("11", "101"), bananas = item("11", "102");
        NavigationMainActivity main = Shopper.openApp().get();
        main.addProduct(apples);
        main.addProduct(apples);
        main.addProduct(bananas);
        assertEquals("3", text(main, R.id.cartQuantity));

        tap(main, R.id.truckImageView);
        View cart = shown(main, CartFragment.class).getView();
        View list = cart.findViewById(R.id.recyclerView);
        assertEquals(2, rowCount(list));
        assertEquals("Red Apples 1kg", text(row(list, 0), R.id.itemName));
        assertEquals("2", text(row(list, 0), R.id.buyerQuantity));
        assertEquals("Bananas 1kg", text(row(list, 1), R.id.itemName));
        assertEquals("Quantity (3)", text(cart, R.id.quantityTextView));
        // The totals below fix the unit prices: 2a + b = 3.35 and, after one more of the second
        // item, 2a + 2b = 4.30, so b = 0.95 and a = 1.20.
        assertEquals("Total: 3.35 JOD", text(cart, R.id.totalTextView));

        tap(row(list, 1).findViewById(R.id.incrementImageButton));
        assertEquals("2", text(row(list, 1), R.id.buyerQuantity));
        assertEquals("Total: 4.30 JOD", text(cart, R.id.totalTextView));
        tap(row(list, 0).findViewById(R.id.decrementImageButton));
        assertEquals("1", text(row(list, 0), R.id.buyerQuantity));
        // One of each: 1.20 + 2 × 0.95 = 3.10.
        assertEquals("Total: 3.10 JOD", text(cart, R.id.totalTextView));

        // Deleting a row removes all its units after a confirm, leaving the single first item at
        // 1.20 and a badge of 1.
        tap(row(list, 1).findViewById(R.id.deleteImageView));
        confirm(string(R.string.delete_all_));
        assertEquals(1, rowCount(list));
        assertEquals("Total: 1.20 JOD", text(cart, R.id.totalTextView));
        assertEquals("1", text(main, R.id.cartQuantity));

        // This header action clears the whole cart after its own confirm, swapping the checkout
        // bar for the empty-cart layout.
        tap(cart.findViewById(R.id.searchRelativeLayout));
        confirm(string(R.string.delete_all));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.emptyCartLinearLayout).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.checkoutLinearLayout).getVisibility());
        assertEquals("0", LongTermManager.getInstance().getCartCategoryArrayListBySize());
        assertEquals("0", text(main, R.id.cartQuantity));
    }

    /** The unavailable oranges come in with the Fruit Salad recipe's items, as Add to cart puts them. */
    @Test
    public void checkoutNeedsOnlyAvailableItemsAndTheMinimumOrder() {
        Shopper.logIn();
        CategoriesModel oil = item("32", "311");
        NavigationMainActivity home = Shopper.openApp().get();
        // Opens the Fruit Salad recipe through the recipes test's helper; its Add to cart fills
        // the cart and starts a new main activity.
        View recipe = FavouritesCartsRecipesTest.openRecipe(home, 0, 1);
        assertEquals("Fruit Salad", text(recipe, R.id.title));
        tap(recipe.findViewById(R.id.addToCart));
        NavigationMainActivity main = StubbedApp.follow(home, NavigationMainActivity.class);
        // The new main screen switches to the cart after a delay, so the looper is advanced before
        // the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View cart = shown(main, CartFragment.class).getView();
        View list = cart.findViewById(R.id.recyclerView);
        assertEquals(3, rowCount(list));
        assertEquals("Oranges 1kg", text(row(list, 2), R.id.itemName));
        // The unavailable item stays in the list with a shadow overlay over its row.
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.shadowImageView).getVisibility());

        // the unavailable oranges are listed and must go before checkout
        tap(cart.findViewById(R.id.checkOutButton));
        // Checkout first lists the unavailable items in a dialog; OK removes them and toasts
        // "done", leaving two units.
        Dialog disabled = ShadowDialog.getLatestDialog();
        View disabledList = disabled.findViewById(R.id.recyclerView);
        assertEquals(1, rowCount(disabledList));
        assertEquals("Oranges 1kg", text(row(disabledList, 0), R.id.itemName));
        assertEquals("1.10 JOD", text(row(disabledList, 0), R.id.itemPrice));
        tap(disabled.findViewById(R.id.okTextView));
        assertEquals(string(R.string.done), ShadowToast.getTextOfLatestToast());
        assertEquals("2", LongTermManager.getInstance().getCartCategoryArrayListBySize());

        // 2.15 JOD is below the minimum
        tap(cart.findViewById(R.id.checkOutButton));
        confirm(string(R.string.min));
        shown(main, CartFragment.class);

        // Three more units raise the total past the minimum, so checkout now opens the saved
        // addresses.
        for (int i = 0; i < 3; i++)
            main.addProduct(oil);
        tap(cart.findViewById(R.id.checkOutButton));
        shown(main, SavedAddressFragment.class);
    }
}
