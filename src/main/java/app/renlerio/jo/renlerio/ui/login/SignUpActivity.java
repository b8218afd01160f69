/*
 * Lets a new user create an account, either with a name, phone number and password or through
 * Facebook login, and then sends them to verification, login or the main screen. onCreate builds
 * the views, wires the clicks, goes fullscreen and registers the Facebook callback, in that order,
 * because each later step uses fields that view setup fills. Form sign-up validates the phone
 * first, then checks the other fields, then calls UserOperater.signUp. Facebook sign-in stores the
 * access token in a field, runs a Graph "me" request, then passes the token to
 * SessionsOperator.signInWithFacebook. Server errors appear in alert dialogs, and some Facebook
 * errors redirect to LogInActivity carrying the token.
 */
package app.renlerio.jo.renlerio.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.renlerio.jo.renlerio.BaseActivity;
import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.Operators.Sessions.SessionsOperator;
import app.renlerio.jo.renlerio.core.Operators.Users.UserOperater;
import app.renlerio.jo.renlerio.core.helpers.Util;
import app.renlerio.jo.renlerio.core.models.UseresModel.UserModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Handles its own clicks through onClick, and uses the inherited context field together with the
 * progress and alert dialog helpers from BaseActivity.
 */
public class SignUpActivity extends BaseActivity implements View.OnClickListener {

    private TextView signUpTextView;
    private ImageView logInWithFaceBookImageView;
    private LinearLayout signUpLinearLayout;
    private TextView signUpGoTextView;
    private EditText phoneNumberEditText;
    private EditText passwordEditText;
    private EditText confirmPasswordEditText;
    private EditText nameEditText;
    /**
     * Created in initViews, and must exist before setupFacebookLogin registers with it and before
     * onActivityResult forwards results to it.
     */
    private CallbackManager callbackManager;
    private LoginButton facebookLoginButton;
    /**
     * Facebook access token string, set when Facebook login succeeds; faceBookApiAuth's error
     * branches read it so LogInActivity can carry on with the same token.
     */
    private String token;

