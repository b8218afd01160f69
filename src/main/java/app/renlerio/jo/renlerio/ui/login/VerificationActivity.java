/*
 * Screen where a user types a verification code for a phone number and is signed in once the
 * server confirms it. One of four start overloads packs the extras; getIntents copies them into
 * fields, and sendTextView picks one of three paths from them: an unverified Facebook account
 * checked against the phone-number extra, a Facebook account checked against the user model's
 * number, or a phone-and-password account. Each path calls UserOperater.verifyNumber and, on the
 * exact confirmation reply, signs in through SessionsOperator and clears the stack to
 * NavigationMainActivity. All server callbacks use the inherited context field, which onResume
 * points at this activity.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.renlerio.jo.renlerio.BaseActivity;
import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.Operators.Sessions.SessionsOperator;
import app.renlerio.jo.renlerio.core.Operators.Users.UserOperater;
import app.renlerio.jo.renlerio.core.helpers.Util;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.UseresModel.UserModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;

/**
 * Listens for its own clicks; onClick dispatches on view id to the send and contact handlers.
 */
public class VerificationActivity extends BaseActivity implements View.OnClickListener {


    private EditText verificationEditText;
    private TextView sendTextView;
    private LinearLayout contactUsLinearLayout;
    /**
     * User passed in EXTRA_USER_MODEL by three of the start overloads; the two paths other than
     * the unverified Facebook one read its phone number before any request is made.
     */
    private UserModel userModel;

    //Extras
    public static String EXTRA_USER_MODEL = "extra_user_model";
    /**
     * Read only by the phone-and-password path, which passes it to SessionsOperator.loginUser
     * after the code is accepted.
     */
    public static String EXTRA_PASSWORD = "extra_password";
    /**
     * Extra for the Facebook token that signInWithFacebook exchanges for a user once the number is
     * verified.
     */
    public static String EXTRA_FACEBOOK_AUTH = "extra_facebook_auth";
    public static String EXTRA_FACEBOOK_SIGN_UP = "extra_facebook_sign_up";

    /**
     * Phone number for the unverified Facebook path, which has no user model to read it from.
     */
    public static String EXTRA_FACEBOOK_PHONE_NUMBER = "extra_facebook_phone_number";

    private String facebookAuth;
    /**
     * facebookSignUp chooses the Facebook sign-in paths over phone-and-password login;
     * facebookNotVerified is only read when facebookSignUp is true and makes the code be checked
     * against phoneNumber instead of the user model's number.
     */
    private boolean facebookSignUp, facebookNotVerified;

    private String password, phoneNumber;


    /**
     * Starts the phone-and-password path: facebookSignUp stays false, so after verification the
     * model's phone number and this password go to loginUser. The cast means context must be an
     * AppCompatActivity, as in every overload.
     */
    public static void start(Context context, UserModel userModel, String password) {
        Intent starter = new Intent(context, VerificationActivity.class);
        starter.putExtra(EXTRA_USER_MODEL, userModel);
        starter.putExtra(EXTRA_PASSWORD, password);
        transitionTo((AppCompatActivity) context, starter);
    }

    /**
     * Starts the unverified Facebook path when both flags are true. The not-verified flag is
     * stored under LogInActivity's key, the same key getIntents reads, so both sides must keep
     * using it.
     */
    public static void start(Context context, String phoneNumber, String facebookAuth, boolean facebookSignUp, boolean facebookNotVerified) {
        Intent starter = new Intent(context, VerificationActivity.class);
        starter.putExtra(EXTRA_FACEBOOK_AUTH, facebookAuth);
        starter.putExtra(EXTRA_FACEBOOK_SIGN_UP, facebookSignUp);
        starter.putExtra(LogInActivity.EXTRA_FACEBOOK_NOT_VERIFIED, facebookNotVerified);
        starter.putExtra(EXTRA_FACEBOOK_PHONE_NUMBER, phoneNumber);

        transitionTo((AppCompatActivity) context, starter);
    }

