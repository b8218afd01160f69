/*
 * Provides shared dialog, progress and toolbar helpers for the app's fragments, all built on the
 * host activity that onCreate stores in context. onCreate must run before any helper is used. The
 * three custom dialog helpers cast context to AppCompatActivity and do nothing while that activity
 * is finishing. The progress helpers share one ProgressDialog that is created lazily: the first
 * show call builds it, later calls re-show it, and hideProgressDialog only hides it. Subclasses
 * override the empty hooks they need.
 */
package app.renlerio.jo.renlerio.ui.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.renlerio.jo.renlerio.BaseActivity;
import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.helpers.Util;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;

/**
 * Base for the app's fragments: keeps its own host activity in a field and offers shared
 * dialog, progress and toolbar helpers that all draw on it.
 */
public class BaseFragment extends Fragment {

    /**
     * This fragment's own host activity, set in onCreate; helpers that cast it to
     * AppCompatActivity or NavigationMainActivity assume that host.
     */
    protected Context context;
    /**
     * Null until the first show call creates it, which is why hideProgressDialog checks for null.
     * Whichever show method runs first decides whether the dialog can be cancelled, because later
     * calls only re-show the existing instance.
     */
    private ProgressDialog progressDialog;
    /**
     * Returns true for every event, so a view given this listener consumes all touches and its own
     * touch handling never runs.
     */
    protected View.OnTouchListener disableTouchListener = (v, event) -> true;
    /**
     * Empty default hooks; a subclass overrides only the ones it reacts to.
     */
    public void OnViewRemoved() {
    }
    public void OnUpdateView() {
    }
    public void OnTabReselected() {
    }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public BaseFragment() {
        // Required empty public constructor
    }


    public void onButtonPressed(Uri uri) {
    }

    /**
     * One-button dialog whose button just cancels it; skipped, like the other dialog helpers, when
     * the activity is finishing. buttonTitle must not be null because of toUpperCase.
     */
    protected void showAlertDialogGotIt(String title, String buttonTitle, String mainText) {
        if (((AppCompatActivity) context).isFinishing())
            return;

        final Dialog dialogAndroidAppCus = new Dialog(context);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        dialogAndroidAppCus.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialogAndroidAppCus.setContentView(R.layout.view_one_button_dialog);

        TextView titleTextView = dialogAndroidAppCus.findViewById(R.id.titleTextView);
        TextView mainTextView = dialogAndroidAppCus.findViewById(R.id.mainTextView);
        // In this layout the single button has the id noButton.
        Button claimButton = dialogAndroidAppCus.findViewById(R.id.noButton);

        titleTextView.setText(title);
        mainTextView.setText(mainText);

        // toUpperCase with no argument uses the default locale, so the casing follows the device
        // language.
        claimButton.setText(buttonTitle.toUpperCase());
        claimButton.setOnClickListener((View v) -> {
            dialogAndroidAppCus.cancel();
        });

        // Lets the back key close the dialog as well as the button.
        dialogAndroidAppCus.setCancelable(true);
        dialogAndroidAppCus.show();
    }

    /**
     * Shows a one-button dialog on a transparent window; a null title hides the title view
     * entirely. The button does not close the dialog itself: onClickListener receives both the
     * clicked view and the dialog, and decides whether to dismiss it. isCancelOnTouchOutSide goes
     * to setCancelable, so passing false also stops the back key from closing the dialog.
     */
    protected void showRenlerioAlertDialog(String title, String buttonTitle, String mainText, BaseActivity.Click onClickListener, boolean isCancelOnTouchOutSide) {
        if (!((AppCompatActivity) context).isFinishing()) {

            final Dialog dialogAndroidAppCus = new Dialog(context);
            dialogAndroidAppCus.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialogAndroidAppCus.setContentView(R.layout.view_one_button_renlerio_dialog);

            TextView titleTextView = dialogAndroidAppCus.findViewById(R.id.titleTextView);

            if (title == null) {
                titleTextView.setVisibility(View.GONE);
            } else
                titleTextView.setText(title);

            LinearLayout shapeLinearLayout = dialogAndroidAppCus.findViewById(R.id.shapeLinearLayout);

            TextView mainTextView = dialogAndroidAppCus.findViewById(R.id.mainTextView);
            mainTextView.setText(mainText);

            Button claimButton = dialogAndroidAppCus.findViewById(R.id.noButton);
            claimButton.setText(buttonTitle.toUpperCase());
            claimButton.setOnClickListener((View v) -> {
                onClickListener.onClick(v, dialogAndroidAppCus);
            });
            // getWindow can return null, hence the check. The transparent background replaces the
            // default dialog frame, so only the layout's own background is visible.
            if (dialogAndroidAppCus.getWindow() != null) {
                dialogAndroidAppCus.getWindow().
                        setBackgroundDrawableResource(android.R.color.transparent);
            }

            dialogAndroidAppCus.setCancelable(isCancelOnTouchOutSide);
            dialogAndroidAppCus.show();
        }
    }

