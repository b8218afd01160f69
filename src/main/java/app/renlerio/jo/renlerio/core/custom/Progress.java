package app.renlerio.jo.renlerio.core.custom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog for the whole app, held statically so any screen can close the one another
 * screen opened. A new show replaces the dialog that is up.
 */
public class Progress {

    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String title, String msg) {
        // Dismiss first so an earlier dialog is never left open with no reference to close it.
        dismiss();
        // Even when this returns early, the earlier dialog has already been closed.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing()))
            return;
        try {
            // Indeterminate and cancelable, so the back key closes it.
            progressDialog = ProgressDialog.show(context, title, msg, true, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void dismiss() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception ex) {
            // The window may already be gone with its activity.
            ex.printStackTrace();
        }
        // Cleared even when dismiss threw, so a later call never touches the stale dialog.
        progressDialog = null;
    }
}
