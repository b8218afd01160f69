/*
 * Drives the account screens under Robolectric against the stub server. Most tests first prepare
 * accounts through the app's request code (StubbedApp.call), launch the app to its main screen,
 * and then click through the real activities. They follow each started intent with
 * StubbedApp.follow and use StubbedApp.waitFor for server answers that arrive later. Alerts are
 * read from the latest dialog's mainTextView and dismissed with its noButton. The tests share
 * state through the LongTermManager singleton, the latest-dialog record and each activity's
 * started-activity queue. The helpers peek or drain that queue in a set order so that waits see
 * only the intent they expect. Facebook sign-in is simulated by handing the SDK's own login
 * activity a token result.
 */
package app.renlerio.jo.renlerio.accounts;

import static app.renlerio.jo.renlerio.StubbedApp.newPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.facebook.login.LoginManager;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.StubbedApp;
import app.renlerio.jo.renlerio.core.Operators.FacebookUsers.SignUpWithFacebook;
import app.renlerio.jo.renlerio.core.Operators.Sessions.SessionsOperator;
import app.renlerio.jo.renlerio.core.Operators.Users.UserOperater;
import app.renlerio.jo.renlerio.core.configuration.Config;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.UseresModel.UserModel;
import app.renlerio.jo.renlerio.ui.SplashActivity;
import app.renlerio.jo.renlerio.ui.activities.EditProfileActivity;
import app.renlerio.jo.renlerio.ui.activities.ProfileActivity;
import app.renlerio.jo.renlerio.ui.login.ForgotPasswordActivity;
import app.renlerio.jo.renlerio.ui.login.LogInActivity;
import app.renlerio.jo.renlerio.ui.login.MainLogInScreen;
import app.renlerio.jo.renlerio.ui.login.ResetPasswordActivity;
import app.renlerio.jo.renlerio.ui.login.SignUpActivity;
import app.renlerio.jo.renlerio.ui.login.VerificationActivity;
import app.renlerio.jo.renlerio.ui.login.VerificationCodeActivity;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;
import stubserver.StubServer;

