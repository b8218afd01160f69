package app.renlerio.jo.renlerio;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.renlerio.jo.renlerio.core.helpers.Util;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;

/**
 * Base for the app's activities: screen transitions, the app's one-button dialogs, a shared
 * progress dialog and the toolbar helper. context is this activity from onCreate on.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Null until onCreate runs, so subclasses read it only from their own onCreate on.
     */
    protected Context context;
    /**
     * Null until the first showProgressDialog; hideProgressDialog does nothing while it is null.
     */
    private ProgressDialog progressDialog;

    /**
     * Button action of the app's dialogs. It gets the dialog, so it decides whether to dismiss it.
     */
    public interface Click {
        /**
         * v is the tapped button; dialog is the dialog that holds it, so the action can dismiss it
         * or leave it open.
         */
        void onClick(View v, Dialog dialog);
    }

    /**
     * Opens the screen sliding in from the right.
     */
    public static void transitionTo(AppCompatActivity activity, Intent intent) {
        activity.startActivity(intent);
        // overridePendingTransition has to follow startActivity to apply to that start; placed
        // before it, the default animation is used.
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }

    /**
     * Opens the screen with the platform's fade in and fade out.
     */
    public static void transitionFadeTo(AppCompatActivity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Like transitionTo, but the result comes back to activity's onActivityResult under
     * requestCode.
     */
    public static void transitionToWithResult(AppCompatActivity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }

    /**
     * Fade variant of transitionToWithResult; the result still comes back under requestCode.
     */
    public static void transitionFadeToWithResult(AppCompatActivity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate, so subclasses can use context as soon as their own
        // onCreate goes on.
        context = this;
        // Applies the stored language before the subclass inflates its layout, as BaseFragment
        // does for fragments.
        Util.changeLang(this, LongTermManager.getInstance().getLanguage());
    }

    /**
     * Hooks for finding views and setting listeners; subclasses that use them call them from
     * onCreate.
     */
    protected void initViews() {
    }

    protected void initListeners() {
    }

    /**
     * One-button dialog. onClickListener decides what the button does and must dismiss the dialog
     * itself. A null title hides the title view. isCancelOnTouchOutSide also controls the back key.
     */
    protected void showRenlerioAlertDialog(String title, String buttonTitle, String mainText, Click onClickListener, boolean isCancelOnTouchOutSide) {
        showRenlerioDialog(R.layout.view_one_button_renlerio_dialog, title, buttonTitle, mainText, onClickListener, isCancelOnTouchOutSide);
    }

    /**
     * Same as showRenlerioAlertDialog with a second button that only closes the dialog, so the
     * user can decline the offered action (calling customer service after a failed checkout).
     */
    protected void showRenlerioAlertDialogcheckout(String title, String buttonTitle, String mainText, Click onClickListener, boolean isCancelOnTouchOutSide) {
        showRenlerioDialog(R.layout.view_one_button_renlerio_with_dialog, title, buttonTitle, mainText, onClickListener, isCancelOnTouchOutSide);
    }

    /**
     * Message with an action button and a cancel button, no title. Unlike the other dialogs the
     * dialog closes itself after onClickListener has run.
     */
    protected void showAlertDialog(String mainText, String buttonTitle, Click onClickListener) {
        // Cancelable is fixed to true, so back or a tap outside also closes the dialog, without
        // running onClickListener.
        showRenlerioDialog(R.layout.view_one_button_renlerio_with_dialog, null, buttonTitle, mainText, (View v, Dialog dialog) -> {
            onClickListener.onClick(v, dialog);
            dialog.dismiss();
        }, true);
    }

    /**
     * Builds and shows a dialog from layout. The layout must contain titleTextView, mainTextView
     * and noButton; cancelButton is optional. buttonTitle must not be null, since it is
     * upper-cased in the default locale.
     */
    private void showRenlerioDialog(int layout, String title, String buttonTitle, String mainText, Click onClickListener, boolean cancelable) {
        // Showing a dialog on a finishing activity throws a window token error, so it is skipped.
        if (isFinishing())
            return;

        final Dialog dialog = new Dialog(this);
        // The no-title feature has to be requested before setContentView; requesting a window
        // feature after content is set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);

        // Only null hides the title; an empty string keeps an empty title line.
        TextView titleTextView = dialog.findViewById(R.id.titleTextView);
        if (title == null)
            titleTextView.setVisibility(View.GONE);
        else
            titleTextView.setText(title);

        TextView mainTextView = dialog.findViewById(R.id.mainTextView);
        mainTextView.setText(mainText);

        Button claimButton = dialog.findViewById(R.id.noButton);
        claimButton.setText(buttonTitle.toUpperCase());
        // The button does not dismiss the dialog by itself; onClickListener decides that.
        claimButton.setOnClickListener((View v) -> onClickListener.onClick(v, dialog));

        Button cancelButton = dialog.findViewById(R.id.cancelButton);
        // Layouts without a cancelButton skip this.
        if (cancelButton != null)
            cancelButton.setOnClickListener((View v) -> dialog.dismiss());

        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * One ProgressDialog per activity, shown again on later calls rather than stacked.
     */
    protected void showProgressDialog() {
        try {
            // A finishing activity gives the dialog no window to attach to.
            if (isFinishing())
                return;
            // ProgressDialog.show already displays the new dialog, so show() is needed only for an
            // existing one that was hidden.
            if (progressDialog == null)
                progressDialog = ProgressDialog.show(this, "Loading..", getString(R.string.please_wait), true);
            else if (!progressDialog.isShowing())
                progressDialog.show();
        } catch (Exception ex) {
            // A failure is only logged; the screen goes on without the spinner.
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing when no progress dialog was shown. A failing dismiss is traced, not thrown.
     */
    protected void hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception ex) {
            Util.Trace(this, "Failed To Hide Dialog: " + ex.getMessage());
        }
    }

    /**
     * Fills the layout's blue toolbar: title in toolbar_title, back on vectorBackImageView. A
     * layout without a title view gets the title on the activity instead.
     */
    protected void initToolbarBlue(String title) {
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        if (toolbarTitle != null)
            toolbarTitle.setText(title);
        else
            setTitle(title);

        ImageView backImageView = findViewById(R.id.vectorBackImageView);
        if (backImageView != null)
            backImageView.setOnClickListener((View v) -> onBackPressed());
    }
}
