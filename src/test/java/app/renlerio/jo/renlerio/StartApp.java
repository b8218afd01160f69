/*
 * Drives the app from its launcher activity to the home screen and records what is seen on the
 * way. start moves through the screens, using StubbedApp.waitFor with conditions built on the
 * session data and on countImages; save renders a view tree to a PNG and prints its texts through
 * collectTexts. Both helpers walk the view tree depth-first.
 */
package app.renlerio.jo.renlerio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.renlerio.jo.renlerio.core.mangers.ShortTermManager;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;

/**
 * The app's start (README): runs the stub server, launches the launcher activity as the manifest
 * declares it, follows the splash to the main screen, waits for the home data, and saves a PNG of
 * each screen reached in target/screens/, printing the texts it shows. Not part of `mvn test`
 * (its name matches no test pattern); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("[start] stub server on port " + StubbedApp.server().port());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is loaded by name, so whatever activity the manifest declares is the
        // one started.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        save("1-splash", splash.getWindow().getDecorView());

        // 1400 ms is the splash's hand-over delay, after which its start request is waiting to be
        // followed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        NavigationMainActivity main = StubbedApp.follow(splash, NavigationMainActivity.class);
        // Home data counts as loaded once the session's category list is non-null and has at least
        // one entry.
        StubbedApp.waitFor("home data", () -> ShortTermManager.getInstance().getCategoryMainArrayList() != null
                && !ShortTermManager.getInstance().getCategoryMainArrayList().isEmpty());
        try {
            StubbedApp.waitFor("home images", () -> {
                int[] counts = new int[2];
                countImages(main.getWindow().getDecorView(), counts);
                // Waits until at least one home image shows and none is empty; for example counts
                // {2, 1} keeps waiting.
                return counts[0] > 0 && counts[1] == 0;
            });
        } catch (AssertionError e) {
            System.out.println("[start] the home images did not load");
        }
        save("2-main", main.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Saved only when the latest dialog is still on screen.
        if (dialog != null && dialog.isShowing())
            save("3-main-dialog", dialog.getWindow().getDecorView());
    }

    private static void save(String name, View root) throws Exception {
        // Math.max(1, ...) because createBitmap rejects a width or height of 0, which an
        // unlaid-out view reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // compress returns false when it fails to write, which fails the run instead of
            // leaving a broken PNG.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("[start] " + out + ": " + texts);
    }

    /** Counts the home rows' images: [shown, still empty]. */
    private static void countImages(View view, int[] counts) {
        // Only visible home-row images count; a drawable adds to counts[0], a missing one to
        // counts[1].
        if (view instanceof android.widget.ImageView && view.getId() == R.id.homeItemImage && view.getVisibility() == View.VISIBLE)
            counts[((android.widget.ImageView) view).getDrawable() != null ? 0 : 1]++;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                countImages(((ViewGroup) view).getChildAt(i), counts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not visible is skipped with all its children, so hidden texts are never
        // printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append(" | ").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
