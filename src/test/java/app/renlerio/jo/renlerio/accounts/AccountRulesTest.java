package app.renlerio.jo.renlerio.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.renlerio.jo.renlerio.StubbedApp;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.Operators.Sessions.SessionsOperator;
import app.renlerio.jo.renlerio.core.Operators.Users.UserOperater;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.UseresModel.UserModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;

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
        UserModel created = AccountRulesTest.<UserModel>answer(l -> UserOperater.signUp("Dana", phone, "pw-1", l)).value;
        assertNotNull(created.getId());
        assertEquals(phone, created.getPhoneNumber());
        assertEquals("User verified successfully.", AccountRulesTest.<String>answer(l -> UserOperater.verifyNumber(phone, "3000", l)).value);

        UserModel user = AccountRulesTest.<UserModel>answer(l -> SessionsOperator.loginUser(phone, "pw-1", l)).value;
        assertEquals(created.getId(), user.getId());
        assertEquals("Dana", LongTermManager.getInstance().getUserModel().getFirstName());
        assertFalse(LongTermManager.getInstance().isGuest());
    }

    @Test
    public void logInIsRefusedForAWrongPasswordOrAnUnverifiedNumber() {
        StubbedApp.server();
        String phone = newPhone();
        AccountRulesTest.<UserModel>answer(l -> UserOperater.signUp("Dana", phone, "pw-1", l));
        assertEquals("User not verified.", AccountRulesTest.<UserModel>answer(l -> SessionsOperator.loginUser(phone, "pw-1", l)).error);
        AccountRulesTest.<String>answer(l -> UserOperater.verifyNumber(phone, "3000", l));
        assertEquals("Invalid Phone Number or Password.", AccountRulesTest.<UserModel>answer(l -> SessionsOperator.loginUser(phone, "pw-2", l)).error);
        assertEquals("Invalid Phone Number or Password.", AccountRulesTest.<UserModel>answer(l -> SessionsOperator.loginUser(newPhone(), "pw-1", l)).error);
        assertTrue(LongTermManager.getInstance().isGuest());
    }

    @Test
    public void aProfileUpdateNeedsTheSessionToken() {
        StubbedApp.server();
        String phone = newPhone();
        AccountRulesTest.<UserModel>answer(l -> UserOperater.signUp("Dana", phone, "pw-1", l));
        AccountRulesTest.<String>answer(l -> UserOperater.verifyNumber(phone, "3000", l));
        assertTrue(LongTermManager.getInstance().isGuest());
        assertEquals("Please log in first.", AccountRulesTest.<UserModel>answer(l -> UserOperater.updateUserNameAndEmail("Dana", "dana@example.com", l)).error);

        AccountRulesTest.<UserModel>answer(l -> SessionsOperator.loginUser(phone, "pw-1", l));
        assertEquals("dana@example.com", AccountRulesTest.<UserModel>answer(l -> UserOperater.updateUserNameAndEmail("Dana", "dana@example.com", l)).value.getEmail());
    }

    private static String newPhone() {
        return String.format("7%08d", Math.floorMod(System.nanoTime() / 1000, 100_000_000L));
    }

    /** What one of the app's requests answered: its value, or its error message. */
    private static final class Answer<T> {
        T value;
        String error;
        boolean done;
    }

    private static <T> Answer<T> answer(Consumer<Operator.OnServerResponseListener<T>> request) {
        Answer<T> answer = new Answer<>();
        request.accept(new Operator.OnServerResponseListener<T>() {
            @Override
            public void onSuccess(T value) {
                answer.value = value;
                answer.done = true;
            }

            @Override
            public void onError(ErrorModel error) {
                answer.error = error.getMessage();
                answer.done = true;
            }
        });
        StubbedApp.waitFor("the server's answer", () -> answer.done);
        return answer;
    }
}
