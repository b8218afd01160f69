package app.renlerio.jo.renlerio.core.custom;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UIUtil {

    /**
     * Opens the soft keyboard for view (an EditText), which should already have the focus.
     */
    public static void showKeyboard(Context context, View view) {
        // Null arguments do nothing.
        if (context == null || view == null)
            return;
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
