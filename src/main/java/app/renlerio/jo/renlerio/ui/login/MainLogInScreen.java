/*
 * Shows the login entry screen and sends the user to phone login, sign-up or a Facebook login
 * whose access token is then exchanged with the app server. onCreate must build the views and the
 * CallbackManager before it attaches the listeners and the Facebook callback, because both use
 * those fields. Facebook results reach the registered callback only through onActivityResult. On
 * success the screen requests the user's profile, then sends the stored token to SessionsOperator.
 * The server's reply either opens the main navigation or, depending on its error message, opens
 * LogInActivity or an alert. Eight or more taps on the title text open a dialog that switches the
 * server address.
 */
package app.renlerio.jo.renlerio.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import app.renlerio.jo.renlerio.core.helpers.Util;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.UseresModel.UserModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.SplashActivity;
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

public class MainLogInScreen extends BaseActivity implements View.OnClickListener {

    private TextView signUpTextView, loginScreenTextView;
    private LoginButton facebookLoginButton;
    private CallbackManager callbackManager;
    private ImageView logInWithPhoneNumberImageView;
    private ImageView logInWithFaceBookImageView;
    /**
     * Facebook access token from the last successful login, kept so that the server error branches
     * can pass it on to LogInActivity.
     */
    private String token;
    private LinearLayout signUpLinearLayout;
    /**
     * Counts taps on loginScreenTextView; it starts at 0 and is only ever incremented.
     */
    private int counter;

