/*
 * Checks from the manifest that the launcher is the splash, then advances the main looper clock in
 * two steps to show the splash hands over exactly at its delay and not before.
 */
package app.renlerio.jo.renlerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.renlerio.jo.renlerio.ui.SplashActivity;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;

/** J1: the launcher activity is the splash, which hands over to the main screen after 1.4 s. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensMainScreenAfterItsDelay() {
        // Resets the in-memory session and points the app at a fresh stub server before the splash
        // can send any request.
        StubbedApp.server();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // 1300 ms is below the 1400 ms delay, so no activity may have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());

        // 1300 + 100 = 1400 ms reaches the delay, so the splash must now be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        // follow asserts the started Intent names NavigationMainActivity, then builds that
        // activity.
        NavigationMainActivity main = StubbedApp.follow(splash, NavigationMainActivity.class);
        assertFalse(main.isFinishing());
    }
}
