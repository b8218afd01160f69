/*
 * Declares one callback, backPressed, for implementers to handle a back press.
 */
package app.renlerio.jo.renlerio.ui.navigation;

public interface OnBackInterFace {
    public void backPressed();
}
