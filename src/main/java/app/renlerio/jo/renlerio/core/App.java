package app.renlerio.jo.renlerio.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.renlerio.jo.renlerio.core.mangers.LongTermManager;

import com.google.firebase.FirebaseApp;

import java.lang.ref.WeakReference;

/**
 * The application object. It loads the stored settings once at start and keeps track of the
 * activity in the foreground, so code without a Context of its own can reach one.
 */
public class App extends Application {
    private static App instance;
    /**
     * A weak reference, so this static field does not keep a paused or destroyed activity alive.
     */
    private static WeakReference<Activity> resumedActivity;

    /**
     * Returns the activity in the foreground when there is one, so dialogs can be shown on it;
     * otherwise the application context.
     */
    public static Context getContext() {
        // The reference can be cleared by the garbage collector before onActivityPaused runs, so
        // get() may return null.
        Activity activity = resumedActivity != null ? resumedActivity.get() : null;
        if (activity != null && !activity.isFinishing())
            return activity;
        // Null only before onCreate has run.
        return instance != null ? instance.getApplicationContext() : null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // a new application has no activity yet; one kept from an earlier application object
        // (hosts that create more than one per process) would hand out that one's storage
        resumedActivity = null;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Set on every resume, so the most recently resumed activity wins.
                resumedActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Cleared only when the pausing activity is the one held, so an activity that has
                // already taken its place stays.
                if (resumedActivity != null && resumedActivity.get() == activity)
                    resumedActivity = null;
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (resumedActivity != null && resumedActivity.get() == activity)
                    resumedActivity = null;
            }
        });
        // Storage gets the application context here, before any activity's onCreate reads the
        // language from it.
        LongTermManager.getInstance().setContext(this);
        FirebaseApp.initializeApp(this);
    }
}
