/*
 * Forgot-password step where the user types the code sent to a phone number. The number arrives in
 * EXTRA_PHONE_NUMBER; the login button sends it with the code to
 * PasswordResetOperator.confirmForgotPassword, and the returned reset token id is handed with the
 * number to ResetPasswordActivity. Server errors and missing input end in an alert and leave the
 * user on this screen.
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

public class VerificationCodeActivity extends BaseActivity implements View.OnClickListener {


    private EditText verficationCodeEditText;
    private TextView loginTextView;

    /**
     * Null when the extra is absent; loginTextView then refuses to send a request.
     */
    private String phoneNumber;

    public static String EXTRA_PHONE_NUMBER = "phone_number";

    /**
     * context must be an AppCompatActivity because of the cast.
     */
    public static void start(Context context, String phoneNumber) {
        Intent starter = new Intent(context, VerificationCodeActivity.class);
        starter.putExtra(EXTRA_PHONE_NUMBER, phoneNumber);
        transitionTo((AppCompatActivity) context, starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verfication_code);

        // initViews runs before initListeners, which sets a listener on loginTextView.
        initViews();
        getIntents();
        initListeners();
        removeTop();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Callbacks use context for strings and navigation, so it is reset to this activity on
        // each resume.
        context = this;
    }


    private void getIntents() {
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra(EXTRA_PHONE_NUMBER);
    }

    @Override
    protected void initViews() {
        super.initViews();

        verficationCodeEditText = findViewById(R.id.verficationCodeEditText);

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

    private void loginTextView() {
        // Both a non-empty code and a phone number are required; otherwise the wrong alert shows
        // and no request is made.
        if (!TextUtils.isEmpty(verficationCodeEditText.getText()) && phoneNumber!=null) {
            showProgressDialog();
            PasswordResetOperator.confirmForgotPassword(phoneNumber, verficationCodeEditText.getText().toString(), new Operator.OnServerResponseListener<String>() {
                @Override
                public void onSuccess(String passwordResetTokenId) {

                    try {
                        // This activity is not finished, so back returns here; the progress dialog
                        // is hidden only after start returns.
                        ResetPasswordActivity.start(context, phoneNumber, passwordResetTokenId);
                        hideProgressDialog();
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                }

                @Override
                public void onError(ErrorModel error) {

                    hideProgressDialog();
                    // Shows the server message, or error_happend when there is none.
                    showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), error != null && error.getMessage() != null ? error.getMessage() : context.getResources().getString(R.string.error_happend), new Click() {
                        @Override
                        public void onClick(View view, Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, true);
                }
            });

        } else
            showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), context.getResources().getString(R.string.wrong), new Click() {
                @Override
                public void onClick(View view, Dialog dialog) {
                    dialog.dismiss();
                }
            }, true);
    }

    //region Clicks
    @Override
    public void onClick(View v) {
        // Only loginTextView is registered in initListeners, so it is the single case.
        switch (v.getId()) {
            case R.id.loginTextView:
                loginTextView();
                break;
        }
    }

    //endregion
}