/**
 * The account jobs (issue 5) run from the app's start through the real screens against the stub
 * server: J23 login hub (Facebook and the hidden server switch), J24 phone login, J25 sign-up,
 * J26 verification, J27 forgotten password, J28 profile, J30 log-out; then each screen's field
 * checks and error branches.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    // ---------------------------------------------------------------- J23 login hub

    @Test
    public void facebookLogInFromTheGiftButtonReachesTheMainScreen() {
        StubbedApp.server();
        // nanoTime makes the Facebook token text one the stub server has not seen in earlier runs
        // of this JVM.
        String fbToken = "fb-" + System.nanoTime(), phone = newPhone();
        // The Facebook account is registered and verified beforehand, so the screen's Facebook
        // login should be accepted outright.
        StubbedApp.<UserModel>call("the server's answer", l -> SignUpWithFacebook.signUpWithFacebook(fbToken, phone, l));
        StubbedApp.<String>call("the server's answer", l -> UserOperater.verifyNumber(phone, StubServer.start().sentPin(phone), l));

        NavigationMainActivity main = startApp();
        // For a guest, the gift button leads to the login hub, but only after its join alert.
        MainLogInScreen hub = hubFromGiftButton(main);
        facebookSignIn(hub, R.id.logInWithFaceBookImageView, fbToken);

        // The server's answer arrives later, so the wait polls the hub's started activities. It
        // only peeks, which leaves the intent in place for assertStarted.
        StubbedApp.waitFor("the main screen", () -> shadowOf(hub).peekNextStartedActivity() != null);
        assertStarted(hub, NavigationMainActivity.class);
        // The hub finishes itself after starting the main screen.
        assertTrue(hub.isFinishing());
        assertEquals(phone, LongTermManager.getInstance().getUserModel().getPhoneNumber());
        assertFalse(LongTermManager.getInstance().isGuest());
    }

    @Test
    public void facebookAccountsTheServerRefusesGoToThePhoneStep() {
        StubbedApp.server();
        // The unknown token is never registered. The unverified one is registered with a phone
        // number but left without its PIN check.
        String unknown = "fb-" + System.nanoTime(), unverified = "fb-" + System.nanoTime(), phone = newPhone();
        // Only the Facebook sign-up runs here; no verification follows, which is what makes this
        // account unverified.
        StubbedApp.<UserModel>call("the server's answer", l -> SignUpWithFacebook.signUpWithFacebook(unverified, phone, l));
        NavigationMainActivity main = startApp();
        MainLogInScreen hub = hubFromDrawer(main);

        // "You need to sign up first.": the phone step of a Facebook sign-up, then its verification
        facebookSignIn(hub, R.id.logInWithFaceBookImageView, unknown);
        StubbedApp.waitFor("the phone step", () -> shadowOf(hub).peekNextStartedActivity() != null);
        LogInActivity phoneStep = StubbedApp.follow(hub, LogInActivity.class);
        // The phone step carries the unknown Facebook token as an extra, so the number typed next
        // is tied to that token.
        assertEquals(unknown, phoneStep.getIntent().getStringExtra(LogInActivity.EXTRA_FACEBOOK_AUTH));
        // In this mode the password row is hidden and the title asks for a phone number instead of
        // offering a login.
        assertEquals(View.GONE, phoneStep.findViewById(R.id.passwordLinearLayout).getVisibility());
        assertEquals(text(R.string.add_phone), ((TextView) phoneStep.findViewById(R.id.signInTextView)).getText().toString());
        String newcomer = newPhone();
        type(phoneStep, R.id.phoneNumberEditText, newcomer);
        phoneStep.findViewById(R.id.loginTextView).performClick();
        StubbedApp.waitFor("the verification screen", () -> shadowOf(phoneStep).peekNextStartedActivity() != null);
        // Entering the PIN sent to the new number finishes the Facebook sign-up and logs that
        // number's user in.
        enterSentPin(StubbedApp.follow(phoneStep, VerificationActivity.class), newcomer);
        assertEquals(newcomer, LongTermManager.getInstance().getUserModel().getPhoneNumber());

        // "Facebook user not verified.": told so, then the phone step straight to verification
        facebookSignIn(hub, R.id.logInWithFaceBookImageView, unverified);
        // The refusal is shown as an alert once the server answers, so the test waits for it
        // before reading it.
        waitForAlert();
        assertAlert("Facebook user not verified.");
        // The phone step is followed after assertAlert taps the alert's button. It is started with
        // the not-verified flag rather than with the Facebook token.
        LogInActivity verifyStep = StubbedApp.follow(hub, LogInActivity.class);
        assertTrue(verifyStep.getIntent().getBooleanExtra(LogInActivity.EXTRA_FACEBOOK_NOT_VERIFIED, false));
        type(verifyStep, R.id.phoneNumberEditText, phone);
        verifyStep.findViewById(R.id.loginTextView).performClick();
        enterSentPin(StubbedApp.follow(verifyStep, VerificationActivity.class), phone);
        assertEquals(phone, LongTermManager.getInstance().getUserModel().getPhoneNumber());
    }

    @Test
    public void eightTapsOnTheTitleSwitchTheServerAndRestartFromTheSplash() {
        StubbedApp.server();
        NavigationMainActivity main = startApp();
        // Captured before the switch, so the last line can show that the switch does not change
        // the address in the running process.
        String live = Config.SERVER_URL_LIVE; // read by the main screen's first requests
        MainLogInScreen hub = hubFromGiftButton(main);
        // This is the join alert already dismissed by hubFromGiftButton. If it is still the latest
        // dialog after the taps, no new dialog opened.
        Dialog before = ShadowDialog.getLatestDialog();
        // tap runs from 1 to 7, so this is seven taps, one short of the number that opens the
        // server dialog.
        for (int tap = 1; tap < 8; tap++)
            hub.findViewById(R.id.loginScreenTextView).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());

        // The eighth tap opens the code dialog.
        hub.findViewById(R.id.loginScreenTextView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.numberEditText)).setText("1234");
        // The code 1234 selects no server: the dialog stays open and no restart is started.
        dialog.findViewById(R.id.yesButton).performClick();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(hub).peekNextStartedActivity());

        ((EditText) dialog.findViewById(R.id.numberEditText)).setText("8000");
        // The code 8000 selects staging. The dialog closes, a toast confirms it, the staging
        // address is stored in preferences, and the splash screen is started.
        dialog.findViewById(R.id.yesButton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("You are Staging now", ShadowToast.getTextOfLatestToast());
        assertEquals("staging.shop-api.example/user", storedServerAddress());
        Intent restart = shadowOf(hub).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the splash screen start a new task without the screens
        // behind it.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // A single further tap now opens the dialog again, so the tap count does not start over
        // after a switch.
        hub.findViewById(R.id.loginScreenTextView).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.numberEditText)).setText("2000");
        // The code 2000 switches back to the live server and stores its address in place of the
        // staging one.
        dialog.findViewById(R.id.yesButton).performClick();
        assertEquals("You are Online now", ShadowToast.getTextOfLatestToast());
        assertEquals("shop-api.example/user", storedServerAddress());
        assertNotNull(StubbedApp.follow(hub, SplashActivity.class));
        // the running process keeps the address it started with
        assertEquals(live, Config.SERVER_URL_LIVE);
    }

    // ---------------------------------------------------------------- J24 phone login

    @Test
    public void phoneLogInReturnsToTheMainScreenWithUserAndToken() {
        StubbedApp.server();
        String phone = newPhone();
        signUpVerified("Omar", phone, "pass1234");
        NavigationMainActivity main = startApp();
        // For a guest the drawer's account row reads login and opens the hub, where the phone
        // button leads to LogInActivity.
        LogInActivity login = phoneLogIn(hubFromDrawer(main));

        // The account was signed up and verified through requests, so only the login itself goes
        // through the screen.
        logIn(login, phone, "pass1234");
        StubbedApp.waitFor("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertStarted(login, NavigationMainActivity.class);
        // After a successful login the screen finishes itself as it starts the main screen.
        assertTrue(login.isFinishing());
        assertEquals("Omar", LongTermManager.getInstance().getUserModel().getFirstName());
        assertEquals(phone, LongTermManager.getInstance().getUserModel().getPhoneNumber());
        assertFalse(LongTermManager.getInstance().isGuest());
    }

    @Test
    public void phoneLogInChecksTheNumberAndPassword() {
        StubbedApp.server();
        // The screen is built on its own without the app's start. Its field checks run before any
        // request, so each alert is already showing and needs no wait.
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        logIn(login, "", "x");
        assertAlert(text(R.string.add_phone));
        // These cases show the number rules. An empty number gives add_phone, and a leading 0
        // gives add_valid_phone. Eight digits, or nine starting with 8, give add_valid_phonea, and
        // a letter gives add_valid_phoneadd. Only then is the password checked, as 791234567 with
        // an empty password shows.
        logIn(login, "0791234567", "x");
        assertAlert(text(R.string.add_valid_phone));
        logIn(login, "79123456", "x");
        assertAlert(text(R.string.add_valid_phonea));
        logIn(login, "79123456a", "x");
        assertAlert(text(R.string.add_valid_phoneadd));
        logIn(login, "891234567", "x");
        assertAlert(text(R.string.add_valid_phonea));
        logIn(login, "791234567", "");
        assertAlert(text(R.string.add_your_password));

        String phone = newPhone();
        signUpVerified("Omar", phone, "pass1234");
        logIn(login, phone, "wrong-one");
        waitForAlert();
        // The alert shows the server's message followed by a space and the app's own trys text.
        assertAlert("Invalid Phone Number or Password. " + text(R.string.trys));
        assertFalse(login.isFinishing());
        // The refused login leaves the screen open and the app still a guest.
        assertTrue(LongTermManager.getInstance().isGuest());
    }

    // ---------------------------------------------------------------- J25 sign up (and J26 from it)

    @Test
    public void signUpCreatesTheUserWhoIsVerifiedAndLoggedIn() {
        StubbedApp.server();
        String phone = newPhone();
        NavigationMainActivity main = startApp();
        MainLogInScreen hub = hubFromGiftButton(main);
        // The hub's sign-up row opens SignUpActivity.
        hub.findViewById(R.id.signUpLinearLayout).performClick();
        SignUpActivity signUp = StubbedApp.follow(hub, SignUpActivity.class);

        signUp(signUp, "Lina", phone, "secret99", "secret99");
        StubbedApp.waitFor("the verification screen", () -> shadowOf(signUp).peekNextStartedActivity() != null);
        VerificationActivity verification = StubbedApp.follow(signUp, VerificationActivity.class);
        // The verification screen receives the created user as a parcelable extra, already
        // carrying the id the server gave it.
        UserModel created = verification.getIntent().getParcelableExtra(VerificationActivity.EXTRA_USER_MODEL);
        assertNotNull(created.getId());
        assertEquals(phone, created.getPhoneNumber());

        enterSentPin(verification, phone);
        // After the PIN, the stored user is the same one the sign-up created, so the sign-up leads
        // straight to a logged-in user.
        assertEquals(created.getId(), LongTermManager.getInstance().getUserModel().getId());
        assertEquals("Lina", LongTermManager.getInstance().getUserModel().getFirstName());
        assertFalse(LongTermManager.getInstance().isGuest());
    }

    @Test
    public void signUpChecksItsFieldsAndATakenNumber() {
        StubbedApp.server();
        // The SDK's init provider is started here, as startApp would start it, because this screen
        // is built directly.
        startFacebookSdk();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        signUp(signUp, "Lina", "", "a", "a");
        assertAlert(text(R.string.add_phone));
        signUp(signUp, "Lina", "0791234567", "a", "a");
        assertAlert(text(R.string.add_valid_phone));
        // Seven digits give the same length message as eight did on the login screen.
        signUp(signUp, "Lina", "7912345", "a", "a");
        assertAlert(text(R.string.add_valid_phonea));
        signUp(signUp, "Lina", "7912345a7", "a", "a");
        assertAlert(text(R.string.add_valid_phoneadd));
        signUp(signUp, "", "791234567", "a", "a");
        assertAlert(text(R.string.add_first_name));
        // Mismatched passwords give the same add_your_password alert as an empty one.
        signUp(signUp, "Lina", "791234567", "a", "b");
        assertAlert(text(R.string.add_your_password));

        String taken = newPhone();
        signUpVerified("Omar", taken, "pass1234");
        signUp(signUp, "Lina", taken, "a", "a");
        waitForAlert();
        // A taken number is refused by the server, and the alert shows its error list as raw JSON
        // text.
        assertAlert("[\"Phone number has already been taken\"]");
        // Unlike the login screen, the sign-up screen finishes itself after this server error.
        assertTrue(signUp.isFinishing());
    }

    // ---------------------------------------------------------------- J26 verification

    @Test
    public void anUnverifiedUserLoggingInIsVerifiedAndLoggedIn() {
        StubbedApp.server();
        String phone = newPhone();
        // The account is only signed up, not verified, so logging in through the screen takes the
        // verification branch.
        StubbedApp.<UserModel>call("the server's answer", l -> UserOperater.signUp("Sami", phone, "pass1234", l));
        NavigationMainActivity main = startApp();
        LogInActivity login = phoneLogIn(hubFromDrawer(main));

        logIn(login, phone, "pass1234");
        waitForAlert();
        assertAlert("User not verified.");
        // Once the alert is dismissed, the login screen has started verification for this number,
        // and entering its PIN logs the user in.
        enterSentPin(StubbedApp.follow(login, VerificationActivity.class), phone);
        assertEquals("Sami", LongTermManager.getInstance().getUserModel().getFirstName());
        assertFalse(LongTermManager.getInstance().isGuest());
    }

    // ---------------------------------------------------------------- J27 forgotten password

    @Test
    public void aForgottenPasswordIsResetAndOnlyTheNewOneLogsIn() {
        StubbedApp.server();
        String phone = newPhone();
        signUpVerified("Rami", phone, "old-pass");
        NavigationMainActivity main = startApp();
        LogInActivity login = phoneLogIn(hubFromDrawer(main));
        // The login screen's forgotten-password link opens ForgotPasswordActivity.
        login.findViewById(R.id.forgetPasswordTextView).performClick();
        ForgotPasswordActivity forgot = StubbedApp.follow(login, ForgotPasswordActivity.class);

        type(forgot, R.id.phoneNumberEditText, phone);
        forgot.findViewById(R.id.loginTextView).performClick();
        // The PIN screen opens only after the server accepts the number, hence the wait.
        StubbedApp.waitFor("the PIN screen", () -> shadowOf(forgot).peekNextStartedActivity() != null);
        VerificationCodeActivity pin = StubbedApp.follow(forgot, VerificationCodeActivity.class);
        // The PIN comes from the stub server for this number, as it would from the SMS.
        type(pin, R.id.verficationCodeEditText, StubServer.start().sentPin(phone));
        pin.findViewById(R.id.loginTextView).performClick();
        StubbedApp.waitFor("the new-password screen", () -> shadowOf(pin).peekNextStartedActivity() != null);
        ResetPasswordActivity reset = StubbedApp.follow(pin, ResetPasswordActivity.class);
        type(reset, R.id.passwordEditText, "new-pass");
        type(reset, R.id.confirmPasswordEditText, "new-pass");
        reset.findViewById(R.id.loginTextView).performClick();
        // After the new password is saved, the reset screen returns to a login screen.
        StubbedApp.waitFor("the login screen", () -> shadowOf(reset).peekNextStartedActivity() != null);

        LogInActivity again = StubbedApp.follow(reset, LogInActivity.class);
        logIn(again, phone, "old-pass");
        waitForAlert();
        // The old password is now refused with the same message as any wrong password.
        assertAlert("Invalid Phone Number or Password. " + text(R.string.trys));
        logIn(again, phone, "new-pass");
        StubbedApp.waitFor("the main screen", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertStarted(again, NavigationMainActivity.class);
        assertEquals(phone, LongTermManager.getInstance().getUserModel().getPhoneNumber());
    }

    @Test
    public void forgottenPasswordScreensCheckTheirFields() {
        StubbedApp.server();
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        // An empty number is caught on the screen with no request sent.
        forgot.findViewById(R.id.loginTextView).performClick();
        assertAlert(text(R.string.add_phone));
        type(forgot, R.id.phoneNumberEditText, newPhone());
        forgot.findViewById(R.id.loginTextView).performClick();
        waitForAlert();
        assertAlert("Phone number not found.");
        // An unknown number is refused by the server, and the PIN screen is never started.
        assertNull(shadowOf(forgot).peekNextStartedActivity());

        // The reset screen is built directly with a phone number and a placeholder token. Its
        // password checks run before any request, so those values are never used.
        Intent resetIntent = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class)
                .putExtra(ResetPasswordActivity.EXTRA_PHONE_NUMBER, newPhone()).putExtra(ResetPasswordActivity.TOKEN, "t");
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, resetIntent).setup().get();
        reset.findViewById(R.id.loginTextView).performClick();
        assertAlert(text(R.string.add_your_password));
        type(reset, R.id.passwordEditText, "new-pass");
        type(reset, R.id.confirmPasswordEditText, "new-pas");
        reset.findViewById(R.id.loginTextView).performClick();
        // Mismatched passwords fail with the same message as empty ones; the two entries differ by
        // one letter.
        assertAlert(text(R.string.add_your_password));

        // the PIN screen opens empty and sends only what is typed
        VerificationCodeActivity pin = Robolectric.buildActivity(VerificationCodeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                VerificationCodeActivity.class).putExtra(VerificationCodeActivity.EXTRA_PHONE_NUMBER, newPhone())).setup().get();
        pin.findViewById(R.id.loginTextView).performClick();
        // Tapping send with nothing typed gives the wrong alert and sends nothing.
        assertAlert(text(R.string.wrong));
        type(pin, R.id.verficationCodeEditText, "1234");
        pin.findViewById(R.id.loginTextView).performClick();
        waitForAlert();
        // The typed PIN is sent for an unknown number, and the server's refusal comes back as the
        // alert.
        assertAlert("Phone number not found.");
    }

    // ---------------------------------------------------------------- J28 profile

    @Test
    public void profileShowsTheUserAndEditsReachTheServer() {
        StubbedApp.server();
        String phone = newPhone();
        // The first name is stored in lower case, which lets the profile's capitalisation be seen
        // below.
        signUpVerified("nour", phone, "pass1234");
        // Logging in through the request code before launch makes the main screen open with a
        // stored user and token.
        StubbedApp.<UserModel>call("the server's answer", l -> SessionsOperator.loginUser(phone, "pass1234", l));
        NavigationMainActivity main = startApp();

        // For a logged-in user the gift button opens the profile directly, with no join alert.
        ProfileActivity profile = profileFromGiftButton(main);
        // The shown name is capitalised. trim drops the whitespace the screen keeps around it.
        assertEquals("Nour", textOf(profile, R.id.userNameTextView).trim());
        // The phone is shown with the +962 country code and a space before the stored number.
        assertEquals("+962 " + phone, textOf(profile, R.id.phoneTextView));

        profile.findViewById(R.id.editPersonalInformationImageView).performClick();
        EditProfileActivity personal = StubbedApp.follow(profile, EditProfileActivity.class);
        assertEquals("Nour", textOf(personal, R.id.userNameEditText));
        type(personal, R.id.userNameEditText, "Nour Haddad");
        type(personal, R.id.emailEditText, "nour@example.com");
        personal.findViewById(R.id.confirmButton).performClick();
        // The edit screen finishes only after the server accepts the change, so finishing marks
        // the save.
        StubbedApp.waitFor("the saved name", personal::isFinishing);
        assertEquals("nour@example.com", LongTermManager.getInstance().getUserModel().getEmail());

        profile.findViewById(R.id.editSecurityInformationImageView).performClick();
        EditProfileActivity security = StubbedApp.follow(profile, EditProfileActivity.class);
        editSecurity(security, "not-my-pass", "pass5678", "pass5678");
        waitForAlert();
        // A wrong old password is refused by the server, and the screen stays open for the retry
        // below.
        assertAlert("Old password is wrong.");
        editSecurity(security, "pass1234", "pass5678", "pass5678");
        StubbedApp.waitFor("the saved password", security::isFinishing);

        // Reopening the profile from the gift button shows the values as they now are.
        ProfileActivity reopened = profileFromGiftButton(main);
        assertEquals("Nour Haddad", textOf(reopened, R.id.userNameTextView).trim());
        // the profile shows the e-mail with its first letter capitalised
        assertEquals("nour@example.com", textOf(reopened, R.id.emailTextView).toLowerCase());
        // After the change the old password no longer logs in, and the new one does, returning the
        // edited name.
        assertEquals("Invalid Phone Number or Password.", StubbedApp.<UserModel>ask("the server's answer", l -> SessionsOperator.loginUser(phone, "pass1234", l)).error);
        assertEquals("Nour Haddad", StubbedApp.<UserModel>call("the server's answer", l -> SessionsOperator.loginUser(phone, "pass5678", l)).getFirstName());
    }

    @Test
    public void editProfileChecksItsFields() {
        StubbedApp.server();
        // STATE_EXTRA false opens the personal form (name and e-mail); true, below, opens the
        // password form.
        EditProfileActivity personal = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent().putExtra(EditProfileActivity.STATE_EXTRA, false)).setup().get();
        editPersonal(personal, "", "a@b.co");
        assertAlert(text(R.string.add_your_name));
        editPersonal(personal, "Nour", "");
        assertAlert(text(R.string.add_your_email));
        editPersonal(personal, "Nour", "nour@");
        // An e-mail missing its domain is rejected on the screen with the email_empty_error text.
        assertAlert(text(R.string.email_empty_error));

        EditProfileActivity security = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent().putExtra(EditProfileActivity.STATE_EXTRA, true)).setup().get();
        editSecurity(security, "", "n", "n");
        // The password form's messages are fixed English text, not string resources, so they are
        // compared as written.
        assertAlert("Add old password");
        editSecurity(security, "o", "", "n");
        assertAlert("Add new password");
        editSecurity(security, "o", "n", "");
        assertAlert("confirm password");
        editSecurity(security, "o", "n", "m");
        assertAlert("Wrong confirm password");
        // None of the failed checks closed the screen; only the cancel button does.
        assertFalse(security.isFinishing());
        security.findViewById(R.id.cancelButton).performClick();
        assertTrue(security.isFinishing());
    }

    // ---------------------------------------------------------------- J30 log out

    @Test
    public void logOutEndsTheSessionAndRestartsLoggedOut() {
        StubbedApp.server();
        String phone = newPhone();
        signUpVerified("Huda", phone, "pass1234");
        StubbedApp.<UserModel>call("the server's answer", l -> SessionsOperator.loginUser(phone, "pass1234", l));
        // The token is kept so that it can be put back after log-out, to show that the server
        // ended it.
        String token = LongTermManager.getInstance().getAuthToken();
        NavigationMainActivity main = startApp();
        assertEquals(text(R.string.logout), accountRowTitle(main));
        // For a logged-in user the drawer header greets them by first name.
        assertEquals(text(R.string.welcome) + " Huda", textOf(main, R.id.userNameTextView));

        // Tapping the row while logged in logs out: the main screen finishes, the stored user is
        // cleared and the app becomes a guest again.
        accountRow(main).performClick();
        assertTrue(main.isFinishing());
        assertNull(LongTermManager.getInstance().getUserModel());
        assertTrue(LongTermManager.getInstance().isGuest());
        SplashActivity splash = StubbedApp.follow(main, SplashActivity.class);
        // Advances the main looper 1400 ms so the splash screen's delayed start of the main screen
        // runs before it is followed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        NavigationMainActivity restarted = StubbedApp.follow(splash, NavigationMainActivity.class);
        assertEquals(text(R.string.login), accountRowTitle(restarted));
        // Logged out, the header shows the grocerie text instead of a greeting.
        assertEquals(text(R.string.grocerie), textOf(restarted, R.id.userNameTextView));

        // the old token no longer opens the session on the server
        LongTermManager.getInstance().setAuthToken(token);
        // The wait repeats the update until the server refuses it, so the result does not depend
        // on when the log-out reached the server.
        StubbedApp.waitFor("the session's end", () -> "Please log in first.".equals(
                StubbedApp.<UserModel>ask("the server's answer", l -> UserOperater.updateUserNameAndEmail("Huda", "huda@example.com", l)).error));
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the app from its launcher activity, as LaunchTest does, up to the main screen. */
    private static NavigationMainActivity startApp() {
        startFacebookSdk();
        return StubbedApp.launch();
    }

    /**
     * Starts the Facebook SDK's init provider from the manifest, as Android does when the process
     * starts (Robolectric creates manifest providers only on first use).
     */
    private static void startFacebookSdk() {
        // Acquiring a client for the provider's authority (package name plus
        // .FacebookInitProvider) makes Robolectric create the provider. The client is then closed,
        // and the provider stays created.
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient(RuntimeEnvironment.getApplication().getPackageName() + ".FacebookInitProvider")
                .close();
    }

    /**
     * Taps a Facebook button: the real SDK runs up to the Facebook login activity it starts; that
     * activity's answer (Facebook's sign-in service can't be had here) comes back as its result,
     * an access token whose text is fbToken, which the SDK hands to the screen's callback.
     */
    private static void facebookSignIn(Activity screen, int buttonId, String fbToken) {
        // the SDK's session lives as long as the JVM: none is left from an earlier attempt
        LoginManager.getInstance().logOut();
        screen.findViewById(buttonId).performClick();
        // Running the looper lets the SDK start its login activity after the click.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        // Robolectric also lists it among the started activities: taken off, the waits that
        // follow see only the screen the app starts on the server's answer
        assertEquals(started.intent, shadowOf(screen).getNextStartedActivity());
        // The SDK packs its login request in a bundle. The bundle needs the SDK's class loader
        // before getParcelable can rebuild LoginClient.Request.
        Bundle extras = started.intent.getBundleExtra(LoginFragment.REQUEST_KEY);
        extras.setClassLoader(LoginClient.Request.class.getClassLoader());
        LoginClient.Request request = extras.getParcelable(LoginFragment.EXTRA_REQUEST);
        // The request must carry the app id from the facebook_app_id resource, which shows the SDK
        // was set up from the app's own resources.
        assertEquals(text(R.string.facebook_app_id), request.getApplicationId());
        // The token's text is fbToken, its user id is unique per call, and it expires 3,600,000 ms
        // (one hour) after now. It also keeps the permissions the request asked for.
        AccessToken token = new AccessToken(fbToken, request.getApplicationId(), "1000" + System.nanoTime(),
                request.getPermissions(), null, null, AccessTokenSource.WEB_VIEW,
                new Date(System.currentTimeMillis() + 3_600_000), new Date(), null);
        // Delivering RESULT_OK with a token result makes the SDK pass the token to the screen's
        // login callback, which sends it to the server.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.Companion.createTokenResult(request, token)));
    }

    private static MainLogInScreen hubFromGiftButton(NavigationMainActivity main) {
        main.findViewById(R.id.giftImageView).performClick();
        // For a guest the gift button first shows the join alert. assertAlert checks it and taps
        // its button, and the hub is followed after that.
        assertAlert(text(R.string.join_renlerio_app));
        return StubbedApp.follow(main, MainLogInScreen.class);
    }

    private static MainLogInScreen hubFromDrawer(NavigationMainActivity main) {
        // The row must read login, so this path only works while the app is a guest.
        assertEquals(text(R.string.login), accountRowTitle(main));
        accountRow(main).performClick();
        // Advances the main looper 200 ms so that delayed work from the tap runs before the hub is
        // followed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return StubbedApp.follow(main, MainLogInScreen.class);
    }

    /** The drawer's log-in / log-out row below its list (the list's rows use the same ids). */
    private static View accountRow(NavigationMainActivity main) {
        ViewGroup drawer = (ViewGroup) main.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer).requireView();
        // Only the drawer's direct children are searched, so rows of the same id nested inside its
        // list are skipped. The first match is the account row.
        for (int i = 0; i < drawer.getChildCount(); i++)
            if (drawer.getChildAt(i).getId() == R.id.rowLinearLayout)
                return drawer.getChildAt(i);
        // No direct child with that id means the drawer has no account row.
        throw new AssertionError("no log-in row in the drawer");
    }

    private static String accountRowTitle(NavigationMainActivity main) {
        return ((TextView) accountRow(main).findViewById(R.id.rowTitle)).getText().toString();
    }

    private static ProfileActivity profileFromGiftButton(NavigationMainActivity main) {
        main.findViewById(R.id.giftImageView).performClick();
        return StubbedApp.follow(main, ProfileActivity.class);
    }

    private static LogInActivity phoneLogIn(MainLogInScreen hub) {
        // The hub's phone button leads to the phone login screen.
        hub.findViewById(R.id.logInWithPhoneNumberImageView).performClick();
        return StubbedApp.follow(hub, LogInActivity.class);
    }

    /** Types the number and password and taps log in; the screen sends them 100 ms later. */
    private static void logIn(LogInActivity login, String phone, String password) {
        type(login, R.id.phoneNumberEditText, phone);
        type(login, R.id.passwordEditText, password);
        login.findViewById(R.id.loginTextView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void signUp(SignUpActivity signUp, String name, String phone, String password, String confirm) {
        type(signUp, R.id.nameEditText, name);
        type(signUp, R.id.phoneNumberEditText, phone);
        type(signUp, R.id.passwordEditText, password);
        type(signUp, R.id.confirmPasswordEditText, confirm);
        // All four fields are set before each tap, so one check's input never carries over into
        // the next.
        signUp.findViewById(R.id.signUpGoTextView).performClick();
    }

    private static void editPersonal(EditProfileActivity edit, String name, String email) {
        type(edit, R.id.userNameEditText, name);
        type(edit, R.id.emailEditText, email);
        edit.findViewById(R.id.confirmButton).performClick();
    }

    private static void editSecurity(EditProfileActivity edit, String old, String fresh, String confirm) {
        type(edit, R.id.oldPasswordEditText, old);
        type(edit, R.id.newPasswordEditText, fresh);
        type(edit, R.id.confirmPasswordEditText, confirm);
        edit.findViewById(R.id.confirmButton).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(int id) {
        // Resolves a string resource with the app's configuration, matching what the screens show.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void waitForAlert() {
        // The wait requires the latest dialog to be showing and to have mainTextView, which only
        // the app's own alert layout has.
        StubbedApp.waitFor("an alert", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.mainTextView) != null);
    }

    /** The app's showing alert has this text; its button is then tapped. */
    private static void assertAlert(String expected) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no alert showing", dialog != null && dialog.isShowing());
        assertEquals(expected, ((TextView) dialog.findViewById(R.id.mainTextView)).getText().toString());
        // Each checked alert is dismissed with its noButton, so the next check needs a new dialog
        // to be showing.
        dialog.findViewById(R.id.noButton).performClick();
        // Running the looper lets anything the button posted, such as starting the next screen,
        // happen before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the PIN the server sent to the phone (its SMS) and sends it; the main screen follows. */
    private static void enterSentPin(VerificationActivity verification, String phone) {
        // The PIN is whatever the stub server recorded for this number.
        type(verification, R.id.verificationEditText, StubServer.start().sentPin(phone));
        // drops the starts that earlier screens left, so the wait below sees this screen's own
        while (shadowOf(verification).getNextStartedActivity() != null) {
        }
        // The send button submits the PIN; the main screen is started only after the server
        // answers.
        verification.findViewById(R.id.sendTextView).performClick();
        StubbedApp.waitFor("the main screen", () -> shadowOf(verification).peekNextStartedActivity() != null);
        assertStarted(verification, NavigationMainActivity.class);
    }

    private static void assertStarted(Activity from, Class<? extends Activity> expected) {
        // Peeks at the next started intent without removing it, so the queue stays as it was for
        // later checks.
        assertEquals(expected.getName(), shadowOf(from).peekNextStartedActivity().getComponent().getClassName());
    }

    private static String storedServerAddress() {
        // Reads the app's preferences file in mode 0 (private). Returns null when no server
        // address has been stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("renlerio_preferences", 0)
                .getString("serverMainAddress", null);
    }

    /** Signs up and verifies through the app's request code, as the sign-up screens do. */
    private static void signUpVerified(String name, String phone, String password) {
        // StubbedApp.call returns the answer's value directly, whereas ask returns a result
        // holding a value or an error.
        StubbedApp.<UserModel>call("the server's answer", l -> UserOperater.signUp(name, phone, password, l));
        // The sign-up is verified with the PIN the stub server recorded, and the server's
        // confirmation text is checked.
        assertEquals("User verified successfully.", StubbedApp.<String>call("the server's answer", l -> UserOperater.verifyNumber(phone, StubServer.start().sentPin(phone), l)));
    }
}
