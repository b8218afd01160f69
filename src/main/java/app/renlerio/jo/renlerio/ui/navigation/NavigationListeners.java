/*
 * Declares one no-argument callback, onClickNavigation, for navigation clicks.
 */
package app.renlerio.jo.renlerio.ui.navigation;

public interface NavigationListeners {

     void onClickNavigation();
}