    /**
     * Starts the verified Facebook path: the code is checked against the model's phone number,
     * then the token signs the user in.
     */
    public static void start(Context context, UserModel userModel, String facebookAuth, boolean facebookSignUp) {
        Intent starter = new Intent(context, VerificationActivity.class);
        starter.putExtra(EXTRA_USER_MODEL, userModel);
        starter.putExtra(EXTRA_FACEBOOK_AUTH, facebookAuth);
        starter.putExtra(EXTRA_FACEBOOK_SIGN_UP, facebookSignUp);

        transitionTo((AppCompatActivity) context, starter);
    }

    /**
     * Passes only the user, so password reads back as null and facebookSignUp as false, which
     * selects the phone-and-password path.
     */
    public static void start(Context context, UserModel userModel) {
        Intent starter = new Intent(context, VerificationActivity.class);
        starter.putExtra(EXTRA_USER_MODEL, userModel);
        transitionTo((AppCompatActivity) context, starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);

        // Views are looked up before initListeners attaches to them; swapping these two calls
        // would set listeners on null views.
        initViews();
        initListeners();
        getIntents();
        // Hides the status bar once the layout is set.
        removeTop();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Callbacks below use context for strings, dialogs and navigation, so it is pointed at
        // this activity whenever it comes back to the front.
        context = this;
    }

