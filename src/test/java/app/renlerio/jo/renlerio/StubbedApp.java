package app.renlerio.jo.renlerio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.mangers.ShortTermManager;
import stubserver.StubServer;

/**
 * Test support: runs the stub server, points the stored server address at it (Config reads it
 * once per process, so this comes before the first request), and waits on the main looper.
 */
public final class StubbedApp {
    private StubbedApp() {
    }

    public static StubServer server() {
        freshProcessMemory();
        StubServer server = StubServer.start();
        LongTermManager.getInstance().setServerMainAddress("localhost:" + server.port() + "/user");
        return server;
    }

    /**
     * Robolectric keeps static fields from one test to the next; the app's in-memory session
     * (ShortTermManager) starts empty in a new process, so each test starts it empty too.
     */
    private static void freshProcessMemory() {
        try {
            for (Object[] field : new Object[][]{{"mInstance", null}, {"authToken", ""}, {"isFromGuest", false}}) {
                Field f = ShortTermManager.class.getDeclaredField((String) field[0]);
                f.setAccessible(true);
                f.set(null, field[1]);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the last startActivity asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started from " + from, intent != null);
        assertTrue("started " + intent.getComponent() + ", expected " + expected.getName(),
                intent.getComponent().getClassName().equals(expected.getName()));
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent);
        return controller.setup().get();
    }
}
