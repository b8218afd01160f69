/*
 * Drives the app as a shopper under Robolectric against the stub server's seed data: favourite
 * items, ready carts, recipes and favourite recipes. Each test may log in or mark favourites
 * through the app's operators first, then starts the app with startApp, which waits for the home
 * list. It reaches screens through the drawer or the home smart tiles with helpers that tap views
 * and advance the main looper, then checks screen text, the cart held by LongTermManager, and
 * server state fetched with StubbedApp.call. A login must come before startApp to be seen, which
 * is why the guest test starts the app a second time after logging in.
 */
package app.renlerio.jo.renlerio.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.StubbedApp;
import app.renlerio.jo.renlerio.core.Operators.Items.ItemsOperator;
import app.renlerio.jo.renlerio.core.Operators.Recipe.RecipeOperator;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;
import app.renlerio.jo.renlerio.core.models.RecipeGroup.RecipeInfoModel;
import app.renlerio.jo.renlerio.core.models.RecipeGroup.RecipeModel;
import app.renlerio.jo.renlerio.ui.fragments.FavoriteFragment;
import app.renlerio.jo.renlerio.ui.fragments.FavoriteRecipesFragment;
import app.renlerio.jo.renlerio.ui.fragments.ReadyCartsFragment;
import app.renlerio.jo.renlerio.ui.fragments.ReadyCartsInfoFragments;
import app.renlerio.jo.renlerio.ui.fragments.RecipesFragment;
import app.renlerio.jo.renlerio.ui.fragments.RecipesInfoFragment;
import app.renlerio.jo.renlerio.ui.fragments.RecipesMainInfoFragment;
import app.renlerio.jo.renlerio.ui.login.MainLogInScreen;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;