    public static void start(Context context) {
        Intent mainLogInScreenIntent = new Intent(context, MainLogInScreen.class);
        // Casts context to AppCompatActivity, so the caller must be one; a plain Context such as
        // the application context would throw ClassCastException.
        transitionTo((AppCompatActivity) context, mainLogInScreenIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_log_in_screen);
        // Called after setContentView; from onCreate the runnable runs on the UI thread and makes
        // the window fullscreen, hiding the status bar.
        removeTop();
        initViews();
        initListeners();
        // Must follow initViews, which creates callbackManager and finds facebookLoginButton;
        // otherwise registerCallback would receive null fields.
        faceBook();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the inherited context field that the click handlers and server callbacks use
        // to start screens and show toasts and dialogs.
        context = this;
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // callbackManager can be null if initViews failed before creating it; forwarding here
            // is what delivers the Facebook login result to the callback registered in faceBook.
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        try {
            signUpTextView = findViewById(R.id.signUpTextView);
            loginScreenTextView = findViewById(R.id.loginScreenTextView);
            facebookLoginButton = findViewById(R.id.facebookLoginButton);
            logInWithPhoneNumberImageView = findViewById(R.id.logInWithPhoneNumberImageView);
            logInWithFaceBookImageView = findViewById(R.id.logInWithFaceBookImageView);
            signUpLinearLayout = findViewById(R.id.signUpLinearLayout);
            callbackManager = CallbackManager.Factory.create();
            // ORs the underline flag into the existing paint flags so that the flags already set
            // are kept.
            signUpTextView.setPaintFlags(signUpTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } catch (Exception e) {
            // Exceptions here are swallowed, so any field assigned after the failing step stays
            // null.
            e.getMessage();
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        signUpLinearLayout.setOnClickListener(this);
        logInWithFaceBookImageView.setOnClickListener(this);
        logInWithPhoneNumberImageView.setOnClickListener(this);
        loginScreenTextView.setOnClickListener(this);
    }

    private void faceBook() {
        // Sets the read permissions on the hidden LoginButton, which logInWithFaceBook clicks
        // programmatically.
        facebookLoginButton.setReadPermissions(Arrays.asList(
                "public_profile", "user_birthday", "email", "user_friends"));
        facebookLoginButton.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        showProgressDialog();
                        // Saved to the field before the Graph request so that faceBookApiAuth and
                        // its error branches can reach it.
                        token = loginResult.getAccessToken().getToken();
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                                        try {
                                            // When the profile request completes, the saved token,
                                            // not the JSON result, goes to the server; the
                                            // progress dialog shown above is hidden by
                                            // faceBookApiAuth's callbacks or by this catch.
                                            faceBookApiAuth(token);
                                        } catch (Exception e) {
                                            hideProgressDialog();
                                            Log.d("TAG", e.getMessage());
                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();
                        // Asks the me request for the first name, last name, email and birthday
                        // fields.
                        parameters.putString("fields",
                                "first_name , last_name " + ", email , birthday ");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        Util.Trace("faceBook:onCancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // Copies the error text to the clipboard and also shows it in a long
                        // toast.
                        Util.copyToClipboard(context, exception.getMessage());
                        Toast.makeText(context, "Error" + exception, Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void faceBookApiAuth(String accessToken) {
        SessionsOperator.signInWithFacebook(accessToken, new Operator.OnServerResponseListener<UserModel>() {
            @Override
            public void onSuccess(UserModel data) {
                hideProgressDialog();
                NavigationMainActivity.clearAndStart(context);
                // finish() removes this login screen once NavigationMainActivity.clearAndStart has
                // been called.
                finish();
            }

            @Override
            public void onError(ErrorModel errorModel) {
                hideProgressDialog();
                // Branches on exact server message text, ignoring case; a reworded server message
                // falls into the generic alert, as does a null message.
                if ("You need to sign up first.".equalsIgnoreCase(errorModel.getMessage())) {
                    // The server reports that the account must sign up first: opens LogInActivity
                    // with the true flag and the Facebook token.
                    LogInActivity.start(context, true, token);
                } else if ("Facebook user not verified.".equalsIgnoreCase(errorModel.getMessage())) {
                    // Unverified Facebook user: shows the server message in an alert whose OK
                    // button opens LogInActivity with the token and a second true flag.
                    showRenlerioAlertDialog(context.getString(R.string.alert),
                            context.getResources().getString(R.string.ok),
                            errorModel.getMessage() != null ? errorModel.getMessage() : context.getResources().getString(R.string.error_happend),
                            new Click() {
                                @Override
                                public void onClick(View view, Dialog alertDialog) {
                                    hideProgressDialog();
                                    LogInActivity.start(context, true, token, true);
                                    alertDialog.dismiss();
                                }
                            }, true);
                } else {
                    // Any other message is shown in an alert that only closes itself, with the
                    // generic error string used when the message is null.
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
            }
        });
    }

    private void logInWithFaceBook() {
        // The visible image stands in for the Facebook LoginButton; clicking the button
        // programmatically starts the same login flow and callback.
        facebookLoginButton.performClick();
    }

    private void logInWithPhoneNumber() {
        LogInActivity.start(context);
    }

    private void signUp() {
        SignUpActivity.start(context);
    }

    // Hidden dialog that switches the server address by entering a code
    protected void alertDialogCustomize() {
        final Dialog dialogAndroidAppCus = new Dialog(this);
        dialogAndroidAppCus.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the dialog closes only when one of the two recognised codes is
        // entered.
        dialogAndroidAppCus.setCancelable(false);
        dialogAndroidAppCus.setContentView(R.layout.log_in_dialogs);
        Button yesstage = dialogAndroidAppCus.findViewById(R.id.yesButton);
        final EditText numberEditText = dialogAndroidAppCus.findViewById(R.id.numberEditText);
        yesstage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = numberEditText.getText().toString();
                // Only two fixed codes act; each saves a different server address through
                // LongTermManager, shows a toast naming the mode and restarts from SplashActivity,
                // while any other input leaves the dialog open.
                if (number.equalsIgnoreCase("8000")) {
                    dialogAndroidAppCus.dismiss();
                    LongTermManager.getInstance().setServerMainAddress("staging.shop-api.example/user");
                    Toast.makeText(context, "You are Staging now", Toast.LENGTH_LONG).show();
                    SplashActivity.clearAndStart(context);
                } else if (number.equalsIgnoreCase("2000")) {
                    dialogAndroidAppCus.dismiss();
                    LongTermManager.getInstance().setServerMainAddress("shop-api.example/user");
                    Toast.makeText(context, "You are Online now", Toast.LENGTH_LONG).show();
                    SplashActivity.clearAndStart(context);
                }
            }
        });
        dialogAndroidAppCus.show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; initListeners wires all four views to this listener.
        switch (v.getId()) {
            case R.id.signUpLinearLayout:
                signUp();
                break;
            case R.id.logInWithFaceBookImageView:
                logInWithFaceBook();
                break;
            case R.id.logInWithPhoneNumberImageView:
                logInWithPhoneNumber();
                break;
            case R.id.loginScreenTextView:
                ++counter;
                // Example: taps one to seven do nothing and the eighth opens the dialog; since
                // counter is never reset, the ninth tap opens another one.
                if (counter >= 8) {
                    alertDialogCustomize();
                }
                break;
        }
    }
}
