package app.renlerio.jo.renlerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.Operators.Sessions.SessionsOperator;
import app.renlerio.jo.renlerio.core.Operators.Users.UserOperater;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.mangers.ShortTermManager;
import app.renlerio.jo.renlerio.core.models.UseresModel.UserModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.SplashActivity;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;
import stubserver.StubServer;

/**
 * Test support: runs the stub server, points the stored server address at it (Config reads it
 * once per process, so this comes before the first request), and waits on the main looper.
 */
public final class StubbedApp {
    private StubbedApp() {
    }

    public static StubServer server() {
        // The session reset has to come before the server starts and before any request reads the
        // session.
        freshProcessMemory();
        StubServer server = StubServer.start();
        // The address is stored without a scheme, as host:port followed by the /user path.
        LongTermManager.getInstance().setServerMainAddress("localhost:" + server.port() + "/user");
        return server;
    }

    /**
     * Robolectric keeps static fields from one test to the next; the app's in-memory session
     * (ShortTermManager) starts empty in a new process, so each test starts it empty too.
     */
    private static void freshProcessMemory() {
        try {
            // Each pair is a ShortTermManager static field and the value it is reset to; renaming
            // one there makes getDeclaredField throw, which fails every test.
            for (Object[] field : new Object[][]{{"mInstance", null}, {"authToken", ""}, {"isFromGuest", false}}) {
                Field f = ShortTermManager.class.getDeclaredField((String) field[0]);
                // Needed to write a field that is not public.
                f.setAccessible(true);
                f.set(null, field[1]);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The 20 s deadline is wall-clock time, not looper time, because answers arrive from other
        // threads.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            // Checked before each idle, so a condition that never holds fails with the name of
            // what was awaited.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            // Runs the main-thread work that is already queued, such as request callbacks
            // delivered since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives other threads time to deliver their answers to the looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last pass runs whatever the step that met the condition posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the last startActivity asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so a second follow from the same
        // activity sees the next start, not this one.
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started from " + from, intent != null);
        assertTrue("started " + intent.getComponent() + ", expected " + expected.getName(),
                intent.getComponent().getClassName().equals(expected.getName()));
        // Built with the started intent itself, so the new activity receives its extras.
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent);
        return controller.setup().get();
    }

    /** The launcher activity (the splash), then the main screen it hands over to after 1.4 s. */
    public static NavigationMainActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // 1400 ms is the splash's delay before it starts the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        return follow(splash, NavigationMainActivity.class);
    }

    /** What one of the app's own requests answered: its value, or its error's message. */
    public static final class Answer<T> {
        public T value;
        public String error;
        /**
         * Tells an error apart from a success whose value is null.
         */
        boolean failed;
        /**
         * Set last in both callbacks, after the value or error, so the wait ends only once the
         * answer is filled in.
         */
        boolean arrived;
    }

    /** Runs one of the app's own requests (core/Operators) and waits for its answer. */
    public static <T> Answer<T> ask(String what, Consumer<Operator.OnServerResponseListener<T>> request) {
        Answer<T> answer = new Answer<>();
        request.accept(new Operator.OnServerResponseListener<T>() {
            @Override
            public void onSuccess(T value) {
                answer.value = value;
                answer.arrived = true;
            }

            @Override
            public void onError(ErrorModel error) {
                answer.error = error.getMessage();
                answer.failed = true;
                answer.arrived = true;
            }
        });
        // The only limit on a request is waitFor's 20 s.
        waitFor(what, () -> answer.arrived);
        return answer;
    }

    /** The same for a request that is to succeed: fails with the server's message otherwise. */
    public static <T> T call(String what, Consumer<Operator.OnServerResponseListener<T>> request) {
        Answer<T> answer = ask(what, request);
        assertFalse(what + " failed: " + answer.error, answer.failed);
        return answer.value;
    }

    /** A phone number that no user of this server has yet. */
    public static String newPhone() {
        // "7" followed by the microsecond clock modulo 10^8, zero-padded to 8 digits; for example,
        // 1234567 µs gives "701234567". That is always 9 digits starting with 7, and the value
        // repeats every 100 s.
        return String.format(Locale.ROOT, "7%08d", Math.floorMod(System.nanoTime() / 1000, 100_000_000L));
    }

    /** Signs up with a new phone number, verifies it with the PIN and logs in, as the login screens do. */
    public static void logIn(String name) {
        String phone = newPhone();
        // The server answers signUp and log-in with a UserModel, and verifyNumber with a message
        // text.
        StubbedApp.<UserModel>call("sign-up", l -> UserOperater.signUp(name, phone, "secret7", l));
        assertEquals("User verified successfully.", StubbedApp.<String>call("verify", l -> UserOperater.verifyNumber(phone, StubServer.start().sentPin(phone), l)));
        StubbedApp.<UserModel>call("log-in", l -> SessionsOperator.loginUser(phone, "secret7", l));
        assertNotNull(LongTermManager.getInstance().getUserModel());
    }
}
