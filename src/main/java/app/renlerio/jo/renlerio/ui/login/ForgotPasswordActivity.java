/*
 * Lets a user ask for a password reset by phone number. onCreate sets the layout, finds the two
 * views, puts the click listener on the login text view and makes the window full screen. A tap
 * sends the typed number to PasswordResetOperator.forgotPassword while a progress dialog shows. A
 * success reply matching the PIN-sent text opens VerificationCodeActivity with that number. A
 * server error or an empty field instead shows an alert whose OK button only closes it.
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

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {

    private TextView loginTextView;
    private EditText phoneNumberEditText;

    /**
     * The cast requires the caller's context to be an AppCompatActivity; any other Context throws
     * ClassCastException.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ForgotPasswordActivity.class);
        transitionTo((AppCompatActivity) context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        initViews();
        initListeners();
        removeTop();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callbacks and alerts below read the inherited context field, so it is pointed at
        // this activity each time the screen resumes.
        context = this;
    }

    @Override
    protected void initViews() {
        super.initViews();

        phoneNumberEditText = findViewById(R.id.phoneNumberEditText);
        loginTextView = findViewById(R.id.loginTextView);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        loginTextView.setOnClickListener(ForgotPasswordActivity.this);
    }

    private void removeTop() {
        // Called from onCreate on the main thread, runOnUiThread runs the flag change at once
        // rather than queuing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
    }

    /**
     * Named after the view it serves. A field holding only spaces is not empty to
     * TextUtils.isEmpty, so such input is still sent.
     */
    private void loginTextView() {
        if (!TextUtils.isEmpty(phoneNumberEditText.getText())) {
            showProgressDialog();
            // Both callbacks hide the progress dialog before doing anything else, so it is closed
            // whatever the reply.
            PasswordResetOperator.forgotPassword(phoneNumberEditText.getText().toString(), new Operator.OnServerResponseListener<String>() {
                @Override
                public void onSuccess(String response) {
                    hideProgressDialog();
                    try {
                        // if message equals this message branch will pass to another page
                        if (response.equalsIgnoreCase("PIN code sent to phone number. Valid for 30 minutes only.")) {
                            // The match ignores case but not wording or spacing; any other success
                            // text leaves the user on this screen with no message.
                            VerificationCodeActivity.start(context, phoneNumberEditText.getText().toString());
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                @Override
                public void onError(ErrorModel error) {
                    hideProgressDialog();

                    // Falls back to the generic error_happend string when the error or its message
                    // is null.
                    showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), (error != null && error.getMessage() != null) ? error.getMessage() : context.getResources().getString(R.string.error_happend),
                            new Click() {
                        @Override
                        public void onClick(View view, Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, true);
                }
            });
        } else {
            showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), context.getResources().getString(R.string.add_phone), new Click() {
                @Override
                public void onClick(View view, Dialog dialog) {
                    dialog.dismiss();
                }
            }, true);
        }
    }

    @Override
    public void onClick(View view) {
        // Only loginTextView gets this listener in initListeners, so this is the only id handled.
        switch (view.getId()) {
            case R.id.loginTextView:
                loginTextView();
                break;
        }
    }
}
