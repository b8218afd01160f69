/*
 * Drives the app's catalogue screens end to end under Robolectric. Each test starts the stub
 * server and the launcher through openApp, logs in first where the screen needs it, then taps real
 * views and checks what the screens and the stored cart show. Navigation starts from the home
 * fragment's row list and its smart tiles. The shown helper finds each screen as the fragment held
 * in the containerBbody container. Most waits go through until, which advances the main looper 20
 * ms before each check, and most taps go through tap, which then lets 100 ms of posted work run.
 * Rows are found by their visible title text, and cart checks read the LongTermManager singleton
 * that the screens also write.
 */
package app.renlerio.jo.renlerio.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.StubbedApp;
import app.renlerio.jo.renlerio.core.Operators.BusinessOperator;
import app.renlerio.jo.renlerio.core.Operators.Items.ItemsOperator;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;
import app.renlerio.jo.renlerio.ui.fragments.BestSellerFragment;
import app.renlerio.jo.renlerio.ui.fragments.DetailsFragment;
import app.renlerio.jo.renlerio.ui.fragments.GroceriesFragment;
import app.renlerio.jo.renlerio.ui.fragments.HomeFragment;
import app.renlerio.jo.renlerio.ui.fragments.RequestProductFragment;
import app.renlerio.jo.renlerio.ui.fragments.SearchNavigationFragment;
import app.renlerio.jo.renlerio.ui.login.MainLogInScreen;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;

