/*
 * Lets a user set a new password after a reset, using the phone number and token that start passes
 * in as intent extras. onCreate reads the views, then the extras, then attaches the listener, so
 * phoneNumber and token are set before any tap. A tap sends them to PasswordResetOperator with the
 * new password. An exact success message returns the user to LogInActivity; server errors and
 * invalid input show an alert that only dismisses.
 */
package app.renlerio.jo.renlerio.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.renlerio.jo.renlerio.BaseActivity;
import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.Operators.PasswordResets.PasswordResetOperator;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText passwordEditText, confirmPasswordEditText;
    private TextView loginTextView;
    private String phoneNumber, token;
    /**
     * Extra keys written by start and read back by getIntents.
     */
    public static String EXTRA_PHONE_NUMBER = "phone_number";
    public static String TOKEN = "token";


    public static void start(Context context, String phoneNumber, String token) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra(EXTRA_PHONE_NUMBER, phoneNumber);
        intent.putExtra(TOKEN, token);
        // Casts context to AppCompatActivity, so the caller must be an activity of that type.
        transitionTo((AppCompatActivity) context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initViews();
        getIntents();
        initListeners();
        // Runs last, after the views are set up, and makes the window fullscreen.
        removeTop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        context = this;
    }

    private void getIntents() {
        Intent resetIntent = getIntent();
        phoneNumber = resetIntent.getStringExtra(EXTRA_PHONE_NUMBER);
        // Either value is null if the launching intent lacks that extra.
        token = resetIntent.getStringExtra(TOKEN);
    }

    @Override
    protected void initViews() {
        super.initViews();
        passwordEditText = findViewById(R.id.passwordEditText);
        confirmPasswordEditText = findViewById(R.id.confirmPasswordEditText);
        loginTextView = findViewById(R.id.loginTextView);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        loginTextView.setOnClickListener(this);
    }

    private void removeTop() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
    }

    /**
     * Validates the input, then sends the reset request and keeps the progress dialog up until the
     * server replies.
     */
    private void loginTextView() {
        // The password must be non-empty and equal to its confirmation.
        if (!TextUtils.isEmpty(passwordEditText.getText()) && confirmPasswordEditText.getText().toString().equals(passwordEditText.getText().toString())) {
            showProgressDialog();
            PasswordResetOperator.resetPassword(phoneNumber, token, passwordEditText.getText().toString(), new Operator.OnServerResponseListener<String>() {
                @Override
                public void onSuccess(String data) {
                    try {
                        // Only this exact text, ignoring case, hides the progress dialog and opens
                        // LogInActivity; any other text leaves the dialog shown, and null data
                        // throws inside the try and is caught.
                        if (data.equalsIgnoreCase("Password updated succesfully.")) {
                            hideProgressDialog();
                            LogInActivity.start(context);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                @Override
                public void onError(ErrorModel errorModel) {
                    hideProgressDialog();
                    // Shows the server message, or the generic error string when errorModel or its
                    // message is null.
                    showRenlerioAlertDialog(context.getString(R.string.alert),
                            context.getResources().getString(R.string.ok),
                            (errorModel != null && errorModel.getMessage() != null) ? errorModel.getMessage() : context.getResources().getString(R.string.error_happend),
                            new Click() {
                                @Override
                                public void onClick(View view, Dialog alertDialog) {
                                    alertDialog.dismiss();
                                }
                            }, true);

                }
            });
        } else {
            // Reached when the password is empty or differs from its confirmation, for example
            // "abc" against "abd"; both cases show add_your_password and nothing is sent.
            showRenlerioAlertDialog(context.getString(R.string.alert),
                    context.getResources().getString(R.string.ok),
                    context.getResources().getString(R.string.add_your_password),
                    new Click() {
                        @Override
                        public void onClick(View view, Dialog alertDialog) {
                            alertDialog.dismiss();
                        }
                    }, true);
        }
    }

    @Override
    public void onClick(View v) {
        // loginTextView is the only view registered, so this is the only case.
        switch (v.getId()) {
            case R.id.loginTextView:
                loginTextView();
                break;
        }
    }
}
