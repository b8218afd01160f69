package app.renlerio.jo.renlerio.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.StubbedApp;
import app.renlerio.jo.renlerio.core.Operators.BusinessOperator;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;
import app.renlerio.jo.renlerio.ui.SplashActivity;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;

/** What a shopper does in these tests: log in, open the app, tap rows and dialog buttons. */
final class Shopper {
    /**
     * Only static helpers; never instantiated.
     */
    private Shopper() {
    }

    /** Signs up with a phone no one has, verifies it and logs in, as the login screens do. */
    static void logIn() {
        StubbedApp.server();
        StubbedApp.logIn("Rania");
    }

    /** The items of a catalogue category, as the catalogue screens get them. */
    static ArrayList<CategoriesModel> items(String categoryId) {
        return StubbedApp.<ArrayList<CategoriesModel>>call("items of " + categoryId, l -> BusinessOperator.getShowItems(categoryId, l));
    }

    /**
     * The first item with this id wins; an absent id fails the test instead of returning null.
     */
    static CategoriesModel item(String categoryId, String itemId) {
        for (CategoriesModel item : items(categoryId))
            if (item.getId().equals(itemId))
                return item;
        throw new AssertionError("no item " + itemId);
    }

    /** Launcher → splash → main screen, keeping the main screen's controller. */
    static ActivityController<NavigationMainActivity> openApp() {
        // Resolves the launcher activity the same way tapping the app icon does.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Advances the paused main looper's clock 1.4 s; the splash must have started its next
        // screen by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        // Null here means the splash started nothing in that time, and the next line fails.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NavigationMainActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the start, so the main screen is built from the splash's own
        // intent, extras included.
        ActivityController<NavigationMainActivity> main = Robolectric.buildActivity(NavigationMainActivity.class, next).setup();
        // the stored settings outlive a test in this JVM: start each test's shopping with an empty cart
        main.get().removeAllProducts();
        // Lets the cart update that removeAllProducts posts run before the test looks at the
        // screen.
        idle();
        return main;
    }

    static void waitFor(String what, java.util.function.BooleanSupplier condition) {
        StubbedApp.waitFor(what, condition);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View view) {
        // performClick returns false when the view has no click listener, so a dead control fails
        // here.
        assertTrue("not clickable: " + view, view.performClick());
        idle();
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * The cast is checked by the isInstance assertion before it.
     */
    @SuppressWarnings("unchecked")
    static <F extends Fragment> F shown(NavigationMainActivity main, Class<F> type) {
        // Runs pending fragment transactions so the container shows the latest fragment.
        idle();
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.containerBbody);
        assertTrue("showing " + fragment + ", expected " + type.getSimpleName(), type.isInstance(fragment));
        return (F) fragment;
    }

    /** Taps a row of the drawer, as the user does after opening it. */
    static void drawer(NavigationMainActivity main, int position) {
        // The click listener is on the row's inner layout, not on the row view itself.
        tap(row(main.findViewById(R.id.drawerList), position).findViewById(R.id.rowLinearLayout));
    }

    /** The row at a position of a list, laid out the way the screen shows it. */
    static View row(View list, int position) {
        RecyclerView recyclerView = (RecyclerView) list;
        idle();
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        // No holder usually means the list has not been laid out yet; a 1080×4000 px layout binds
        // every row that fits in that height.
        if (holder == null) {
            recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            recyclerView.layout(0, 0, 1080, 4000);
            holder = recyclerView.findViewHolderForAdapterPosition(position);
        }
        // A row beyond 4000 px still has no holder and fails here.
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static int rowCount(View list) {
        idle();
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        // A list with no adapter yet counts as empty.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The app's own dialog on top, with its message. */
    static Dialog dialog(String message) {
        idle();
        // Only the most recently created dialog is checked, and it must still be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertTrue("dialog not showing", dialog.isShowing());
        // The message must match exactly, text read from the dialog's own root view.
        assertEquals(message, text(dialog.findViewById(R.id.mainTextView).getRootView(), R.id.mainTextView));
        return dialog;
    }

    /** Taps the action button of the app's dialog showing this message. */
    static void confirm(String message) {
        Dialog dialog = dialog(message);
        // In the app's dialog the action is the button with id noButton.
        tap(dialog.findViewById(R.id.noButton));
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Starts the activity the screen asked for with startActivityForResult, as the system does. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> followForResult(Activity from, Class<T> expected) {
        // Consumes the recorded start; a second call returns the next start or null.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result from " + from, next);
        assertEquals(expected.getName(), next.intent.getComponent().getClassName());
        // setup() runs create, start and resume, as the system would.
        return Robolectric.buildActivity(expected, next.intent).setup();
    }

    /** Hands the finished activity's result back to the one that started it. */
    static void returnResult(Activity from, Activity to) {
        // Without finish() the screen has handed back no result yet.
        assertTrue(from + " did not finish", from.isFinishing());
        // Robolectric matches the started activity's intent to find the request code, so it must
        // be the same intent that was started.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }
}