    /**
     * Same as showRenlerioAlertDialog but with a second button that only dismisses the dialog,
     * without calling onClickListener.
     */
    protected void showRenlerioAlertDialogWithCancel(String title, String buttonTitle, String mainText, BaseActivity.Click onClickListener, boolean isCancelOnTouchOutSide) {
        if (!((AppCompatActivity) context).isFinishing()) {

            final Dialog dialogAndroidAppCus = new Dialog(context);
            dialogAndroidAppCus.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialogAndroidAppCus.setContentView(R.layout.view_one_button_renlerio_with_dialog);

            TextView titleTextView = dialogAndroidAppCus.findViewById(R.id.titleTextView);

            if (title == null)
                titleTextView.setVisibility(View.GONE);
            else
                titleTextView.setText(title);

            LinearLayout shapeLinearLayout = dialogAndroidAppCus.findViewById(R.id.shapeLinearLayout);

            TextView mainTextView = dialogAndroidAppCus.findViewById(R.id.mainTextView);
            mainTextView.setText(mainText);

            Button claimButton = dialogAndroidAppCus.findViewById(R.id.noButton);
            // This layout also has a cancelButton, which the one-button version lacks.
            Button cancelButton = dialogAndroidAppCus.findViewById(R.id.cancelButton);

            claimButton.setText(buttonTitle.toUpperCase());

            claimButton.setOnClickListener((View v) -> {
                onClickListener.onClick(v, dialogAndroidAppCus);
            });

            // Closes the dialog without calling onClickListener, so the caller never learns of
            // this choice.
            cancelButton.setOnClickListener((View v) -> {
                dialogAndroidAppCus.dismiss();
            });

            if (dialogAndroidAppCus.getWindow() != null) {
                dialogAndroidAppCus.getWindow().
                        setBackgroundDrawableResource(android.R.color.transparent);
            }

            dialogAndroidAppCus.setCancelable(isCancelOnTouchOutSide);
            dialogAndroidAppCus.show();
        }
    }


    /**
     * Wrapped in try because rootView may lack either view; any failure leaves the toolbar as
     * it was.
     */
    protected void initToolbar(View rootView, String title) {
        try {
            // If either view is missing, findViewById returns null and the first call on it throws
            // into the catch below.
            TextView toolTitle = rootView.findViewById(R.id.toolbar_title);
            ImageView backImage = rootView.findViewById(R.id.vectorBackImageView);

            toolTitle.setText(title);
            backImage.setOnClickListener((View v) -> {
                // getActivity is read when the click happens, not when the toolbar is set up.
                getActivity().onBackPressed();
            });
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * The first call builds an indeterminate dialog with ProgressDialog.show, which also displays
     * it and leaves it non-cancelable. Later calls re-show the same instance. Any exception is
     * printed and the screen carries on without a progress dialog.
     */
    protected void showProgressDialog() {
        try {
            if (progressDialog == null) {
                // The title is a fixed string, while the message comes from resources and so
                // follows the app language.
                progressDialog = ProgressDialog.show(context, "Loading..", context.getResources().getString(R.string.please_wait), true);
            } else {
                progressDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The cancelable flags are set only when this call creates the dialog. If showProgressDialog
     * built it first, the re-shown dialog stays non-cancelable.
     */
    protected void showCancelableProgressDialog() {
        try {
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(context, "Loading..", context.getResources().getString(R.string.please_wait), true);
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.setCancelable(true);
            } else {
                progressDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * message is a string resource id resolved with getString. The OK listener is empty, so
     * pressing OK only closes the dialog, which AlertDialog does after any button click.
     */
    protected void showAlertDialog(int message) {
        new AlertDialog.Builder(context).setMessage(getString(message))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).show();
    }

    /**
     * Builds on getActivity() rather than the context field; both are this fragment's own host.
     */
    protected void showAlertDialog(String message) {
        new AlertDialog.Builder(getActivity()).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).show();
    }

    /**
     * hide keeps the instance so the next show call can reuse it; nothing in this class sets the
     * field back to null.
     */
    protected void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the context is ready for any code that runs during
        // creation.
        context = getActivity();
        super.onCreate(savedInstanceState);
        // Passes the language kept by LongTermManager, together with the host activity, to
        // Util.changeLang each time a fragment is created.
        Util.changeLang(context, LongTermManager.getInstance().getLanguage());
    }
}
