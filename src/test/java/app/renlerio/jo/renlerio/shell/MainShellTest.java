/*
 * Drives the app's main navigation screen under Robolectric against a stubbed server, covering the
 * bottom bar and cart badge, the side drawer and its rows, the customer-service contact actions,
 * the rating flow and the language switch. Each test starts the screen through startMain or
 * startWith, then acts only through click, which asserts the view exists and idles the main looper
 * so posted work and fragment transactions finish before the next check. shown reads the fragment
 * in the body container, and firstShown searches that container depth first for a visible view.
 * openDrawer waits through frames, which draws the window again and again until the drawer has
 * settled. Started activities are read from the activity's shadow one getNextStartedActivity call
 * at a time, so each test checks them in the order its clicks started them.
 */
package app.renlerio.jo.renlerio.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.StubbedApp;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.mangers.ShortTermManager;
import app.renlerio.jo.renlerio.ui.activities.CompleteActivity;
import app.renlerio.jo.renlerio.ui.activities.ProfileActivity;
import app.renlerio.jo.renlerio.ui.activities.RateViewActivity;
import app.renlerio.jo.renlerio.ui.fragments.CartFragment;
import app.renlerio.jo.renlerio.ui.fragments.CustomerServiceFragment;
import app.renlerio.jo.renlerio.ui.fragments.GroceriesFragment;
import app.renlerio.jo.renlerio.ui.fragments.HomeFragment;
import app.renlerio.jo.renlerio.ui.login.MainLogInScreen;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;