    /**
     * Absent extras leave defaults: null for the strings and the user model, false for both flags.
     */
    public void getIntents() {
        try {
            Intent intent = getIntent();
            userModel = intent.getParcelableExtra(EXTRA_USER_MODEL);
            password = intent.getStringExtra(EXTRA_PASSWORD);
            facebookAuth = intent.getStringExtra(EXTRA_FACEBOOK_AUTH);
            facebookSignUp = intent.getBooleanExtra(EXTRA_FACEBOOK_SIGN_UP, false);
            phoneNumber = intent.getStringExtra(EXTRA_FACEBOOK_PHONE_NUMBER);
            phoneNumber = intent.getStringExtra(EXTRA_FACEBOOK_PHONE_NUMBER);
            facebookNotVerified = intent.getBooleanExtra(LogInActivity.EXTRA_FACEBOOK_NOT_VERIFIED, false);


        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    private void removeTop() {
        // runOnUiThread runs the block at once when already on the UI thread, as it is when called
        // from onCreate.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // Both views route to this activity's onClick, which tells them apart by id.
        sendTextView.setOnClickListener(this);
        contactUsLinearLayout.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        try{
            // IDs come from activity_verification; a lookup that finds no view returns null.
            verificationEditText = findViewById(R.id.verificationEditText);
            sendTextView = findViewById(R.id.sendTextView);
            contactUsLinearLayout = findViewById(R.id.contactUsLinearLayout);
        }
       catch(Exception ex)
       {
           ex.getMessage();
       }
    }


    /**
     * Handles the send tap. Example: facebookSignUp true and facebookNotVerified true sends the
     * phoneNumber extra and the typed code; facebookSignUp true alone sends the model's number
     * after checking it is set and the code is not empty; facebookSignUp false makes the same
     * checks and then logs in with phone and password.
     */
    private void sendTextView() {
        if (facebookSignUp) {

            if (facebookNotVerified) {
                showProgressDialog();
                // The typed code goes to the server as is; the progress dialog shows until one of
                // the callbacks fires.
                UserOperater.verifyNumber(phoneNumber, verificationEditText.getText().toString(), new Operator.OnServerResponseListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        hideProgressDialog();
                        // Only this reply text, compared without case, continues to sign-in; any
                        // other success string just closes the progress dialog and leaves the user
                        // on this screen.
                        if (response.equalsIgnoreCase("User verified successfully.")) {
                            // Sign-in starts after hideProgressDialog, so no progress is shown
                            // while it is pending.
                            SessionsOperator.signInWithFacebook(facebookAuth, new Operator.OnServerResponseListener<UserModel>() {
                                @Override
                                public void onSuccess(UserModel response) {
                                    // Stores the returned user in LongTermManager, then
                                    // clearAndStart opens the main screen and finish closes this
                                    // one.
                                    LongTermManager.getInstance().setUserModel(response);
                                    NavigationMainActivity.clearAndStart(context);
                                    finish();
                                }

                                //if login with facebook token failed
                                @Override
                                public void onError(ErrorModel error) {
                                    hideProgressDialog();
                                    // The server's message decides the next screen: this one sends
                                    // the user back to LogInActivity with the token so they can
                                    // sign up.
                                    if ("You need to sign up first.".equalsIgnoreCase(error.getMessage())) {
                                        LogInActivity.start(context, true, facebookAuth);
                                    } else {
                                        // An unverified Facebook account gets an alert whose OK
                                        // reopens LogInActivity with the extra true flag.
                                        if ("Facebook user not verified.".equalsIgnoreCase(error.getMessage())) {
                                            showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), error.getMessage() != null ? error.getMessage() : context.getResources().getString(R.string.error_happend), new Click() {
                                                @Override
                                                public void onClick(View view, Dialog dialog) {
                                                    hideProgressDialog();
                                                    LogInActivity.start(context, true, facebookAuth, true);
                                                    dialog.dismiss();

                                                }
                                            }, true);


                                        } else {
                                            // Any other error shows its own message, or
                                            // error_happend when it has none.
                                            showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), error != null && error.getMessage() != null ? error.getMessage() : context.getResources().getString(R.string.error_happend), new Click() {
                                                @Override
                                                public void onClick(View view, Dialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            }, true);
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(ErrorModel error) {
                        hideProgressDialog();
                        // Verification failure shows the server message, or error_happend, and
                        // stays here so the code can be typed again.
                        showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), error != null && error.getMessage() != null ? error.getMessage() : context.getResources().getString(R.string.error_happend), new Click() {
                            @Override
                            public void onClick(View view, Dialog dialog) {
                                dialog.dismiss();
                            }
                        }, true);
                    }
                });
            } else {

                // Same flow as the unverified path, but the number comes from the user model; a
                // null number shows add_phone and an empty code shows wrong, both without a server
                // call.
                if (userModel.getPhoneNumber() != null) {
                    if (!TextUtils.isEmpty(verificationEditText.getText())) {
                        showProgressDialog();
                        UserOperater.verifyNumber(userModel.getPhoneNumber(), verificationEditText.getText().toString(), new Operator.OnServerResponseListener<String>() {
                            @Override
                            public void onSuccess(String response) {
                                hideProgressDialog();
                                // Same reply check as the unverified path before signing in with
                                // the token.
                                if (response.equalsIgnoreCase("User verified successfully.")) {

                                    SessionsOperator.signInWithFacebook(facebookAuth, new Operator.OnServerResponseListener<UserModel>() {
                                        @Override
                                        public void onSuccess(UserModel response) {

                                            LongTermManager.getInstance().setUserModel(response);
                                            NavigationMainActivity.clearAndStart(context);
                                            finish();
                                        }

                                        //if login with facebook token failed
                                        @Override
                                        public void onError(ErrorModel error) {
                                            hideProgressDialog();
                                            // Errors are handled as in the unverified path:
                                            // sign-up needed, unverified account, or a plain
                                            // alert.
                                            if ("You need to sign up first.".equalsIgnoreCase(error.getMessage())) {
                                                LogInActivity.start(context, true, facebookAuth);
                                            } else {
                                                if ("Facebook user not verified.".equalsIgnoreCase(error.getMessage())) {


                                                    showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), error.getMessage() != null ? error.getMessage() : context.getResources().getString(R.string.error_happend), new Click() {
                                                        @Override
                                                        public void onClick(View view, Dialog dialog) {
                                                            hideProgressDialog();
                                                            LogInActivity.start(context, true, facebookAuth, true);
                                                            dialog.dismiss();

                                                        }
                                                    }, true);
                                                } else {
                                                    showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), error != null && error.getMessage() != null ? error.getMessage() : context.getResources().getString(R.string.error_happend), new Click() {
                                                        @Override
                                                        public void onClick(View view, Dialog dialog) {
                                                            dialog.dismiss();
                                                        }
                                                    }, true);
                                                }
                                            }
                                        }
                                    });

                                }
                            }

                            @Override
                            public void onError(ErrorModel error) {
                                hideProgressDialog();
                                showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), error != null && error.getMessage() != null ? error.getMessage() : context.getResources().getString(R.string.error_happend), new Click() {
                                    @Override
                                    public void onClick(View view, Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                }, true);
                            }
                        });
                    } else
                        showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), Util.getString(R.string.wrong), new Click() {
                            @Override
                            public void onClick(View view, Dialog dialog) {
                                dialog.dismiss();
                            }
                        }, true);
                } else {
                    showRenlerioAlertDialog(context.getString(R.string.alert), Util.getString(R.string.ok), Util.getString(R.string.add_phone), new Click() {
                        @Override
                        public void onClick(View view, Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, true);
                }
            }

        } else {

            // Phone-and-password path: the same null-number and empty-code checks, then
            // verification followed by loginUser.
            if (userModel.getPhoneNumber() != null) {
                if (!TextUtils.isEmpty(verificationEditText.getText())) {
                    showProgressDialog();
                    UserOperater.verifyNumber(userModel.getPhoneNumber(), verificationEditText.getText().toString(), new Operator.OnServerResponseListener<String>() {
                        @Override
                        public void onSuccess(String response) {
                            hideProgressDialog();
                            if (response.equalsIgnoreCase("User verified successfully.")) {
                                // Logs in with the model's number and the password from
                                // EXTRA_PASSWORD.
                                SessionsOperator.loginUser(userModel.getPhoneNumber(), password, new Operator.OnServerResponseListener<UserModel>() {
                                    @Override
                                    public void onSuccess(UserModel response) {
                                        // On a successful login, clear the stack to the main
                                        // screen and close this one.
                                        NavigationMainActivity.clearAndStart(context);
                                        finish();
                                    }

                                    //if login with phone number and password failed
                                    @Override
                                    public void onError(ErrorModel error) {
                                        hideProgressDialog();
                                        // Login failure: the alert's OK closes this screen and
                                        // opens SignUpActivity.
                                        showRenlerioAlertDialog(context.getString(R.string.alert), Util.getString(R.string.ok), error != null && error.getMessage() != null ? error.getMessage() : Util.getString(R.string.error_happend), new Click() {
                                            @Override
                                            public void onClick(View view, Dialog dialog) {
                                                finish();
                                                dialog.dismiss();
                                                SignUpActivity.start(context);
                                            }
                                        }, true);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(ErrorModel error) {
                            hideProgressDialog();
                            // Verification failure keeps the user here with the server message or
                            // error_happend.
                            showRenlerioAlertDialog(context.getString(R.string.alert), Util.getString(R.string.ok), error != null && error.getMessage() != null ? error.getMessage() : Util.getString(R.string.error_happend), new Click() {
                                @Override
                                public void onClick(View view, Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }, true);
                        }
                    });
                } else
                    showRenlerioAlertDialog(context.getString(R.string.alert), Util.getString(R.string.ok), Util.getString(R.string.wrong), new Click() {
                        @Override
                        public void onClick(View view, Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, true);
            } else {
                showRenlerioAlertDialog(context.getString(R.string.alert), Util.getString(R.string.ok), Util.getString(R.string.add_phone), new Click() {
                    @Override
                    public void onClick(View view, Dialog dialog) {
                        dialog.dismiss();
                    }
                }, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the two views registered in initListeners reach here.
        switch (v.getId()) {
            case R.id.sendTextView:
                sendTextView();
                break;

            case R.id.contactUsLinearLayout:
                contactUsLinearLayout();

                break;
        }
    }



    private void contactUsLinearLayout() {
    }
}