    /**
     * The context is cast to AppCompatActivity, so callers must pass an activity of that type, or
     * the cast throws ClassCastException.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SignUpActivity.class);
        BaseActivity.transitionTo((AppCompatActivity) context, intent);
    }


    @Override


    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // Views are looked up before listeners are attached and before the Facebook button is
        // configured, since both later steps dereference the fields set here.
        initViews();
        initListeners();
        removeTop();
        setupFacebookLogin();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Points the shared context field at this activity each time it comes to the foreground,
        // so the callbacks and dialogs below use it.
        context = this;
    }


    private void removeTop() {
        // Posts the window flag change to the UI thread; FLAG_FULLSCREEN hides the status bar for
        // this window.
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
            logInWithFaceBookImageView = findViewById(R.id.logInWithFaceBookImageView);
            signUpLinearLayout = findViewById(R.id.signUpLinearLayout);
            signUpGoTextView = findViewById(R.id.signUpGoTextView);
            phoneNumberEditText = findViewById(R.id.phoneNumberEditText);
            passwordEditText = findViewById(R.id.passwordEditText);
            confirmPasswordEditText = findViewById(R.id.confirmPasswordEditText);
            facebookLoginButton = findViewById(R.id.facebookLoginButton);
            nameEditText = findViewById(R.id.nameEditText);

            // Created here so that setupFacebookLogin, which runs later in onCreate, has a manager
            // to register its callback with.
            callbackManager = CallbackManager.Factory.create();
            // ORs the underline flag into the current paint flags, so any flags already set stay
            // as they are.
            signUpTextView.setPaintFlags(signUpTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        } catch (Exception ex) {
            ex.getMessage();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Forwards the activity result to the Facebook SDK, which only invokes the callback
            // registered in setupFacebookLogin through this call; the null check covers initViews
            // failing before the manager was created.
            if (callbackManager != null)
                callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        signUpLinearLayout.setOnClickListener(this);
        signUpGoTextView.setOnClickListener(this);
        logInWithFaceBookImageView.setOnClickListener(this);
    }

    private void setupFacebookLogin() {
        // These read permissions are requested whenever login starts from this button.
        facebookLoginButton.setReadPermissions(Arrays.asList("public_profile", "user_birthday", "email", "user_friends"));

        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // The progress dialog stays up through both the Graph request and the server call;
                // it is hidden in faceBookApiAuth's callbacks or in the catch below.
                showProgressDialog();
                token = loginResult.getAccessToken().getToken();

                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            // Sign-in with the app server is given only the token stored in the
                            // field above.
                            faceBookApiAuth(token);
                        } catch (Exception e) {
                            hideProgressDialog();
                            Log.d("TAG", e.getMessage());
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Comma-separated list of profile fields asked for in the Graph "me" request.
                parameters.putString("fields", "first_name , last_name , email , birthday ");
                request.setParameters(parameters);
                // Runs the request asynchronously; onCompleted above is called when it finishes.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Util.Trace("faceBook:onCancel");
            }

            @Override
            public void onError(FacebookException e) {
                // Copies the error text to the clipboard, in addition to showing it in a long
                // toast.
                Util.copyToClipboard(context, e.getMessage());
                Toast.makeText(context, "Error" + e, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Exchanges the Facebook token for an app session; on success the task is cleared and the main
     * screen started, and this activity finishes.
     */
    private void faceBookApiAuth(final String faceBookToken) {
        SessionsOperator.signInWithFacebook(faceBookToken, new Operator.OnServerResponseListener<UserModel>() {
            @Override
            public void onSuccess(UserModel creationObject) {
                hideProgressDialog();
                NavigationMainActivity.clearAndStart(context);
                finish();

            }

            @Override
            public void onError(ErrorModel error) {
                hideProgressDialog();

                // Errors are told apart by exact server texts compared without case. The first
                // case goes straight to LogInActivity with the token; the second shows the message
                // first and, when confirmed, opens LogInActivity with an extra true flag.
                if ("You need to sign up first.".equalsIgnoreCase(error.getMessage())) {
                    LogInActivity.start(context, true, token);
                } else if ("Facebook user not verified.".equalsIgnoreCase(error.getMessage())) {
                    showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), error.getMessage() != null ? error.getMessage() : context.getResources().getString(R.string.error_happend),
                            new Click() {
                                @Override
                                public void onClick(View view, Dialog dialog) {
                                    hideProgressDialog();
                                    LogInActivity.start(context, true, token, true);
                                    dialog.dismiss();
                                }
                            }, true);
                } else {
                    // Any other error shows the server message, or the generic error string when
                    // there is none, and dismissing it leaves the user on this screen.
                    showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), error != null && error.getMessage() != null ? error.getMessage() : context.getResources().getString(R.string.error_happend),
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

    /**
     * Checks run in order and stop at the first failure, each showing its own alert and returning
     * false. Example: "791234567" passes all five checks; "079123456" fails the leading-zero
     * check; "79123456" has eight characters and fails the length check; "7912a4567" fails the
     * digits check; "891234567" fails the final leading-7 check.
     */
    private boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), context.getResources().getString(R.string.add_phone), new Click() {
                @Override
                public void onClick(View view, Dialog dialog) {
                    dialog.dismiss();
                }
            }, true);
            return false;
        }
        if (phone.startsWith("0")) {
            showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), context.getResources().getString(R.string.add_valid_phone), new Click() {
                @Override
                public void onClick(View view, Dialog dialog) {
                    dialog.dismiss();
                }
            }, true);
            return false;
        }
        // Accepts exactly nine characters, shorter or longer both fail.
        if (phone.length() < 9 || phone.length() > 9) {
            showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), context.getResources().getString(R.string.add_valid_phonea), new Click() {
                @Override
                public void onClick(View view, Dialog dialog) {
                    dialog.dismiss();
                }
            }, true);
            return false;
        }
        if (!TextUtils.isDigitsOnly(phone)) {
            showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), context.getResources().getString(R.string.add_valid_phoneadd), new Click() {
                @Override
                public void onClick(View view, Dialog dialog) {
                    dialog.dismiss();
                }
            }, true);
            return false;
        }
        // Reuses the same message string as the length check.
        if (!phone.startsWith("7")) {
            showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), context.getResources().getString(R.string.add_valid_phonea), new Click() {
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
     * The phone is validated first, then the name must be non-empty, then both password fields
     * must be non-empty and equal as exact strings; each failing step shows one alert and stops
     * before any server call.
     */
    private void attemptSignUp() {
        if (isValidPhone(phoneNumberEditText.getText().toString())) {
            if (!TextUtils.isEmpty(nameEditText.getText())) {
                if (!TextUtils.isEmpty(phoneNumberEditText.getText())) {
                    // An empty password, an empty confirmation or a mismatch all lead to the same
                    // add_your_password alert.
                    if (!TextUtils.isEmpty(passwordEditText.getText()) && !TextUtils.isEmpty(confirmPasswordEditText.getText()) && confirmPasswordEditText.getText().toString().equals(passwordEditText.getText().toString())) {
                        showProgressDialog();
                        UserOperater.signUp(nameEditText.getText().toString(), phoneNumberEditText.getText().toString(), passwordEditText.getText().toString(),
                                new Operator.OnServerResponseListener<UserModel>() {
                                    @Override
                                    public void onSuccess(UserModel creationObject) {
                                        hideProgressDialog();
                                        // The password text is read again when the response
                                        // arrives and passed to the verification screen along with
                                        // the returned user.
                                        VerificationActivity.start(context, creationObject, passwordEditText.getText().toString());
                                    }

                                    @Override
                                    public void onError(ErrorModel error) {
                                        hideProgressDialog();
                                        showRenlerioAlertDialog(context.getString(R.string.alert), Util.getString(R.string.ok), error != null && error.getMessage() != null ? error.getMessage() : context.getResources().getString(R.string.error_happend),
                                                new BaseActivity.Click() {
                                                    @Override
                                                    public void onClick(View view, Dialog dialog) {

                                                        // Confirming a server error closes this activity
                                                        // instead of returning to the form.
                                                        finish();
                                                        dialog.dismiss();
                                                    }
                                                }, true);
                                    }


                                });
                    } else {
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
            } else {
                showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), context.getResources().getString(R.string.add_first_name), new Click() {
                    @Override
                    public void onClick(View view, Dialog dialog) {
                        dialog.dismiss();
                    }
                }, true);

            }
        }
    }

    private void openLogIn() {
        // Finishing here keeps this screen from staying beneath the login screen.
        LogInActivity.start(context);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.signUpLinearLayout:
                openLogIn();
                break;

            case R.id.signUpGoTextView:
                attemptSignUp();
                break;

            case R.id.logInWithFaceBookImageView:
                // The image starts Facebook login by clicking the LoginButton, so the result
                // reaches the callback registered in setupFacebookLogin.
                facebookLoginButton.performClick();
                break;

        }

    }

}
