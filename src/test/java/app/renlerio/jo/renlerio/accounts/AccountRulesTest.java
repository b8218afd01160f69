/*
 * Checks the account rules against the stub server by calling the app's request code directly,
 * with no screens. Each test starts the server, signs up a fresh number, reads the PIN the stub
 * server holds for that number, and then logs in or updates the profile. StubbedApp.ask runs one
 * request and returns a result whose value or error the test reads. LongTermManager's singleton
 * shows whether a user and session were stored.
 */
package app.renlerio.jo.renlerio.accounts;

import static app.renlerio.jo.renlerio.StubbedApp.newPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.renlerio.jo.renlerio.StubbedApp;
import app.renlerio.jo.renlerio.core.Operators.Sessions.SessionsOperator;
import app.renlerio.jo.renlerio.core.Operators.Users.UserOperater;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.UseresModel.UserModel;
import stubserver.StubServer;

/**
 * Issue 3's account rules the account screens rest on, through the app's request code
 * (core/Operators) against the running stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void signUpThenVerifyThenLogIn() {
        StubbedApp.server();
        String phone = newPhone();
        UserModel created = StubbedApp.<UserModel>ask("the server's answer", l -> UserOperater.signUp("Dana", phone, "pw-1", l)).value;
        assertNotNull(created.getId());
        assertEquals(phone, created.getPhoneNumber());
        // Verification uses the PIN the stub server recorded for this number, so no SMS is needed.
        // The server answers with a plain confirmation string.
        assertEquals("User verified successfully.", StubbedApp.<String>ask("the server's answer", l -> UserOperater.verifyNumber(phone, StubServer.start().sentPin(phone), l)).value);

        UserModel user = StubbedApp.<UserModel>ask("the server's answer", l -> SessionsOperator.loginUser(phone, "pw-1", l)).value;
        assertEquals(created.getId(), user.getId());
        // A successful login stores the user in LongTermManager, so the first name can be read
        // there and the app is no longer a guest.
        assertEquals("Dana", LongTermManager.getInstance().getUserModel().getFirstName());
        assertFalse(LongTermManager.getInstance().isGuest());
    }

    @Test
    public void logInIsRefusedForAWrongPasswordOrAnUnverifiedNumber() {
        StubbedApp.server();
        String phone = newPhone();
        StubbedApp.<UserModel>ask("the server's answer", l -> UserOperater.signUp("Dana", phone, "pw-1", l));
        // Logging in before verification is refused even with the right password, and the server's
        // message comes back as the error.
        assertEquals("User not verified.", StubbedApp.<UserModel>ask("the server's answer", l -> SessionsOperator.loginUser(phone, "pw-1", l)).error);
        StubbedApp.<String>ask("the server's answer", l -> UserOperater.verifyNumber(phone, StubServer.start().sentPin(phone), l));
        assertEquals("Invalid Phone Number or Password.", StubbedApp.<UserModel>ask("the server's answer", l -> SessionsOperator.loginUser(phone, "pw-2", l)).error);
        // A fresh number has no account, and the server gives it the same message as a wrong
        // password.
        assertEquals("Invalid Phone Number or Password.", StubbedApp.<UserModel>ask("the server's answer", l -> SessionsOperator.loginUser(newPhone(), "pw-1", l)).error);
        // None of the three refused logins stored a session.
        assertTrue(LongTermManager.getInstance().isGuest());
    }

    @Test
    public void aProfileUpdateNeedsTheSessionToken() {
        StubbedApp.server();
        String phone = newPhone();
        StubbedApp.<UserModel>ask("the server's answer", l -> UserOperater.signUp("Dana", phone, "pw-1", l));
        StubbedApp.<String>ask("the server's answer", l -> UserOperater.verifyNumber(phone, StubServer.start().sentPin(phone), l));
        // Verifying does not log in: the app is still a guest, so the update below has no session
        // token to send.
        assertTrue(LongTermManager.getInstance().isGuest());
        assertEquals("Please log in first.", StubbedApp.<UserModel>ask("the server's answer", l -> UserOperater.updateUserNameAndEmail("Dana", "dana@example.com", l)).error);

        // Once logged in, the token is stored and the same update succeeds, returning the user
        // with the new e-mail.
        StubbedApp.<UserModel>ask("the server's answer", l -> SessionsOperator.loginUser(phone, "pw-1", l));
        assertEquals("dana@example.com", StubbedApp.<UserModel>ask("the server's answer", l -> UserOperater.updateUserNameAndEmail("Dana", "dana@example.com", l)).value.getEmail());
    }
}
