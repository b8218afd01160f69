/*
 * Handles phone-and-password sign-in and the phone step of a Facebook sign-up. The start overloads
 * pass a Facebook sign-up flag, a token and a not-verified flag as extras; onCreate reads them
 * and, in Facebook mode, hides the password and sign-up rows. A tap on the login view validates
 * the phone number, then goes straight to verification, signs up through SignUpWithFacebook, or
 * logs in through SessionsOperator after a short delay. Server error texts are matched exactly to
 * choose the alert and where closing it leads.
 */
package app.renlerio.jo.renlerio.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.renlerio.jo.renlerio.BaseActivity;
import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.Operators.FacebookUsers.SignUpWithFacebook;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.Operators.Sessions.SessionsOperator;
import app.renlerio.jo.renlerio.core.models.UseresModel.UserModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;

import java.util.Locale;

public class LogInActivity extends BaseActivity implements View.OnClickListener {

    private TextView signUpTextView, loginTextView, forgetPasswordTextView,signInTextView;
    private LinearLayout signUpLinearLayout,passwordLinearLayout;
    private EditText phoneNumberEditText, passwordEditText;
    /**
     * Facebook token from the intent; null when the activity was started without it.
     */
    private String facebookAuth;
    /**
     * When true the screen asks only for a phone number, which is sent with the Facebook token
     * instead of a password.
     */
    private boolean facebookSignUp;
    /**
     * Read only in Facebook mode: when true the sign-up call is skipped and the typed number goes
     * straight to VerificationActivity.
     */
    private boolean facebookNotVerified;
    private int counter;
    /**
     * Extra keys written by the start overloads and read back in getIntents.
     */
    public static String EXTRA_FACEBOOK_AUTH = "extra_facebook_auth";
    public static String EXTRA_FACEBOOK_SIGN_UP = "extra_facebook_sign_up";
    public static String EXTRA_FACEBOOK_NOT_VERIFIED = "extra_facebook_not_verified";