/**
 * J15 favourite items, J17 ready carts, J18 recipes, J19 favourite recipes: from the launcher,
 * through the drawer and the home smart tiles, against the stub server's seed data.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesCartsRecipesTest {

    /**
     * Row positions in the drawer list and tile positions in the smart section, tied to the order
     * in which the app builds those lists.
     */
    private static final int DRAWER_FAVOURITE_ITEMS = 3, DRAWER_FAVOURITE_RECIPES = 5;
    private static final int TILE_RECIPES = 0, TILE_READY_CARTS = 1;

    @Before
    public void setUp() {
        StubbedApp.server();
    }

    /** J15: the marked items, + and - into the cart, and un-marking one. */
    @Test
    public void favouriteItemsGoIntoTheCartAndCanBeUnmarked() {
        StubbedApp.logIn("Rana");
        // Both marks reach the server before launch, so the favourites screen loads exactly these
        // two on its first show.
        StubbedApp.<CategoriesModel>call("mark apples", l -> ItemsOperator.addToFavorites("101", l));
        StubbedApp.<CategoriesModel>call("mark milk", l -> ItemsOperator.addToFavorites("201", l));
        NavigationMainActivity main = startApp();

        tapDrawerRow(main, DRAWER_FAVOURITE_ITEMS);
        FavoriteFragment favourites = shown(main, FavoriteFragment.class);
        assertEquals("Favourite Items", text(favourites.getView(), R.id.title));
        RecyclerView grid = favourites.getView().findViewById(R.id.homeCategoryRecyclerView);
        // The list fills from a server reply, so the count is awaited rather than read at once.
        StubbedApp.waitFor("favourite items", () -> count(grid) == 2);
        assertEquals("Red Apples 1kg", text(row(grid, 0), R.id.titleTextView));
        assertEquals("Fresh Milk 1L", text(row(grid, 1), R.id.titleTextView));

        // Worked example: two taps on + and one on - leave apples at 1, and the cart badge and the
        // cart's one entry agree.
        tap(row(grid, 0), R.id.plusImageView);
        tap(row(grid, 0), R.id.plusImageView);
        tap(row(grid, 0), R.id.minImageView);
        assertEquals("1", text(row(grid, 0), R.id.counterTextView));
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.cartQuantity));
        assertEquals(List.of("101"), cartIds());

        // Tapping milk's heart unmarks it; the orange-heart drawable is the off state, while
        // apples keep the filled heart.
        tap(row(grid, 1), R.id.hartImageView);
        StubbedApp.waitFor("milk's heart off", () -> heart(row(grid, 1)) == R.drawable.raduos_orange_hart);
        assertEquals(R.drawable.ic_favourite_items, heart(row(grid, 0)));
        // The server's own list confirms that only the apples item, id 101, stays marked.
        ArrayList<CategoriesModel> left = StubbedApp.<ArrayList<CategoriesModel>>call("favourites", ItemsOperator::getFavoriteItems);
        assertEquals(1, left.size());
        assertEquals("101", left.get(0).getItem().getId());
    }

    /** J15 rules: logged out the drawer row leads to login; logged in with none marked, the screen says so. */
    @Test
    public void favouriteItemsNeedLoginAndSayWhenThereAreNone() {
        NavigationMainActivity guest = startApp();
        tapDrawerRow(guest, DRAWER_FAVOURITE_ITEMS);
        // As a guest the drawer row opens the login screen instead of a fragment.
        Intent next = shadowOf(guest).getNextStartedActivity();
        assertEquals(MainLogInScreen.class.getName(), next.getComponent().getClassName());

        StubbedApp.logIn("Rana");
        // A new main activity after logging in is what lets the app see the logged-in user.
        NavigationMainActivity main = startApp();
        tapDrawerRow(main, DRAWER_FAVOURITE_ITEMS);
        View screen = shown(main, FavoriteFragment.class).getView();
        // The empty-state text only shows once the empty reply has arrived, so its visibility is
        // awaited.
        StubbedApp.waitFor("empty state", () -> screen.findViewById(R.id.stateTextView).getVisibility() == View.VISIBLE);
        assertEquals("There are no favourite items yet.", text(screen, R.id.stateTextView));
        assertEquals(0, count(screen.findViewById(R.id.homeCategoryRecyclerView)));
    }

    /** J17 with its rules: a group's items, counts (never below 0), a deleted row, then Save fills the cart. */
    @Test
    public void readyCartGoesIntoTheCart() {
        // Ready carts are reached here without logging in.
        NavigationMainActivity main = startApp();
        tapSmartTile(main, TILE_READY_CARTS);
        View groups = shown(main, ReadyCartsFragment.class).getView();
        assertEquals("Ready Carts", text(groups, R.id.title));
        RecyclerView groupList = groups.findViewById(R.id.homeCategoryRecyclerView);
        StubbedApp.waitFor("featured groups", () -> count(groupList) == 2);

        tap(row(groupList, 0), R.id.rowCardView);
        View cart = shown(main, ReadyCartsInfoFragments.class).getView();
        assertEquals("Breakfast Basket", text(cart, R.id.title));
        RecyclerView items = cart.findViewById(R.id.homeCategoryRecyclerView);
        StubbedApp.waitFor("group items", () -> count(items) == 5); // the group's picture, then its 4 items
        // Row 1 is the first item, since row 0 holds the group's picture.
        assertEquals("Fresh Milk 1L", text(row(items, 1), R.id.itemName));
        assertEquals("1.05 JOD", text(row(items, 1), R.id.itemPrice));
        // Every item of a group starts at a count of 1.
        assertEquals("1", text(row(items, 1), R.id.buyerQuantity));

        tap(row(items, 1), R.id.incrementImageButton);
        assertEquals("2", text(row(items, 1), R.id.buyerQuantity));
        // Two taps on - from 1 stop at 0 rather than reaching -1.
        tap(row(items, 2), R.id.decrementImageButton);
        tap(row(items, 2), R.id.decrementImageButton);
        assertEquals("0", text(row(items, 2), R.id.buyerQuantity));
        assertEquals("Bananas 1kg", text(row(items, 4), R.id.itemName));
        tap(row(items, 4), R.id.deleteImageButton);
        // Deleting bananas drops the row count from 5 to 4.
        assertEquals(4, count(items));

        tap(cart, R.id.saveButton);
        // Save adds one cart entry per unit: milk at 2 gives 201 twice, the item left at 0 adds
        // nothing, the next item at 1 adds 212 once, and the deleted bananas add nothing.
        assertEquals(List.of("201", "201", "212"), cartIds());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NavigationMainActivity.class.getName(), next.getComponent().getClassName());
        // After Save the screen relaunches the main activity with the NAVIGATE extra set to
        // "navigate".
        assertEquals("navigate", next.getStringExtra(NavigationMainActivity.NAVIGATE));
    }

    /** J18 with its rules: groups, a group's recipes, one recipe's details, its counts (never below 0) into the cart. */
    @Test
    public void recipeItemsGoIntoTheCart() {
        StubbedApp.logIn("Rana");
        NavigationMainActivity main = startApp();
        tapSmartTile(main, TILE_RECIPES);
        View groups = shown(main, RecipesFragment.class).getView();
        assertEquals("Renlerio Recipes", text(groups, R.id.title));
        RecyclerView groupList = groups.findViewById(R.id.homeCategoryRecyclerView);
        StubbedApp.waitFor("recipe groups", () -> count(groupList) == 2);

        tap(row(groupList, 0), R.id.rowCardView);
        View salads = shown(main, RecipesInfoFragment.class).getView();
        assertEquals("Salads", text(salads, R.id.title));
        RecyclerView recipes = salads.findViewById(R.id.homeCategoryRecyclerView);
        StubbedApp.waitFor("recipes of the group", () -> count(recipes) == 2);
        // Fruit Salad sits at row 1, so the tap on row 0 below opens Fattoush.
        assertEquals("Fruit Salad", text(row(recipes, 1), R.id.titleTextView));

        tap(row(recipes, 0), R.id.categoryMainRelativeLayout);
        View recipe = shown(main, RecipesMainInfoFragment.class).getView();
        assertEquals("Fattoush", text(recipe, R.id.title));
        RecyclerView items = recipe.findViewById(R.id.homeCategoryRecyclerView);
        StubbedApp.waitFor("recipe items", () -> count(items) == 3);
        assertEquals("15 min", text(recipe, R.id.prepTextView));
        assertEquals("4 servings", text(recipe, R.id.serveTextView));
        assertEquals("Chop the vegetables, dress with olive oil and toss.", text(recipe, R.id.descriptionTextView));
        assertEquals("Tomatoes 1kg", text(row(items, 0), R.id.itemNameTextView));
        assertEquals("Price: 0.60 JOD", text(row(items, 0), R.id.priceTextView));

        // Worked example: tomatoes go from 1 to 2 and add 111 twice, the second item taken to 0
        // adds nothing, and the third item at 1 adds 311 once.
        tap(row(items, 0), R.id.incrementImageButton);
        assertEquals("2", text(row(items, 0), R.id.buyerQuantity));
        tap(row(items, 1), R.id.decrementImageButton);
        tap(row(items, 1), R.id.decrementImageButton);
        assertEquals("0", text(row(items, 1), R.id.buyerQuantity));

        tap(recipe, R.id.addToCart);
        assertEquals(List.of("111", "111", "311"), cartIds());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("navigate", next.getStringExtra(NavigationMainActivity.NAVIGATE));
    }

    /** J19: the heart on a recipe adds it; the favourite recipes list shows it; a heart there removes that one only. */
    @Test
    public void recipeHeartFillsFavouriteRecipes() {
        StubbedApp.logIn("Rana");
        // Fattoush, recipe id 1, is marked before launch, so the list after the next heart holds
        // two recipes.
        StubbedApp.<RecipeModel>call("mark fattoush", l -> RecipeOperator.addToFavorite("1", l));
        NavigationMainActivity main = startApp();
        // Group 1, recipe 1 is the roast potatoes recipe, which is not yet marked.
        View recipe = openRecipe(main, 1, 1);
        assertEquals("Roast Potatoes with Cumin", text(recipe, R.id.title));
        tap(recipe, R.id.hartImageView);
        // The server lists favourites with Fattoush first, so the list is compared in that order.
        waitForServer("recipe marked", () -> favouriteRecipeNames().equals(List.of("Fattoush", "Roast Potatoes with Cumin")));

        tapDrawerRow(main, DRAWER_FAVOURITE_RECIPES);
        View list = shown(main, FavoriteRecipesFragment.class).getView();
        assertEquals("Favourite Recipes", text(list, R.id.title));
        RecyclerView grid = list.findViewById(R.id.homeCategoryRecyclerView);
        StubbedApp.waitFor("favourite recipes", () -> count(grid) == 2);
        assertEquals("Fattoush", text(row(grid, 0), R.id.titleTextView));

        // Unmarking the first row removes Fattoush only, and the other recipe moves up to row 0.
        tap(row(grid, 0), R.id.hartImageView);
        StubbedApp.waitFor("fattoush gone", () -> count(grid) == 1);
        assertEquals("Roast Potatoes with Cumin", text(row(grid, 0), R.id.titleTextView));
        assertEquals(List.of("Roast Potatoes with Cumin"), favouriteRecipeNames());

        tap(row(grid, 0), R.id.hartImageView);
        StubbedApp.waitFor("list emptied", () -> count(grid) == 0);
        assertEquals(List.of(), favouriteRecipeNames());
    }

    /** J19 rule: the recipe's heart toggles, each tap reaching /user_favorite_recipes. */
    @Test
    public void recipeHeartTogglesOffAgain() {
        StubbedApp.logIn("Rana");
        NavigationMainActivity main = startApp();
        // Group 0, recipe 1 is Fruit Salad, which starts unmarked and so shows the off heart.
        View recipe = openRecipe(main, 0, 1);
        assertEquals("Fruit Salad", text(recipe, R.id.title));
        View heart = recipe.findViewById(R.id.hartImageView);
        assertEquals(R.drawable.raduos_blue_hart_off, shadowOf(heart.getBackground()).getCreatedFromResId());

        // performClick is called directly, with no looper idle, so the drawable checked next must
        // change before any server reply.
        heart.performClick();
        assertEquals(R.drawable.ic_favourite_items_blue_on, shadowOf(heart.getBackground()).getCreatedFromResId());
        waitForServer("recipe marked", () -> favouriteRecipeNames().equals(List.of("Fruit Salad")));

        // A second click turns the heart off again and sends its own request, which the wait below
        // sees on the server.
        heart.performClick();
        assertEquals(R.drawable.raduos_blue_hart_off, shadowOf(heart.getBackground()).getCreatedFromResId());
        waitForServer("recipe unmarked", () -> favouriteRecipeNames().isEmpty());
    }

    // ------------------------------------------------------------------ the user's path

    /** The launcher: splash, then the main screen with its home list. */
    private static NavigationMainActivity startApp() {
        NavigationMainActivity main = StubbedApp.launch();
        // More than two home rows is taken as the home data having arrived; tapSmartTile relies on
        // row 1 being there.
        StubbedApp.waitFor("home list", () -> {
            Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.containerBbody);
            return home != null && home.getView() != null
                    && count(home.getView().findViewById(R.id.homeCategoryRecyclerView)) > 2;
        });
        return main;
    }

    /** Opens the drawer with the screen's menu button and taps one of its rows. */
    private static void tapDrawerRow(NavigationMainActivity main, int position) {
        // The menu button lives in the fragment now shown, so that fragment's view is searched,
        // not the activity's.
        View screen = main.getSupportFragmentManager().findFragmentById(R.id.containerBbody).getView();
        tap(screen, R.id.navigationRelativeLayout);
        tap(row(main.findViewById(R.id.drawerList), position), R.id.rowLinearLayout);
    }

    /** Taps a tile of the home screen's smart section, opening the section first when it is closed. */
    private static void tapSmartTile(NavigationMainActivity main, int tile) {
        View home = main.getSupportFragmentManager().findFragmentById(R.id.containerBbody).getView();
        // The smart section is row 1 of the home list.
        View smart = row(home.findViewById(R.id.homeCategoryRecyclerView), 1);
        RecyclerView tiles = smart.findViewById(R.id.smartRenlerioRecyclerView);
        // A height of 0 means the section is closed; tapping its header and running 600 ms of
        // looper time lets it open before the tile row is looked up.
        if (tiles.getHeight() == 0) {
            tap(smart, R.id.smartRenlerioLinearLayout);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        tap(row(tiles, tile), R.id.itemSmartRenlerioLinearLayout);
    }

    /** Recipes tile, then a group, then one of its recipes; returns the recipe screen once its items show. */
    public static View openRecipe(NavigationMainActivity main, int group, int recipe) {
        tapSmartTile(main, TILE_RECIPES);
        RecyclerView groups = shown(main, RecipesFragment.class).getView().findViewById(R.id.homeCategoryRecyclerView);
        // Each level is awaited because it fills from a server reply; the counts of 2 match the
        // seed data.
        StubbedApp.waitFor("recipe groups", () -> count(groups) == 2);
        tap(row(groups, group), R.id.rowCardView);
        RecyclerView recipes = shown(main, RecipesInfoFragment.class).getView().findViewById(R.id.homeCategoryRecyclerView);
        StubbedApp.waitFor("recipes", () -> count(recipes) == 2);
        tap(row(recipes, recipe), R.id.categoryMainRelativeLayout);
        View screen = shown(main, RecipesMainInfoFragment.class).getView();
        // The screen is returned only once the recipe's items have arrived.
        StubbedApp.waitFor("recipe items", () -> count(screen.findViewById(R.id.homeCategoryRecyclerView)) > 0);
        return screen;
    }

    private static <T extends Fragment> T shown(NavigationMainActivity main, Class<T> type) {
        // Running 500 ms of looper time lets the fragment change from the last tap complete before
        // the container is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.containerBbody);
        assertTrue("showing " + fragment + ", expected " + type.getSimpleName(), type.isInstance(fragment));
        return type.cast(fragment);
    }

    private static void tap(View parent, int id) {
        View view = parent.findViewById(id);
        assertNotNull("no view " + id, view);
        // performClick returns true only when the view handles the click, so a tap with no
        // listener fails here.
        assertTrue("view " + id + " did not take the tap", view.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first binds the row, since findViewHolderForAdapterPosition gives null for a
        // position that is not laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private static int count(RecyclerView list) {
        // A list with no adapter yet counts as 0, so waits can poll before the screen sets one.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String text(View parent, int id) {
        // Text is trimmed, so padding around a label does not affect the comparisons.
        return ((TextView) parent.findViewById(id)).getText().toString().trim();
    }

    private static int heart(View row) {
        // The Robolectric shadow gives the drawable resource the heart's background was made from,
        // which shows its on or off state.
        return shadowOf(row.findViewById(R.id.hartImageView).getBackground()).getCreatedFromResId();
    }

    private static List<String> cartIds() {
        List<String> ids = new ArrayList<>();
        // The cart is read from LongTermManager with one id per entry in stored order, so a
        // quantity of 2 shows as a repeated id.
        for (CategoriesModel item : LongTermManager.getInstance().getCartCategoryArrayList())
            ids.add(item.getId());
        return ids;
    }

    // ------------------------------------------------------------------ server state, through the app's own requests

    private List<String> favouriteRecipeNames() {
        List<String> names = new ArrayList<>();
        // Each call asks the server through the app's own recipe request, so names come back in
        // the server's order.
        for (RecipeInfoModel recipe : StubbedApp.<ArrayList<RecipeInfoModel>>call("favourite recipes", RecipeOperator::getUserFavoriteRecipes))
            names.add(recipe.getName());
        return names;
    }

    /**
     * The heart's request runs beside later ones, so the server is asked until it shows the change,
     * then once more, which also lets the heart's own answer reach the screen.
     */
    private static void waitForServer(String what, Supplier<Boolean> condition) {
        // The deadline is 20 seconds of real time, while each pass advances the main looper by 100
        // ms and asks the server again.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.get()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(what, condition.get());
    }
}
