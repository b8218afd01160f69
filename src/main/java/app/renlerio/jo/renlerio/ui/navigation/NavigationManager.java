/*
 * A lazily created, process-wide singleton exposing two string key constants: "model" and
 * "navigation_position".
 */
package app.renlerio.jo.renlerio.ui.navigation;

public class NavigationManager {

    public static final String EXTRA_MODEL = "model";
    public static final String NAVIGATION_POSITION = "navigation_position";
    private static NavigationManager mInstance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized NavigationManager getInstance() {
        if (mInstance == null) {
            mInstance = new NavigationManager();
        }
        return mInstance;
    }
}