/**
 * The catalogue (issue 6): home (J4), category browse (J5), product details (J6), search (J7),
 * best sellers (J16) and product requests (J20), each driven from the launcher through the real
 * screens against the stub server's seed data; then the rules they rest on: cart counting,
 * disabled items, favourite toggling, the search language and the request form.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /**
     * Adapter positions of tiles in the smart-tile list. The home test checks the titles at the
     * best-seller and request positions, so a reordered tile list fails there first.
     */
    private static final int BEST_SELLER_TILE = 4, REQUEST_PRODUCT_TILE = 3, READY_CARTS_TILE = 1;

    // ------------------------------------------------------------------ jobs

    /** J4: banners with their indicator, the smart tiles, and one row per main category. */
    @Test
    public void homeShowsBannersSmartTilesAndCategoryRows() {
        NavigationMainActivity main = openApp();
        // homeRows asserts that home is the fragment shown and waits until more than two rows
        // exist, so the count below is read after the categories have arrived.
        RecyclerView rows = homeRows(main);
        // slider, smart tiles, then the three main categories of the seed
        assertEquals(5, rows.getAdapter().getItemCount());

        // Position 0 is the banner slider; holder scrolls it into view if it is not bound yet.
        View slider = holder(rows, 0);
        ViewPager banners = slider.findViewById(R.id.imagesViewPager);
        // The pager fills after the row binds, so the wait needs both an adapter and at least one
        // page view before banners are counted.
        until("banners", () -> banners.getAdapter() != null && banners.getChildCount() > 0);
        assertEquals(2, banners.getAdapter().getCount());
        assertTrue(slider.findViewById(R.id.imagesPageIndicator).isShown());
        ImageView firstBanner = banners.getChildAt(0).findViewById(R.id.imageView);
        // The banner image arrives on a later looper turn, so its drawable is polled rather than
        // read once.
        until("banner image", () -> firstBanner.getDrawable() != null);

        // smartTiles unfolds the tile list when it is collapsed and waits for all seven tiles to
        // lay out.
        RecyclerView tiles = smartTiles(rows);
        assertEquals(7, tiles.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.best_seller), tileTitle(tiles, BEST_SELLER_TILE));
        assertEquals(main.getString(R.string.request_a_product), tileTitle(tiles, REQUEST_PRODUCT_TILE));

        // Positions 2 to 4 are the three category rows; each must be visible with its image
        // loaded.
        for (int i = 2; i < 5; i++) {
            ImageView image = holder(rows, i).findViewById(R.id.homeItemImage);
            until("category image " + i, () -> image.isShown() && image.getDrawable() != null);
        }
        // Row 2 is the first category and row 4 the last, in the seed's order.
        assertEquals("Fruits & Vegetables", text(holder(rows, 2), R.id.homeItemMainTitle));
        assertEquals("Pantry", text(holder(rows, 4), R.id.homeItemMainTitle));
    }

    /** J5: a home category opens with its sub-category tabs and item grid; + and - fill the cart. */
    @Test
    public void categoryOpensWithTabsAndGridWhosePlusAndMinusChangeTheCart() {
        NavigationMainActivity main = openApp();
        // Position 2 is the first category row; openCategory also waits until its first grid page
        // shows the apples.
        GroceriesFragment groceries = openCategory(main, 2);

        assertEquals("Fruits & Vegetables", ((TextView) groceries.getView().findViewById(R.id.title)).getText().toString());
        TabLayout tabs = groceries.getView().findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Fruits", tabs.getTabAt(0).getText().toString());
        assertEquals("Vegetables", tabs.getTabAt(1).getText().toString());
        assertEquals("1.20 JOD", text(row(groceries, "Red Apples 1kg"), R.id.priceTextView));
        assertNotNull(row(groceries, "Bananas 1kg"));

        // Each tap looks the row up again through row, so the counter is read from whatever view
        // shows the item after the update.
        tap(row(groceries, "Red Apples 1kg"), R.id.plusImageView);
        tap(row(groceries, "Red Apples 1kg"), R.id.plusImageView);
        assertEquals("2", text(row(groceries, "Red Apples 1kg"), R.id.counterTextView));
        // Badge and stored cart must agree with the row counter: two taps give two cart entries
        // with id 101, the apples' id.
        assertEquals("2", badge(main));
        assertEquals(2, inCart("101"));

        // One minus removes exactly one of the two entries, leaving counter, badge and cart at 1.
        tap(row(groceries, "Red Apples 1kg"), R.id.minImageView);
        assertEquals("1", text(row(groceries, "Red Apples 1kg"), R.id.counterTextView));
        assertEquals("1", badge(main));
        assertEquals(1, inCart("101"));
    }

    /** J5: the sort dialog reorders the shown page's grid; the filter dialog narrows it to one brand. */
    @Test
    public void sortAndFilterDialogsReorderAndNarrowTheGrid() {
        NavigationMainActivity main = openApp();
        // Position 4 is the last category, whose first page starts with the rice, so that is the
        // item waited for.
        GroceriesFragment pantry = openCategory(main, 4, "Basmati Rice 5kg");
        View view = pantry.getView();
        ((TabLayout) view.findViewById(R.id.tabs)).getTabAt(1).view.performClick();
        // Tab 1 selects the second sub-category; its rows are awaited because that page fills
        // after the click.
        until("Oils & Spices", () -> row(pantry, "Olive Oil 1L") != null);
        // The grid is taken as the parent list of a known row, so the checks below read the shown
        // page of the pager.
        RecyclerView grid = (RecyclerView) row(pantry, "Olive Oil 1L").getParent();
        // Starting order as served, before any sort is chosen.
        assertEquals(List.of("Olive Oil 1L", "Ground Cumin 100g", "Tomato Paste 400g"), titles(grid));

        tap(view, R.id.sortLinearLayout);
        // The Z-to-A label is checked before it is chosen, so a wrong dialog fails here rather
        // than at the order check.
        assertEquals(main.getString(R.string.z_to_a), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ztoaTextView));
        ShadowDialog.getLatestDialog().findViewById(R.id.zCardView).performClick();
        // settle lets the click's re-sort and the dialog's dismissal run before they are checked.
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Z to A gives Tomato, Olive, Ground, since T, O and G descend in that order.
        assertEquals(List.of("Tomato Paste 400g", "Olive Oil 1L", "Ground Cumin 100g"), titles(grid));
        tap(view, R.id.sortLinearLayout);
        // The dialog is opened again and the other option gives a third order, asserted exactly
        // below.
        ShadowDialog.getLatestDialog().findViewById(R.id.secCardView).performClick();
        settle();
        assertEquals(List.of("Tomato Paste 400g", "Ground Cumin 100g", "Olive Oil 1L"), titles(grid));

        tap(view, R.id.filterLinearLayout);
        // The brand list lives in the dialog's own window, so it is found through the dialog and
        // not the fragment.
        RecyclerView brands = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        assertEquals(List.of("Golden Grain", "Jordan Olive"), titles(brands));
        // Picking the second brand closes the dialog and leaves a single matching row.
        tap(holder(brands, 1), R.id.mainRootCardView);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("Olive Oil 1L"), titles(grid));
    }

    /** J6: an item opens its details: name, price, description, image, + and -, same-brand items. */
    @Test
    public void itemOpensDetailsWithPlusMinusAndSameBrandItems() {
        NavigationMainActivity main = openApp();
        GroceriesFragment groceries = openCategory(main, 2);
        // A tap on the row's main layout, not on + or -, opens the details screen.
        tap(row(groceries, "Red Apples 1kg"), R.id.categoryMainRelativeLayout);
        // shown waits until the container holds a DetailsFragment that has a view.
        DetailsFragment details = shown(main, DetailsFragment.class);
        View view = details.getView();

        // The name appears twice, once in the toolbar title and once in the body.
        assertEquals("Red Apples 1kg", text(view, R.id.title));
        assertEquals("Red Apples 1kg", text(view, R.id.titleTextView));
        assertEquals("1.20 JOD", text(view, R.id.priceTextView));
        assertEquals("Crisp red apples. Picked in the Jordan Valley.", text(view, R.id.descriptionTextView));
        ImageView image = view.findViewById(R.id.backgroundImageView);
        until("product image", () -> image.getDrawable() != null);

        // Details has its own + and -, writing the same cart as the grid: two taps and then one
        // minus leave a single entry.
        tap(view, R.id.plusImageView);
        tap(view, R.id.plusImageView);
        assertEquals("2", text(view, R.id.counterTextView));
        tap(view, R.id.minImageView);
        assertEquals("1", text(view, R.id.counterTextView));
        assertEquals("1", badge(main));
        assertEquals(1, inCart("101"));

        // Green Valley's six items, the server's order reversed
        RecyclerView sameBrand = view.findViewById(R.id.homeCategoryRecyclerView);
        // The same-brand list loads after the screen, so it is polled until rows exist.
        until("same-brand items", () -> sameBrand.getAdapter() != null && sameBrand.getChildCount() > 0);
        assertEquals(6, sameBrand.getAdapter().getItemCount());
        assertEquals("Potatoes 2kg", text(holder(sameBrand, 0), R.id.titleTextView));
    }

    /** J7: typing in the toolbar's search shows matches; nothing found says so; an item opens its details. */
    @Test
    public void searchShowsMatchesOrTheEmptyStateAndOpensDetails() {
        NavigationMainActivity main = openApp();
        SearchNavigationFragment search = openSearch(main);
        View view = search.getView();
        TextView notFound = view.findViewById(R.id.notFoundTextView);

        // type sets the whole query at once; a query with no match must show the empty-state text.
        type(view, "xyz");
        until("empty state", notFound::isShown);
        assertEquals(main.getString(R.string.lb_search_no_results), notFound.getText().toString());

        // Replacing the query clears the empty state, and exactly two seed items match.
        type(view, "Tom");
        until("matches", () -> row(search, "Tomatoes 1kg") != null);
        assertNotNull(row(search, "Tomato Paste 400g"));
        assertEquals(2, ((RecyclerView) view.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertFalse(notFound.isShown());

        // Opening from search reaches the same details screen, here showing the tomatoes' price.
        tap(row(search, "Tomatoes 1kg"), R.id.categoryMainRelativeLayout);
        DetailsFragment details = shown(main, DetailsFragment.class);
        assertEquals("0.60 JOD", text(details.getView(), R.id.priceTextView));
    }

    /** J16: the best sellers the server lists, each with + and -. */
    @Test
    public void bestSellersShowTheServersListWithPlusAndMinus() {
        // Best sellers need a logged-in user; logged out, the tile starts the login screen
        // instead.
        logIn();
        NavigationMainActivity main = openApp();
        tapTile(main, BEST_SELLER_TILE);
        BestSellerFragment best = shown(main, BestSellerFragment.class);
        RecyclerView grid = best.getView().findViewById(R.id.homeCategoryRecyclerView);
        until("best sellers", () -> grid.getAdapter() != null && grid.getChildCount() > 0);
        assertEquals(main.getString(R.string.best_seller), text(best.getView(), R.id.title));

        // The expected list is fetched from the stub server through the same operator, so the test
        // follows the seed rather than hard-coding names and a count.
        List<CategoriesModel> fromServer = StubbedApp.<ArrayList<CategoriesModel>>call("best sellers", BusinessOperator::searchBestApi);
        assertEquals(fromServer.size(), grid.getAdapter().getItemCount());
        View first = holder(grid, 0);
        assertEquals(fromServer.get(0).getName(), text(first, R.id.titleTextView));

        // holder(grid, 0) is looked up again after each tap rather than reusing first, so the
        // counter is read from the view bound after the change.
        tap(first, R.id.plusImageView);
        assertEquals("1", text(holder(grid, 0), R.id.counterTextView));
        assertEquals("1", badge(main));
        tap(holder(grid, 0), R.id.minImageView);
        // Minus back from one leaves counter and badge at 0.
        assertEquals("0", text(holder(grid, 0), R.id.counterTextView));
        assertEquals("0", badge(main));
    }

    /** J20: product and brand go to the server, which thanks the user; OK leads back. */
    @Test
    public void requestedProductIsSentAndThanked() {
        logIn();
        NavigationMainActivity main = openApp();
        tapTile(main, REQUEST_PRODUCT_TILE);
        RequestProductFragment request = shown(main, RequestProductFragment.class);
        View view = request.getView();
        assertEquals(main.getString(R.string.request_a_product), text(view, R.id.titleTextView));

        ((EditText) view.findViewById(R.id.productEditText)).setText("Medjool Dates");
        ((EditText) view.findViewById(R.id.brandEditText)).setText("Bateel");
        // With both fields filled the save is sent; the reply comes later, so the dialog text is
        // polled.
        tap(view, R.id.saveButton);
        // The thanks dialog shows the fill_miss_all string. dialogText stays null until a showing
        // dialog holds that text view, so the wait covers the round trip.
        until("thanks", () -> main.getString(R.string.fill_miss_all).equals(dialogText()));

        // noButton closes the thanks dialog, after which home must be back in the container.
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.containerBbody) instanceof HomeFragment);
    }

    // ------------------------------------------------------------------ rules

    /** Each + adds one entry; - takes one of that item away and nothing below zero; the cart is kept. */
    @Test
    public void cartCountsEachAddAndRemovesOneEntryAtATime() {
        NavigationMainActivity main = openApp();
        GroceriesFragment groceries = openCategory(main, 2);
        // Apples, bananas, apples: the badge counts entries over all items, 2 + 1 = 3, while each
        // row counts only its own item.
        tap(row(groceries, "Red Apples 1kg"), R.id.plusImageView);
        tap(row(groceries, "Bananas 1kg"), R.id.plusImageView);
        tap(row(groceries, "Red Apples 1kg"), R.id.plusImageView);
        assertEquals("3", badge(main));
        assertEquals("2", text(row(groceries, "Red Apples 1kg"), R.id.counterTextView));
        assertEquals("1", text(row(groceries, "Bananas 1kg"), R.id.counterTextView));

        // The second minus on bananas, already at zero, must change nothing.
        tap(row(groceries, "Bananas 1kg"), R.id.minImageView);
        tap(row(groceries, "Bananas 1kg"), R.id.minImageView);
        assertEquals("0", text(row(groceries, "Bananas 1kg"), R.id.counterTextView));
        assertEquals("2", text(row(groceries, "Red Apples 1kg"), R.id.counterTextView));
        assertEquals("2", badge(main));
        // The stored total is 2 × 1.20 = 2.4, compared with a float tolerance because the manager
        // returns it as text.
        assertEquals(2.4f, Float.parseFloat(LongTermManager.getInstance().getCartCategoryArrayListPrice()), 0.001f);

        // the next start reads the stored cart back
        LongTermManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        // The new activity is built directly, without the launcher, after the manager is pointed
        // at the application context, so its badge and cart can only come from what the manager
        // kept.
        NavigationMainActivity again = Robolectric.buildActivity(NavigationMainActivity.class).setup().get();
        assertEquals("2", badge(again));
        assertEquals(2, inCart("101"));
    }

    /** A disabled item is left out of its category, and where it shows (search, details) + does nothing. */
    @Test
    public void disabledItemsAreLeftOutOrDimmedAndCannotBeAdded() {
        NavigationMainActivity main = openApp();
        GroceriesFragment groceries = openCategory(main, 2);
        // The disabled item is absent from its category grid, so row returns null.
        assertNull(row(groceries, "Oranges 1kg"));

        // Search is opened from the category screen's own search bar.
        SearchNavigationFragment search = openSearchFrom(main, groceries.getView());
        type(search.getView(), "Oranges");
        until("disabled match", () -> row(search, "Oranges 1kg") != null);
        View oranges = row(search, "Oranges 1kg");
        // Where a disabled item does show, its shadow overlay is visible and + leaves the counter
        // at 0.
        assertTrue(oranges.findViewById(R.id.shadowImageView).isShown());
        tap(oranges, R.id.plusImageView);
        assertEquals("0", text(row(search, "Oranges 1kg"), R.id.counterTextView));

        tap(row(search, "Oranges 1kg"), R.id.categoryMainRelativeLayout);
        View details = shown(main, DetailsFragment.class).getView();
        // The details screen dims the item the same way and ignores its + as well.
        assertTrue(details.findViewById(R.id.shadowImageView).isShown());
        tap(details, R.id.plusImageView);
        assertEquals("0", text(details, R.id.counterTextView));
        // Nothing reached the cart: the badge reads 0 and no entry has the item's id 103.
        assertEquals("0", badge(main));
        assertEquals(0, inCart("103"));
    }

    /** A row shown for an enabled item and bound again to a disabled one, as scrolling does: its + and - do nothing. */
    @Test
    public void aRowReboundToADisabledItemKeepsNoPlusOrMinus() throws ReflectiveOperationException {
        NavigationMainActivity main = openApp();
        SearchNavigationFragment search = openSearch(main);
        // The query 1kg puts apples and oranges into one result list.
        type(search.getView(), "1kg");
        until("matches", () -> row(search, "Red Apples 1kg") != null);
        View apples = row(search, "Red Apples 1kg");
        RecyclerView grid = (RecyclerView) apples.getParent();
        // The adapter position of the apples row is the slot the disabled item will take.
        int at = grid.getChildViewHolder(apples).getAdapterPosition();
        // The adapter's private list is reached by reflection; if the field is renamed,
        // getDeclaredField throws and the test fails.
        Field field = grid.getAdapter().getClass().getDeclaredField("mainItemDataObject");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<CategoriesModel> items = (List<CategoriesModel>) field.get(grid.getAdapter());
        // The loop walks a copy, so the list being changed is not the one iterated; the oranges
        // item overwrites the apples' slot.
        for (CategoriesModel item : new ArrayList<>(items))
            if ("Oranges 1kg".equals(item.getName()))
                items.set(at, item);
        // With a payload, the change rebinds the existing view holder, so the apples view stays
        // the one under test while showing oranges.
        grid.getAdapter().notifyItemChanged(at, items.get(at));
        settle();
        // The old apples view now shows the disabled item's name, which shows it was rebound in
        // place.
        assertEquals("Oranges 1kg", text(apples, R.id.titleTextView));

        // + on the rebound view must add neither the disabled item nor the apples it showed
        // before.
        tap(apples, R.id.plusImageView);
        assertEquals("0", badge(main));
        assertEquals(0, inCart("101"));
    }

    /** A tap on a row while the list waits for its next layout (no adapter position) is ignored. */
    @Test
    public void tapsOnRowsWithoutAPositionAreIgnored() {
        NavigationMainActivity main = openApp();
        GroceriesFragment groceries = openCategory(main, 2);
        tap(groceries.getView(), R.id.filterLinearLayout);
        RecyclerView brands = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        View brand = holder(brands, 0);
        // notifyDataSetChanged invalidates every holder, so until the next layout their adapter
        // position is NO_POSITION.
        brands.getAdapter().notifyDataSetChanged();
        // The click comes without settling, so it lands while the position is missing; the dialog
        // staying open shows that it was ignored.
        brand.findViewById(R.id.mainRootCardView).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog is dismissed by hand so the next steps start from the category screen.
        ShadowDialog.getLatestDialog().dismiss();

        tap(row(groceries, "Red Apples 1kg"), R.id.categoryMainRelativeLayout);
        RecyclerView sameBrand = shown(main, DetailsFragment.class).getView().findViewById(R.id.homeCategoryRecyclerView);
        until("same-brand items", () -> sameBrand.getAdapter() != null && sameBrand.getChildCount() > 0);
        View item = holder(sameBrand, 0);
        // The same invalidation is applied to the same-brand list before its heart is clicked.
        sameBrand.getAdapter().notifyDataSetChanged();
        item.findViewById(R.id.hartImageView).performClick();
        settle();
        // The heart click with no position leaves the list unchanged at six items.
        assertEquals(6, sameBrand.getAdapter().getItemCount());
    }

    /** The heart is hidden when logged out; logged in it adds the favourite, and a second tap removes it. */
    @Test
    public void heartIsHiddenLoggedOutAndTogglesTheFavouriteLoggedIn() {
        NavigationMainActivity guest = openApp();
        GroceriesFragment guestGroceries = openCategory(guest, 2);
        // Logged out, the heart is hidden both in the grid and on details.
        assertFalse(row(guestGroceries, "Bananas 1kg").findViewById(R.id.hartImageView).isShown());
        tap(row(guestGroceries, "Bananas 1kg"), R.id.categoryMainRelativeLayout);
        assertFalse(shown(guest, DetailsFragment.class).getView().findViewById(R.id.hartImageView).isShown());

        logIn();
        // After logging in, the app is launched again and the category opened anew.
        NavigationMainActivity main = openApp();
        GroceriesFragment groceries = openCategory(main, 2);
        View heart = row(groceries, "Bananas 1kg").findViewById(R.id.hartImageView);
        assertTrue(heart.isShown());
        // The empty heart is identified by the drawable resource its background was created from.
        assertEquals(R.drawable.raduos_orange_hart, heartIcon(heart));
        heart.performClick();
        // The favourite reaches the server after the click, so both the stored favourite id 102
        // and the icon are polled.
        until("favourite added", () -> favourites().contains("102"));
        until("filled heart", () -> heartIcon(row(groceries, "Bananas 1kg").findViewById(R.id.hartImageView)) == R.drawable.ic_favourite_items);
        // A second tap removes the favourite and brings back the empty heart.
        row(groceries, "Bananas 1kg").findViewById(R.id.hartImageView).performClick();
        until("favourite removed", () -> !favourites().contains("102"));
        until("empty heart", () -> heartIcon(row(groceries, "Bananas 1kg").findViewById(R.id.hartImageView)) == R.drawable.raduos_orange_hart);

        tap(row(groceries, "Bananas 1kg"), R.id.categoryMainRelativeLayout);
        View details = shown(main, DetailsFragment.class).getView();
        // The details screen's heart toggles the same favourite through the same two states.
        tap(details, R.id.hartImageView);
        until("favourite added from details", () -> favourites().contains("102"));
        until("filled heart in details", () -> heartIcon(details.findViewById(R.id.hartImageView)) == R.drawable.ic_favourite_items);
        tap(details, R.id.hartImageView);
        until("favourite removed from details", () -> !favourites().contains("102"));
        until("empty heart in details", () -> heartIcon(details.findViewById(R.id.hartImageView)) == R.drawable.raduos_orange_hart);
    }

    /** Search left (here with the whole screen) before its 100 ms field expansion runs: the late task does nothing. */
    @Test
    public void searchLeftAtOnceIgnoresItsDelayedExpansion() {
        StubbedApp.server();
        // The activity is built through a controller, not openApp, so the test can drive it
        // through destroy.
        ActivityController<NavigationMainActivity> controller = Robolectric.buildActivity(NavigationMainActivity.class).setup();
        NavigationMainActivity main = controller.get();
        homeRows(main);
        main.getSupportFragmentManager().findFragmentById(R.id.containerBbody).getView().findViewById(R.id.searchRelativeLayout).performClick();
        // executePendingTransactions makes the switch to search happen now, before the delayed
        // task is due.
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment search = main.getSupportFragmentManager().findFragmentById(R.id.containerBbody);
        assertTrue(search instanceof SearchNavigationFragment);
        // The activity is destroyed with the search screen still on top.
        controller.pause().stop().destroy();
        // Advancing 200 ms, past the 100 ms delay, runs the late task after destroy; the test
        // passes only if that run throws nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** A query must start in the app's language: otherwise a message asks for it; in Arabic the names come in Arabic. */
    @Test
    public void searchTextMustBeInTheAppLanguage() {
        String apples = "\u062A\u0641\u0627\u062D"; // "apples" in Arabic
        NavigationMainActivity main = openApp();
        SearchNavigationFragment search = openSearch(main);
        // In the default English language an Arabic query is refused with a toast.
        type(search.getView(), apples);
        settle();
        assertEquals("Please type your search in English", ShadowToast.getTextOfLatestToast());
        // No adapter is ever attached, so no search ran.
        assertNull(((RecyclerView) search.getView().findViewById(R.id.recyclerView)).getAdapter());

        // The stored language is switched and the app launched again, making Arabic the app's
        // language.
        LongTermManager.getInstance().setLanguage("ar");
        NavigationMainActivity arabic = openApp();
        SearchNavigationFragment arabicSearch = openSearch(arabic);
        type(arabicSearch.getView(), apples);
        // row matches the exact title text, so the item must come back with its Arabic name.
        until("Arabic match", () -> row(arabicSearch, "\u062A\u0641\u0627\u062D \u0623\u062D\u0645\u0631 \u0661 \u0643\u063A") != null);
    }

    /** Both fields are needed: an empty one shows fill_miss and nothing is sent. */
    @Test
    public void requestNeedsBothProductAndBrand() {
        logIn();
        NavigationMainActivity main = openApp();
        tapTile(main, REQUEST_PRODUCT_TILE);
        View view = shown(main, RequestProductFragment.class).getView();
        ((EditText) view.findViewById(R.id.productEditText)).setText("Medjool Dates");
        // With only the product filled, save shows the fill_miss dialog.
        tap(view, R.id.saveButton);
        assertEquals(main.getString(R.string.fill_miss), dialogText());

        // The dialog is closed before the second attempt, so the check that follows sees a new
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        ((EditText) view.findViewById(R.id.productEditText)).setText("");
        ((EditText) view.findViewById(R.id.brandEditText)).setText("Bateel");
        tap(view, R.id.saveButton);
        assertEquals(main.getString(R.string.fill_miss), dialogText());
        // A dialog still showing here means the second save was stopped too.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Logged out, the best-seller and request tiles lead to login; ready carts open for anyone. */
    @Test
    public void homeTilesNeedLoginExceptReadyCarts() {
        NavigationMainActivity main = openApp();
        tapTile(main, BEST_SELLER_TILE);
        // getNextStartedActivity consumes the recorded start, so each check sees only the intent
        // from the tap just before it.
        assertEquals(MainLogInScreen.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tapTile(main, REQUEST_PRODUCT_TILE);
        assertEquals(MainLogInScreen.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Neither tap changed the shown fragment; home is still in the container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.containerBbody) instanceof HomeFragment);

        tapTile(main, READY_CARTS_TILE);
        // Ready carts starts no activity and replaces the home fragment in the container instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.containerBbody) instanceof HomeFragment);
    }

    // ------------------------------------------------------------------ helpers

    /** The launcher activity (the splash), then the main screen it hands over to after 1.4 s. */
    private static NavigationMainActivity openApp() {
        StubbedApp.server();
        // The stub server is set up before each launch, so a test may call openApp more than once,
        // as the login and language tests do.
        return StubbedApp.launch();
    }

    /** Signs up, verifies the PIN and logs in through the app's operators, with a fresh phone number. */
    private static void logIn() {
        // The stub server is set up before logging in, since the login runs through the app's
        // operators.
        StubbedApp.server();
        StubbedApp.logIn("Catalogue");
    }

    /** Ids of the logged-in user's favourite items, as the app reads them. */
    private static List<String> favourites() {
        List<String> ids = new ArrayList<>();
        // Ids are taken from each favourite's nested item, not from the entry itself.
        for (CategoriesModel favourite : StubbedApp.<ArrayList<CategoriesModel>>call("favourites", ItemsOperator::getFavoriteItems))
            ids.add(favourite.getItem().getId());
        return ids;
    }

    /**
     * Returns the home row list once it holds more than the slider and tiles. It asserts first
     * that home is shown, so callers fail at once on any other screen.
     */
    private static RecyclerView homeRows(NavigationMainActivity main) {
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.containerBbody);
        assertTrue(home instanceof HomeFragment);
        RecyclerView rows = home.getView().findViewById(R.id.homeCategoryRecyclerView);
        until("home rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 2);
        return rows;
    }

    /** The smart tiles, opened by a tap on their header when they are folded. */
    private static RecyclerView smartTiles(RecyclerView rows) {
        // Row 1 of the home list holds the smart-tile section.
        View smart = holder(rows, 1);
        RecyclerView tiles = smart.findViewById(R.id.smartRenlerioRecyclerView);
        // A layout-params height of zero marks the folded state; the header tap unfolds it, and
        // 500 ms lets the unfold animation finish.
        if (tiles.getLayoutParams().height == 0) {
            smart.findViewById(R.id.smartRenlerioLinearLayout).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // Waits for a real height and all seven tile views, which the tile tests index by
        // position.
        until("smart tiles", () -> tiles.getHeight() > 0 && tiles.getChildCount() == 7);
        return tiles;
    }

    private static String tileTitle(RecyclerView tiles, int tile) {
        // A tile's title sits in its own titleTextView.
        return text(holder(tiles, tile), R.id.titleTextView);
    }

    private static void tapTile(NavigationMainActivity main, int tile) {
        // Goes through homeRows, so it only works while home is shown, then settles so the tile's
        // navigation runs.
        holder(smartTiles(homeRows(main)), tile).performClick();
        settle();
    }

    /** Taps the home row of a main category and waits for the first page of its grid. */
    private static GroceriesFragment openCategory(NavigationMainActivity main, int position) {
        // Defaults to the first item of the first category's first page.
        return openCategory(main, position, "Red Apples 1kg");
    }

    private static GroceriesFragment openCategory(NavigationMainActivity main, int position, String firstItem) {
        RecyclerView rows = homeRows(main);
        // firstItem must be a visible title on the category's first page for the grid wait to
        // succeed; the row count is awaited before scrolling to the category.
        until("category row", () -> rows.getAdapter().getItemCount() > position);
        holder(rows, position).findViewById(R.id.rowCardView).performClick();
        GroceriesFragment groceries = shown(main, GroceriesFragment.class);
        until("category grid", () -> row(groceries, firstItem) != null);
        return groceries;
    }

    private static SearchNavigationFragment openSearch(NavigationMainActivity main) {
        // Uses the search bar of whichever fragment is in the container.
        return openSearchFrom(main, main.getSupportFragmentManager().findFragmentById(R.id.containerBbody).getView());
    }

    private static SearchNavigationFragment openSearchFrom(NavigationMainActivity main, View screen) {
        // The tap must land on a search bar inside screen; the search fragment then takes the
        // container.
        screen.findViewById(R.id.searchRelativeLayout).performClick();
        return shown(main, SearchNavigationFragment.class);
    }

    /** Types into the search field, as a user would, all at once. */
    private static void type(View searchScreen, String text) {
        // The field is the SearchView's inner text view, found by its AppCompat id; setText fires
        // the text listeners once with the whole string.
        EditText field = searchScreen.findViewById(androidx.appcompat.R.id.search_src_text);
        field.setText(text);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(NavigationMainActivity main, Class<T> type) {
        // Polls until the container's fragment has the wanted type and a view, which excludes a
        // fragment still being created.
        until(type.getSimpleName(), () -> {
            Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.containerBbody);
            return type.isInstance(top) && top.getView() != null;
        });
        // The unchecked cast is backed by the isInstance check in the wait.
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.containerBbody);
    }

    /** The row view of an adapter position, scrolled into view. */
    private static View holder(RecyclerView list, int position) {
        // If the position is not bound it scrolls toward it; the next poll's 20 ms idle lays it
        // out, and polling goes on until a holder exists.
        until("row " + position, () -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder == null)
                list.scrollToPosition(position);
            return holder != null;
        });
        // The holder is looked up again after the wait, since the supplier cannot hand back its
        // local one.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The shown list row of the item card whose title is the given name, or null. */
    private static View row(Fragment screen, String title) {
        // All TextViews under the fragment's view are gathered in tree order, so the first match
        // in layout order wins.
        List<TextView> titles = new ArrayList<>();
        collect(screen.getView(), TextView.class, titles);
        for (TextView view : titles) {
            // Only shown titles count, so rows whose view or an ancestor is not visible are
            // skipped.
            if (view.getId() == R.id.titleTextView && title.contentEquals(view.getText()) && view.isShown()) {
                View card = view;
                // Climbs from the title to the view whose parent is a RecyclerView, the row's
                // root, so callers can find + and - inside it.
                while (!(card.getParent() instanceof RecyclerView))
                    card = (View) card.getParent();
                return card;
            }
        }
        return null;
    }

    /** The titles of a list's rows, in list order. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Each position goes through holder and is scrolled into view, so lists longer than the
        // screen are read in full.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            titles.add(text(holder(list, i), R.id.titleTextView));
        return titles;
    }

    /**
     * Depth-first, each parent before its children.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), type, found);
    }

    private static void tap(View root, int id) {
        // Each tap settles afterwards, so work the click handler posted has run before the next
        // check.
        root.findViewById(id).performClick();
        settle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String badge(NavigationMainActivity main) {
        // The badge is read from the window's decor view, so it is found whichever fragment is
        // shown.
        return text(main.getWindow().getDecorView(), R.id.cartQuantity);
    }

    private static int heartIcon(View heart) {
        // Robolectric's drawable shadow reports the resource id the background was created from,
        // which the heart tests compare with the two heart drawables.
        return shadowOf(heart.getBackground()).getCreatedFromResId();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : dialog.findViewById(R.id.mainTextView);
        // Returns null when there is no dialog, no mainTextView in it, or it is no longer showing,
        // so a wait on it succeeds only once a showing dialog has that text.
        return text == null || !dialog.isShowing() ? null : text.getText().toString();
    }

    /** How many entries of an item the stored cart holds. */
    private static int inCart(String itemId) {
        int count = 0;
        // The cart holds one entry per unit, so the number of entries with the id is the quantity;
        // a null cart counts as 0.
        if (LongTermManager.getInstance().getCartCategoryArrayList() != null)
            for (CategoriesModel entry : LongTermManager.getInstance().getCartCategoryArrayList())
                if (itemId.equals(entry.getId()))
                    count++;
        return count;
    }

    /** Lets posted work, layout and short animations run. */
    private static void settle() {
        // Advances the main looper's clock by 100 ms and runs whatever falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void until(String what, BooleanSupplier condition) {
        // Each poll first advances the main looper by 20 ms, so posted work and layouts move on
        // between checks; how long polling lasts is left to StubbedApp.waitFor.
        StubbedApp.waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }
}