/** J2 main shell, J3 side drawer, J21 customer service, J22 rating, J29 language. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    /** J2: home, truck and gift buttons of the bottom bar; the badge counts what goes into the cart. */
    @Test
    public void bottomBarShowsHomeCartAndLoginDialog() {
        NavigationMainActivity main = startMain();
        TextView badge = main.findViewById(R.id.cartQuantity);
        // After a fresh launch the cart holds nothing, so the badge text is the digit zero.
        assertEquals("0", badge.getText().toString());

        // a category on home, then the plus of its first item
        click(firstShown(main, R.id.rowCardView));
        assertTrue(shown(main) instanceof GroceriesFragment);
        // The category's items come from the stubbed server after the screen opens, so the test
        // polls until a plus button is visible instead of clicking at once.
        StubbedApp.waitFor("grocery items", () -> firstShown(main, R.id.plusImageView) != null);
        click(firstShown(main, R.id.plusImageView));
        // One press of the plus moves the badge from 0 to 1.
        assertEquals("1", badge.getText().toString());

        // The truck button swaps the body to the cart, and the sand button swaps it back to home.
        click(main.findViewById(R.id.truckImageView));
        assertTrue(shown(main) instanceof CartFragment);
        click(main.findViewById(R.id.sandImageView));
        assertTrue(shown(main) instanceof HomeFragment);

        click(main.findViewById(R.id.giftImageView));
        // Logged out, the gift button shows a join dialog; ShadowDialog hands back the most
        // recently shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.join_renlerio_app), ((TextView) dialog.findViewById(R.id.mainTextView)).getText().toString());
        click(dialog.findViewById(R.id.noButton));
        assertFalse(dialog.isShowing());
        // Even the no button closes the dialog and starts the log-in screen, which is the next
        // activity recorded on the shadow.
        assertEquals(MainLogInScreen.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** J2, logged in: the gift opens the profile; the drawer greets the user and offers log out. */
    @Test
    public void giftOpensProfileForLoggedInUser() {
        StubbedApp.server();
        // Logging in before launch means the screen reads the user as it starts, so the gift
        // button and the drawer take their logged-in forms.
        StubbedApp.logIn("Salma");
        NavigationMainActivity main = startMain();
        click(main.findViewById(R.id.giftImageView));
        assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ViewGroup drawer = drawerView(main);
        // The greeting is the welcome string, one space, then the logged-in name.
        assertEquals(main.getString(R.string.welcome) + " Salma", ((TextView) drawer.findViewById(R.id.userNameTextView)).getText().toString());
        // The last child of the drawer's root view is the account row; logged in, its title is the
        // log-out string.
        View logoutRow = drawer.getChildAt(drawer.getChildCount() - 1);
        assertEquals(main.getString(R.string.logout), ((TextView) logoutRow.findViewById(R.id.rowTitle)).getText().toString());
    }

    /** J3: the drawer opens from the screen's menu button, lists its rows, and a row opens its screen. */
    @Test
    public void drawerListsRowsAndOpensCustomerService() {
        NavigationMainActivity main = startMain();
        RecyclerView rows = openDrawer(main);
        // Expected titles in adapter order; three rows are checked against literal text rather
        // than string resources.
        String[] titles = {main.getString(R.string.nav_main_screen), main.getString(R.string.nav_item_profile),
                main.getString(R.string.nav_item_my_orders), "Favourite Items", "Saved Address", "Favourite Recipes",
                main.getString(R.string.nav_item_rate_us), main.getString(R.string.nav_item_customer_service)};
        // The adapter must hold exactly these eight rows, so an added or removed row fails here,
        // before the per-row checks.
        assertEquals(titles.length, rows.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], ((TextView) row(rows, i).findViewById(R.id.rowTitle)).getText().toString());

        // Position 7 is the last entry, customer service.
        click(row(rows, 7));
        assertTrue(shown(main) instanceof CustomerServiceFragment);
        DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);
        // Choosing a row closes the drawer; frames keeps drawing until it is fully hidden, so the
        // next openDrawer starts from a closed drawer.
        frames(main, () -> !drawerLayout.isDrawerVisible(GravityCompat.START));

        // logged out, the profile row and the log-in row lead to the log-in screen
        click(row(openDrawer(main), 1));
        // Position 1 is the profile row; with no log-in it starts the log-in screen.
        assertEquals(MainLogInScreen.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ViewGroup drawer = drawerView(main);
        // The last child of the drawer root is the account row, which leads to the log-in screen
        // when logged out.
        click(drawer.getChildAt(drawer.getChildCount() - 1));
        // Moving the clock 200 ms lets any delayed work the row posted run before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainLogInScreen.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** J21: each contact action of customer service starts the intent it builds. */
    @Test
    public void customerServiceContactActionsStartTheirIntents() {
        NavigationMainActivity main = startMain();
        click(row(openDrawer(main), 7));
        // The fragment's root view holds every contact control checked below.
        View screen = shown(main).getView();
        assertEquals(main.getString(R.string.customer_service), ((TextView) screen.findViewById(R.id.titleTextView)).getText().toString());

        click(screen.findViewById(R.id.phone));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only opens the dialler with the number filled in; no call is placed.
        assertEquals(Uri.parse("tel:0790000000"), dial.getData());

        click(screen.findViewById(R.id.email));
        // The email action wraps its send intent in a chooser, so the mail intent is read back
        // from the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@shop.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The social link opens its page with a plain view intent.
        click(screen.findViewById(R.id.facebookTextView));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://www.facebook.com/ExampleShopPage"), page.getData());

        // The welcome text is the entry to the rating screen.
        click(screen.findViewById(R.id.welcomeTextView));
        assertEquals(RateViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer must be closed first, so the menu button's effect can be seen as it opening.
        frames(main, () -> !drawer.isDrawerVisible(GravityCompat.START));
        click(screen.findViewById(R.id.navigationRelativeLayout));
        frames(main, () -> drawer.isDrawerOpen(GravityCompat.START));
    }

    /** J21: the NAVIGATE extra opens customer service, or the cart for the value "navigate". */
    @Test
    public void navigateExtraOpensCustomerServiceOrCart() {
        // startWith does not wait for home data, so only the server stub is set up here.
        StubbedApp.server();
        // A NAVIGATE value of customer_service puts customer service in the body at start-up
        // instead of home.
        NavigationMainActivity service = startWith(new Intent(RuntimeEnvironment.getApplication(), NavigationMainActivity.class)
                .putExtra(NavigationMainActivity.NAVIGATE, "customer_service"));
        assertTrue(shown(service) instanceof CustomerServiceFragment);
        // The value "Navigate" starts the screen on the cart instead.
        NavigationMainActivity cart = startWith(new Intent(RuntimeEnvironment.getApplication(), NavigationMainActivity.class)
                .putExtra(NavigationMainActivity.NAVIGATE, "Navigate"));
        assertTrue(shown(cart) instanceof CartFragment);
    }

    /** J22: rate from customer service: confirming in CompleteActivity runs the review flow and its toasts. */
    @Test
    public void rateViewConfirmRunsReviewFlow() {
        NavigationMainActivity main = startMain();
        click(row(openDrawer(main), 7));
        click(shown(main).getView().findViewById(R.id.welcomeTextView));
        RateViewActivity rate = StubbedApp.follow(main, RateViewActivity.class);

        click(rate.findViewById(R.id.btnSurprise));
        // The surprise button starts CompleteActivity; its intent is kept so the result can later
        // be fed back under that same request.
        Intent ask = shadowOf(rate).getNextStartedActivity();
        // Building CompleteActivity from that intent gives it the extras the rating screen sent.
        CompleteActivity complete = Robolectric.buildActivity(CompleteActivity.class, ask).setup().get();
        click(complete.findViewById(R.id.doneButton));
        // Done both finishes the activity and sets RESULT_OK, the code the rating screen acts on.
        assertTrue(complete.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(complete).getResultCode());

        // Robolectric does not pass results between activities on its own, so the result is handed
        // to the rating screen by hand.
        shadowOf(rate).receiveResult(ask, shadowOf(complete).getResultCode(), shadowOf(complete).getResultIntent());
        // The review outcome is posted with a delay: at 2900 ms no toast has appeared, and the
        // next 100 ms brings the total to 3000 ms, by which time both toasts have shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ShadowToast.showedToast("Thanks for the feedback!"));
        // The thanks toast comes first and "Completed" last, so the latest toast is the second
        // one.
        assertEquals("Completed", ShadowToast.getTextOfLatestToast());
    }

    /** J22 branches: leaving CompleteActivity without Done asks no review; the drawer row runs its own flow. */
    @Test
    public void reviewOnlyAfterConfirmAndDrawerRateRow() {
        NavigationMainActivity main = startMain();
        // The rating screen is built on its own here, without the customer-service path, since
        // only its result handling is under test.
        RateViewActivity rate = Robolectric.buildActivity(RateViewActivity.class).setup().get();
        click(rate.findViewById(R.id.btnSurprise));
        Intent ask = shadowOf(rate).getNextStartedActivity();
        CompleteActivity complete = Robolectric.buildActivity(CompleteActivity.class, ask).setup().get();
        // Back leaves without Done, so the result code stays RESULT_CANCELED.
        complete.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(complete).getResultCode());
        shadowOf(rate).receiveResult(ask, Activity.RESULT_CANCELED, null);
        // Four seconds runs past the 3000 ms at which a confirmed review shows its toasts; a
        // cancelled one must show none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, ShadowToast.shownToastCount());

        // Position 6 is the rate-us row, which shows its own completion toast at once, without
        // CompleteActivity.
        click(row(openDrawer(main), 6));
        assertEquals("Review Completed, Thank You!", ShadowToast.getTextOfLatestToast());
    }

    /** J29: Arabic and back to English: stored, screens restarted in that language and direction, Locale sent. */
    @Test
    public void languageSwitchRestartsInArabicThenEnglish() {
        NavigationMainActivity main = startMain();

        openDrawer(main);
        // The language choices sit in the drawer view; choosing Arabic stores the code and
        // restarts the screen.
        click(drawerView(main).findViewById(R.id.arabTextView));
        assertEquals("ar", LongTermManager.getInstance().getLanguage());
        // followRestart checks that the restart clears the task, then waits for the new screen's
        // home data.
        NavigationMainActivity arabic = followRestart(main);
        // In Arabic the whole window is laid out right to left.
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.getWindow().getDecorView().getLayoutDirection());
        // Logged out, the header shows the grocerie string rather than a greeting, here in its
        // Arabic form.
        assertEquals("تسوّق البقالة عبر الإنترنت", ((TextView) drawerView(arabic).findViewById(R.id.userNameTextView)).getText().toString());
        // the server names the categories in the language of the Locale header
        String arabicName = categoryName(arabic);
        // The Arabic Unicode block runs from U+0600 to U+06FF; one character in it shows the
        // category name came back in Arabic.
        assertTrue(arabicName, arabicName.matches(".*[\\u0600-\\u06FF].*"));

        openDrawer(arabic);
        click(drawerView(arabic).findViewById(R.id.engTextView));
        assertEquals("en", LongTermManager.getInstance().getLanguage());
        NavigationMainActivity english = followRestart(arabic);
        assertEquals(View.LAYOUT_DIRECTION_LTR, english.getWindow().getDecorView().getLayoutDirection());
        assertEquals(english.getString(R.string.grocerie), ((TextView) drawerView(english).findViewById(R.id.userNameTextView)).getText().toString());
        // Pins the English value of the resource, so a check that passes only because both
        // languages share a value is ruled out.
        assertEquals("Online Grocery Shopping", english.getString(R.string.grocerie));
        String englishName = categoryName(english);
        // The English name must start with a Latin letter.
        assertTrue(englishName, englishName.matches("[A-Za-z].*"));
    }

    // ---- helpers ----

    private static NavigationMainActivity startMain() {
        // The server stub is set up before launch so the screen's first requests reach it.
        StubbedApp.server();
        NavigationMainActivity main = StubbedApp.launch();
        // Returns only once the home categories have loaded and a category card is on screen.
        waitForHome(main);
        return main;
    }

    private static NavigationMainActivity startWith(Intent intent) {
        // setup runs create, start and resume and makes the activity visible, so the intent's
        // extras are handled as on a real launch.
        NavigationMainActivity main = Robolectric.buildActivity(NavigationMainActivity.class, intent).setup().get();
        // A fixed 250 ms of looper time lets the start-up fragment transaction settle; there is no
        // wait for data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return main;
    }

    private static NavigationMainActivity followRestart(NavigationMainActivity from) {
        // peek leaves the intent queued, so follow can still take it after the checks.
        Intent restart = shadowOf(from).peekNextStartedActivity();
        assertNotNull(restart);
        // The restart must carry FLAG_ACTIVITY_CLEAR_TASK, so the old screen does not stay beneath
        // the new one.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        NavigationMainActivity main = StubbedApp.follow(from, NavigationMainActivity.class);
        waitForHome(main);
        return main;
    }

    private static void waitForHome(NavigationMainActivity main) {
        // Three conditions must hold: the category list exists, it has at least one entry, and a
        // card is already shown in the body. Loaded data alone is not enough, since the list may
        // not be drawn yet.
        StubbedApp.waitFor("home data", () -> ShortTermManager.getInstance().getCategoryMainArrayList() != null
                && !ShortTermManager.getInstance().getCategoryMainArrayList().isEmpty()
                && firstShown(main, R.id.rowCardView) != null);
    }

    /** The name of the first home category, as its screen's title shows it; then back home. */
    private static String categoryName(NavigationMainActivity main) {
        // Opens the first visible category card in depth-first order.
        click(firstShown(main, R.id.rowCardView));
        String name = ((TextView) shown(main).getView().findViewById(R.id.title)).getText().toString();
        // The sand button returns to home, so the caller finds the screen as it was.
        click(main.findViewById(R.id.sandImageView));
        return name;
    }

    private static RecyclerView openDrawer(NavigationMainActivity main) {
        // The menu button lives inside the shown fragment, not the activity, so it is looked up in
        // that fragment's view.
        click(shown(main).getView().findViewById(R.id.navigationRelativeLayout));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Waits until the drawer is fully open, not merely starting to slide.
        frames(main, () -> drawer.isDrawerOpen(GravityCompat.START));
        return drawerView(main).findViewById(R.id.drawerList);
    }

    /** Draws frames (as the display would) until the condition holds: the drawer slides in draw passes. */
    private static void frames(Activity activity, BooleanSupplier until) {
        View decor = activity.getWindow().getDecorView();
        // Each side is at least 1 pixel, because createBitmap rejects a zero size, which a decor
        // view that was never measured reports.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
        // At most 200 frames of 16 ms each, about 3.2 s of looper time, before giving up.
        for (int i = 0; i < 200 && !until.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Each frame moves the clock first and then draws, so animations that step while
            // drawing can move forward.
            decor.draw(canvas);
        }
        // Fails here with a message when the condition never held within the frame limit, instead
        // of letting a later check fail with less context.
        assertTrue("screen did not settle", until.getAsBoolean());
    }

    /** The drawer row at this position, scrolled into view as the user would. */
    private static View row(RecyclerView rows, int position) {
        // A row outside the visible area has no view holder, so the list is scrolled and the
        // looper idled to lay it out; otherwise findViewHolderForAdapterPosition would return
        // null.
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rowLinearLayout);
    }

    private static ViewGroup drawerView(NavigationMainActivity main) {
        // The drawer's root is the view of the fragment in the navigation-drawer slot, cast so its
        // children can be reached by index.
        return (ViewGroup) main.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer).getView();
    }

    private static Fragment shown(NavigationMainActivity main) {
        // Idling first commits any pending fragment transaction, so the fragment returned is the
        // one now in the body.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.containerBbody);
    }

    private static void click(View view) {
        assertNotNull(view);
        // Fails when the view has no click listener, so a click on a dead view is reported where
        // it happens.
        assertTrue(view.performClick() || view.hasOnClickListeners());
        // Idling lets work the click posted, such as fragment swaps and activity starts, finish
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view with this id that is shown in the screen's content (depth first). */
    private static View firstShown(Activity activity, int id) {
        // The search starts at the body container, so drawer and bottom-bar views are never
        // matched.
        return firstShown(activity.findViewById(R.id.containerBbody), id);
    }

    private static View firstShown(View view, int id) {
        // A hidden view ends the search of its whole subtree; isShown also catches hidden
        // ancestors and views not attached to a window.
        if (view == null || view.getVisibility() != View.VISIBLE || !view.isShown())
            return null;
        // A matching id is returned before its children are searched, so an outer match beats an
        // inner one.
        if (view.getId() == id)
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstShown(((ViewGroup) view).getChildAt(i), id);
                // The first child subtree with a match wins, which gives layout order.
                if (found != null)
                    return found;
            }
        return null;
    }
}
