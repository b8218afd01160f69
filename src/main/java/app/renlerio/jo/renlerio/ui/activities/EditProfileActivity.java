/*
 * Runs a profile editing screen that works in one of two modes, picked by a boolean extra:
 * changing the password, or changing the name and email. onCreate binds the views, reads the mode,
 * fills the fields from the user stored in LongTermManager, attaches click listeners and then
 * shows only the sections for that mode. On confirm the fields for the active mode are checked one
 * at a time, and only when every check passes is the request sent through UserOperater. A non-null
 * user returned by the server replaces the stored user and closes the screen, while a server error
 * is shown in an alert.
 */
package app.renlerio.jo.renlerio.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.renlerio.jo.renlerio.BaseActivity;
import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.Operators.Users.UserOperater;
import app.renlerio.jo.renlerio.core.helpers.Util;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.UseresModel.UserModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;

import java.util.Locale;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key for the mode flag; start writes it and getIntents reads it, so both must use the
     * same key.
     */
    public static String STATE_EXTRA = "STATE_EXTRA";
    private TextView titleTextView, prefixTextView, phoneTextView, userNameTextView;
    private ImageView menuSelectorImageView;
    private EditText userNameEditText, emailEditText, oldPasswordEditText, newPasswordEditText, confirmPasswordEditText;
    private ImageView editPersonalInformationImageView, editSecurityInformationImageView;
    private LinearLayout passwordLinearLayout, phoneNumberLinearLayout, personalLinearLayout;
    private RelativeLayout securityInformationRelativeLayout;
    private Button confirmButton, cancelButton;
    /**
     * True means password mode and false means name and email mode; state() and onClick both
     * branch on it.
     */
    private boolean state;
    private UserModel userModel;

    /**
     * The context is cast to AppCompatActivity, so the caller must be an activity of that type or
     * the cast throws.
     */
    public static void start(Context context, boolean state) {
        Intent intent = new Intent(context, EditProfileActivity.class);
        intent.putExtra(STATE_EXTRA, state);
        transitionTo((AppCompatActivity) context, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // The order matters: views are bound before addValues and setUpListeners use them, and
        // getIntents fills the mode flag before state() reads it.
        initNewViews();
        getIntents();
        addValues();
        setUpListeners();
        state();
    }

    private void getIntents() {
        state = getIntent().getBooleanExtra(EditProfileActivity.STATE_EXTRA, false);
    }

    private void initNewViews() {

        menuSelectorImageView = findViewById(R.id.menuSelectorImageView);
        editSecurityInformationImageView = findViewById(R.id.editSecurityInformationImageView);
        // The two edit icons start invisible, and onClick has no case for their ids, so a click
        // that reaches them falls through the switch and does nothing.
        editSecurityInformationImageView.setVisibility(View.INVISIBLE);
        editPersonalInformationImageView = findViewById(R.id.editPersonalInformationImageView);
        editPersonalInformationImageView.setVisibility(View.INVISIBLE);


        titleTextView = findViewById(R.id.titleTextView);

        userNameEditText = findViewById(R.id.userNameEditText);
        emailEditText = findViewById(R.id.emailEditText);
        oldPasswordEditText = findViewById(R.id.oldPasswordEditText);
        newPasswordEditText = findViewById(R.id.newPasswordEditText);
        confirmPasswordEditText = findViewById(R.id.confirmPasswordEditText);

        prefixTextView = findViewById(R.id.prefixTextView);
        phoneTextView = findViewById(R.id.phoneTextView);
        userNameTextView = findViewById(R.id.userNameTextView);

        phoneNumberLinearLayout = findViewById(R.id.phoneNumberLinearLayout);
        passwordLinearLayout = findViewById(R.id.passwordLinearLayout);
        personalLinearLayout = findViewById(R.id.personalLinearLayout);

        securityInformationRelativeLayout = findViewById(R.id.securityInformationRelativeLayout);

        confirmButton = findViewById(R.id.confirmButton);
        cancelButton = findViewById(R.id.cancelButton);

    }


    protected void setUpListeners() {

        editPersonalInformationImageView.setOnClickListener(this);
        editSecurityInformationImageView.setOnClickListener(this);
        menuSelectorImageView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    /**
     * Password mode shows the password and security sections and hides the personal one; name mode
     * does the opposite, so only one set of inputs is visible at a time.
     */
    private void state() {

        if (state) {
            passwordLinearLayout.setVisibility(View.VISIBLE);
            securityInformationRelativeLayout.setVisibility(View.VISIBLE);
            personalLinearLayout.setVisibility(View.GONE);
        } else {
            passwordLinearLayout.setVisibility(View.GONE);
            securityInformationRelativeLayout.setVisibility(View.GONE);
            personalLinearLayout.setVisibility(View.VISIBLE);
        }

    }

    private void addValues() {

        try {
            // A null user or a null field leaves the matching view empty rather than throwing, and
            // the first name and email are passed through Util.capitalizeFirstLetter before
            // display.
            userModel = LongTermManager.getInstance().getUserModel();

            userNameEditText.setText(String.format(Locale.getDefault(), "%s",
                    (userModel != null && userModel.getFirstName() != null) ? Util.capitalizeFirstLetter(userModel.getFirstName()) : ""));
            emailEditText.setText(String.format(Locale.getDefault(), "%s",
                    (userModel != null && userModel.getEmail() != null) ? Util.capitalizeFirstLetter(userModel.getEmail()) : ""));
            // Prefix and number are joined after a plus sign, so prefix "44" and number "123" give
            // "+44 123", and if both are missing the text is just "+ ".
            phoneTextView.setText(String.format(Locale.getDefault(), "+%s %s",
                    (userModel != null && userModel.getPhonePrefix() != null) ? userModel.getPhonePrefix() : "",
                    (userModel != null && userModel.getPhoneNumber() != null) ? userModel.getPhoneNumber() : ""));

            titleTextView.setText(context.getResources().getString(R.string.my_profile));

        } catch (Exception ex) {
            // An exception here stops the remaining fields from being filled, and the screen stays
            // open with whatever was already set.
            ex.getMessage();
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The menu icon and the cancel button both close the screen without sending anything.
            case R.id.menuSelectorImageView:
            case R.id.cancelButton:
                finish();
                break;

            case R.id.confirmButton:

                // In password mode the checks run in a fixed order (old password, new password,
                // confirmation, then confirmation equal to new), and the first one that fails
                // shows its own alert and stops.
                if (state) {

                    if (!TextUtils.isEmpty(oldPasswordEditText.getText().toString())) {

                        if (!TextUtils.isEmpty(newPasswordEditText.getText().toString())) {

                            if (!TextUtils.isEmpty(confirmPasswordEditText.getText().toString())) {

                                // The comparison is an exact, case-sensitive string match between
                                // the confirmation and the new password.
                                if (confirmPasswordEditText.getText().toString().equals(newPasswordEditText.getText().toString())) {

                                    showProgressDialog();
                                    // Only the old and new passwords are sent; the progress dialog
                                    // opened just above is hidden in both callbacks.
                                    UserOperater.updateUserPassword(oldPasswordEditText.getText().toString(), newPasswordEditText.getText().toString(), new Operator.OnServerResponseListener<UserModel>() {
                                        @Override
                                        public void onSuccess(UserModel object) {
                                            hideProgressDialog();
                                            // If the server returns null, the dialog is hidden but
                                            // the screen stays open and the stored user is left
                                            // unchanged.
                                            if (object != null) {
                                                LongTermManager.getInstance().setUserModel(object);
                                                finish();
                                            }
                                        }

                                        @Override
                                        public void onError(ErrorModel errorModel) {
                                            hideProgressDialog();
                                            // The alert shows the server's error message, and its
                                            // button cancels and then dismisses the dialog.
                                            showRenlerioAlertDialog(getString(R.string.msg), EditProfileActivity.this.getString(R.string.ok), errorModel.getMessage(), (view, alertDialog) -> {
                                                alertDialog.cancel();
                                                alertDialog.dismiss();
                                            }, true);
                                        }
                                    });

                                } else {
                                    showRenlerioAlertDialog(getString(R.string.msg), EditProfileActivity.this.getString(R.string.ok), "Wrong confirm password", (view, alertDialog) -> {
                                        alertDialog.cancel();
                                        alertDialog.dismiss();
                                    }, true);

                                }

                            } else {

                                showRenlerioAlertDialog(getString(R.string.msg), EditProfileActivity.this.getString(R.string.ok), "confirm password", (view, alertDialog) -> {
                                    alertDialog.cancel();
                                    alertDialog.dismiss();
                                }, true);

                            }

                        } else {

                            showRenlerioAlertDialog(getString(R.string.msg), EditProfileActivity.this.getString(R.string.ok), "Add new password", (view, alertDialog) -> {
                                alertDialog.cancel();
                                alertDialog.dismiss();
                            }, true);

                        }

                    } else {

                        showRenlerioAlertDialog(getString(R.string.msg), EditProfileActivity.this.getString(R.string.ok), "Add old password", (view, alertDialog) -> {
                            alertDialog.cancel();
                            alertDialog.dismiss();
                        }, true);

                    }


                } else {

                    // In name mode the name must be non-empty, the email must be non-empty, and
                    // then the email must pass Util.isValidEmailAddress, in that order.
                    if (!TextUtils.isEmpty(userNameEditText.getText().toString())) {

                        if (!TextUtils.isEmpty(emailEditText.getText().toString())) {

                            if (Util.isValidEmailAddress(emailEditText.getText().toString())) {

                                showProgressDialog();
                                // The name and email are sent exactly as they appear in the
                                // fields, so the capitalisation applied by addValues is sent too
                                // unless the user changed it.
                                UserOperater.updateUserNameAndEmail(userNameEditText.getText().toString(), emailEditText.getText().toString(), new Operator.OnServerResponseListener<UserModel>() {
                                    @Override
                                    public void onSuccess(UserModel object) {

                                        hideProgressDialog();
                                        if (object != null) {
                                            // Same as for the password: a non-null result replaces
                                            // the stored user and finishes the screen, and a null
                                            // result leaves the screen open.
                                            LongTermManager.getInstance().setUserModel(object);
                                            finish();
                                        }

                                    }

                                    @Override
                                    public void onError(ErrorModel errorModel) {
                                        hideProgressDialog();
                                        showRenlerioAlertDialog(getString(R.string.msg), EditProfileActivity.this.getString(R.string.ok), errorModel.getMessage(), (view, alertDialog) -> {
                                            alertDialog.cancel();
                                            alertDialog.dismiss();
                                        }, true);
                                    }
                                });

                            } else {

                                // A badly formed email address uses the email_empty_error string
                                // as its message.
                                showRenlerioAlertDialog(getString(R.string.msg), EditProfileActivity.this.getString(R.string.ok), EditProfileActivity.this.getString(R.string.email_empty_error), (view, alertDialog) -> {
                                    alertDialog.cancel();
                                    alertDialog.dismiss();
                                }, true);

                            }


                        } else {
                            showRenlerioAlertDialog(getString(R.string.msg), EditProfileActivity.this.getString(R.string.ok), EditProfileActivity.this.getString(R.string.add_your_email), (view, alertDialog) -> {
                                alertDialog.cancel();
                                alertDialog.dismiss();
                            }, true);

                        }


                    } else {

                        showRenlerioAlertDialog(getString(R.string.msg), EditProfileActivity.this.getString(R.string.ok), EditProfileActivity.this.getString(R.string.add_your_name), (view, alertDialog) -> {
                            alertDialog.cancel();
                            alertDialog.dismiss();
                        }, true);

                    }


                }

                break;

        }

    }


}