    /**
     * facebookSignUp is stored as the Facebook sign-up flag; facebookNotVerified skips the server
     * sign-up and goes straight to verification.
     */
    public static void start(Context context, boolean facebookSignUp, String token, boolean facebookNotVerified) {
        Intent intent = new Intent(context, LogInActivity.class);
        intent.putExtra(EXTRA_FACEBOOK_SIGN_UP, facebookSignUp);
        intent.putExtra(EXTRA_FACEBOOK_AUTH, token);
        intent.putExtra(EXTRA_FACEBOOK_NOT_VERIFIED, facebookNotVerified);
        transitionTo((AppCompatActivity) context, intent);
    }
    /**
     * Like the four-argument start but without the not-verified extra, so getIntents reads it as
     * false and the server sign-up runs.
     */
    public static void start(Context context, boolean facebookSignUp, String token) {
        Intent intent = new Intent(context, LogInActivity.class);
        intent.putExtra(EXTRA_FACEBOOK_SIGN_UP, facebookSignUp);
        intent.putExtra(EXTRA_FACEBOOK_AUTH, token);
        transitionTo((AppCompatActivity) context, intent);
    }
    /**
     * Sets no extras, so both flags read as false and the token as null, giving the normal
     * phone-and-password form.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LogInActivity.class);
        transitionTo((AppCompatActivity) context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);
        initViews();
        getIntents();
        // Order matters: signUpFacebook reads the flags set by getIntents and changes views found
        // by initViews, so it must run after both.
        signUpFacebook();
        initListeners();
        removeTop();

    }

    /**
     * Missing extras fall back to false for the two flags and null for the token.
     */
    private void getIntents() {
        try {
            Intent intent = getIntent();
            facebookSignUp = intent.getBooleanExtra(EXTRA_FACEBOOK_SIGN_UP, false);
            facebookAuth = intent.getStringExtra(EXTRA_FACEBOOK_AUTH);
            facebookNotVerified = intent.getBooleanExtra(EXTRA_FACEBOOK_NOT_VERIFIED, false);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Alerts and start calls in this class read the inherited context field, so it is set to
        // this activity on every resume.
        context = this;
    }

    private void removeTop() {
        // From onCreate this already runs on the main thread, so the full-screen flag is applied
        // at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        try {
            signUpTextView = findViewById(R.id.signUpTextView);
            signUpLinearLayout = findViewById(R.id.signUpLinearLayout);
            passwordLinearLayout =  findViewById(R.id.passwordLinearLayout);
            loginTextView = findViewById(R.id.loginTextView);
            forgetPasswordTextView = findViewById(R.id.forgetPasswordTextView);
            phoneNumberEditText = findViewById(R.id.phoneNumberEditText);
            passwordEditText = findViewById(R.id.passwordEditText);
            signInTextView =  findViewById(R.id.signInTextView);

            // ORs in the underline flag so the view's existing paint flags are kept.
            signUpTextView.setPaintFlags(signUpTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // Returning false from onCreateActionMode stops the selection action mode from
            // starting, so no cut, copy or paste menu appears for the phone field.
            phoneNumberEditText.setCustomSelectionActionModeCallback(new android.view.ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(android.view.ActionMode mode, android.view.Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(android.view.ActionMode mode, android.view.Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(android.view.ActionMode mode, android.view.MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(android.view.ActionMode mode) {

                }
            });
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * In Facebook mode only the phone row stays visible and the heading shows the add_phone
     * prompt; otherwise both rows are set visible explicitly.
     */
    private void signUpFacebook() {
        if (facebookSignUp) {
            passwordLinearLayout.setVisibility(View.GONE);
            signUpLinearLayout.setVisibility(View.GONE);
            signInTextView.setText(context.getResources().getString(R.string.add_phone));
        } else {
            passwordLinearLayout.setVisibility(View.VISIBLE);
            signUpLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        signUpLinearLayout.setOnClickListener(LogInActivity.this);
        loginTextView.setOnClickListener(LogInActivity.this);
        forgetPasswordTextView.setOnClickListener(LogInActivity.this);
    }

    /**
     * Unlike forgetPasswordTextView, this also finishes the login screen after starting sign-up.
     */
    private void signUpLinearLayout() {
        SignUpActivity.start(context);
        finish();
    }

    /**
     * Checks run in order and stop at the first failure; each shows its own alert and returns
     * false. Examples: "0791234567" fails the leading-zero check, "79123456" (8 characters) fails
     * length, "7912 3456" is 9 characters but fails the digits check, "812345678" passes length
     * and digits but fails the leading-7 check, and "791234567" passes.
     */
    private boolean isValidPhoneNumber(String phoneNumber) {
        // Check if the phone number is empty
        if (TextUtils.isEmpty(phoneNumber)) {
            showRenlerioAlertDialog(context.getString(R.string.alert),
                    context.getResources().getString(R.string.ok),
                    context.getResources().getString(R.string.add_phone),
                    new BaseActivity.Click() {
                        @Override
                        public void onClick(View view, Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, true);
            return false;
        }

        // Check if the phone number starts with '0'
        if (phoneNumber.startsWith("0")) {
            showRenlerioAlertDialog(context.getString(R.string.alert),
                    context.getResources().getString(R.string.ok),
                    context.getResources().getString(R.string.add_valid_phone),  // Message indicating invalid start
                    new BaseActivity.Click() {
                        @Override
                        public void onClick(View view, Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, true);
            return false;
        }

        // Check if the phone number is exactly 9 characters long
        if (phoneNumber.length() < 9 || phoneNumber.length() > 9) {
            // Reached for any length other than exactly 9.
            showRenlerioAlertDialog(context.getString(R.string.alert),
                    context.getResources().getString(R.string.ok),
                    context.getResources().getString(R.string.add_valid_phonea),
                    new BaseActivity.Click() {
                        @Override
                        public void onClick(View view, Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, true);
            return false;
        }

        // Check if phone number contains only digits (this will prevent formatting like spaces)
        if (!TextUtils.isDigitsOnly(phoneNumber)) {
            showRenlerioAlertDialog(context.getString(R.string.alert),
                    context.getResources().getString(R.string.ok),
                    context.getResources().getString(R.string.add_valid_phoneadd),
                    new BaseActivity.Click() {
                        @Override
                        public void onClick(View view, Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, true);
            return false;
        }

        // Check if phone number starts with '7'
        if (!phoneNumber.startsWith("7")) {
            // Reuses the add_valid_phonea message shown by the length check.
            showRenlerioAlertDialog(context.getString(R.string.alert),
                    context.getResources().getString(R.string.ok),
                    context.getResources().getString(R.string.add_valid_phonea),  // Message indicating it must start with 7
                    new BaseActivity.Click() {
                        @Override
                        public void onClick(View view, Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, true);
            return false;
        }

        return true;
    }

    /**
     * Both modes run isValidPhoneNumber first, so nothing below is reached unless the number is 9
     * digits starting with 7.
     */
    private void loginTextView() {
        if (isValidPhoneNumber(phoneNumberEditText.getText().toString())) {

            // Facebook mode needs no password; the number is paired with the Facebook token
            // instead.
            if (facebookSignUp) {
                if (!TextUtils.isEmpty(phoneNumberEditText.getText())) {
                    if (facebookNotVerified) {
                        // No server call on this path; the raw number, token and both flags go to
                        // VerificationActivity and this screen finishes.
                        VerificationActivity.start(context, phoneNumberEditText.getText().toString(), facebookAuth, facebookSignUp, facebookNotVerified);
                        finish();
                    } else {
                        showProgressDialog();
                        // On success VerificationActivity receives the UserModel returned by the
                        // server rather than the typed number, plus the token and sign-up flag.
                        SignUpWithFacebook.signUpWithFacebook(facebookAuth, phoneNumberEditText.getText().toString(), new Operator.OnServerResponseListener<UserModel>() {
                            @Override
                            public void onSuccess(UserModel res) {
                                hideProgressDialog();
                                VerificationActivity.start(context, res, facebookAuth, facebookSignUp);
                                finish();
                            }

                            @Override
                            public void onError(ErrorModel error) {
                                hideProgressDialog();
                                // The first two branches match two exact texts for a taken phone
                                // number, one written as a JSON array string, and only show that
                                // text. Any other error, including a null one, leads to
                                // SignUpActivity once the alert is closed.
                                if (error != null && error.getMessage() != null && error.getMessage().equalsIgnoreCase("[\"Phone number has already been taken\"]")) {
                                    showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), error.getMessage(),
                                            new Click() {
                                                @Override
                                                public void onClick(View view, Dialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            }, true);
                                } else if (error != null && error.getMessage() != null && error.getMessage().equalsIgnoreCase("Validation failed: Phone number has already been taken")) {
                                    showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), error.getMessage(),
                                            new Click() {
                                                @Override
                                                public void onClick(View view, Dialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            }, true);
                                } else {
                                    showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), (error != null && error.getMessage() != null) ? error.getMessage() : context.getResources().getString(R.string.error_happend),
                                            new Click() {
                                                @Override
                                                public void onClick(View view, Dialog dialog) {
                                                    // finish only asks for this activity to end, so the
                                                    // dismiss and start calls after it still run.
                                                    LogInActivity.this.finish();
                                                    dialog.dismiss();
                                                    SignUpActivity.start(context);
                                                }
                                            }, true);
                                }
                            }
                        });
                    }
                } else {
                    showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), context.getResources().getString(R.string.add_phone), new Click() {
                        @Override
                        public void onClick(View view, Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, true);
                }
            } else {
                if (!TextUtils.isEmpty(phoneNumberEditText.getText())) {
                    if (!TextUtils.isEmpty(passwordEditText.getText())) {
                        // The progress dialog appears at tap time, before the delay below.
                        showProgressDialog();
                        // The Handler takes the main thread's looper because onClick runs there;
                        // the login request starts about 100 ms after the tap.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The fields are read when the delayed task runs, not at
                                        // tap time, so edits made during the 100 ms wait are sent.
                                        SessionsOperator.loginUser(phoneNumberEditText.getText().toString(), passwordEditText.getText().toString(), new Operator.OnServerResponseListener<UserModel>() {
                                            @Override
                                            public void onSuccess(UserModel res) {
                                                hideProgressDialog();
                                                // On success the main navigation screen is opened
                                                // and this activity finishes.
                                                NavigationMainActivity.clearAndStart(context);
                                                finish();
                                            }

                                            @Override
                                            public void onError(ErrorModel error) {
                                                hideProgressDialog();
                                                // Example: the server text "Invalid Phone Number or
                                                // Password." is shown as that text, a space, then
                                                // the trys string, through the "%s %s" format with
                                                // the default locale.
                                                if (error != null && error.getMessage() != null && error.getMessage().equalsIgnoreCase ("Invalid Phone Number or Password.")){
                                                    showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), (error != null && error.getMessage() != null) ? String.format(Locale.getDefault(), "%s %s", error.getMessage(),context.getString(R.string.trys)) : context.getResources().getString(R.string.error_happend),
                                                            new Click() {
                                                                @Override
                                                                public void onClick(View view, Dialog dialog) {
                                                                    dialog.dismiss();
                                                                }
                                                            }, true);
                                                } else if (error != null && error.getMessage() != null && error.getMessage().equalsIgnoreCase("User not verified.")){
                                                    // intent to verification activity
                                                    showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), (error != null && error.getMessage() != null) ? error.getMessage() : context.getResources().getString(R.string.error_happend),
                                                            new Click() {
                                                                @Override
                                                                public void onClick(View view, Dialog dialog) {
                                                                    LogInActivity.this.finish();
                                                                    dialog.dismiss();
                                                                    // This alert alone passes false as its last
                                                                    // argument. Closing it finishes the login screen and
                                                                    // opens VerificationActivity with a UserModel built
                                                                    // from only the typed phone number, plus the typed
                                                                    // password.
                                                                    VerificationActivity.start(context, new UserModel(phoneNumberEditText.getText().toString()), passwordEditText.getText().toString());
                                                                }
                                                            }, false);
                                                }else {
                                                    // Any other error falls back to error_happend_, a
                                                    // different string from the error_happend used in
                                                    // the Facebook path.
                                                    showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), (error != null && error.getMessage() != null) ? error.getMessage() : context.getResources().getString(R.string.error_happend_),
                                                            new Click() {
                                                                @Override
                                                                public void onClick(View view, Dialog dialog) {
                                                                    dialog.dismiss();
                                                                }
                                                            }, true);
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }, 100);
                    } else {
                        // Reached in password mode when the phone number is valid but the password
                        // field is empty.
                        showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), context.getResources().getString(R.string.add_your_password), new Click() {
                            @Override
                            public void onClick(View view, Dialog dialog) {
                                dialog.dismiss();
                            }
                        }, true);
                    }
                } else {
                    showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), context.getResources().getString(R.string.add_phone), new Click() {
                        @Override
                        public void onClick(View view, Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, true);
                }
            }
        }
    }

    private void forgetPasswordTextView() {
        ForgotPasswordActivity.start(context);
    }

    @Override
    public void onClick(View view) {
        // Handles the three views given this listener in initListeners; signInTextView gets no
        // listener.
        switch (view.getId()) {
            case R.id.signUpLinearLayout:
                signUpLinearLayout();
                break;
            case R.id.loginTextView:
                loginTextView();
                break;
            case R.id.forgetPasswordTextView:
                forgetPasswordTextView();
                break;
        }
    }
}
