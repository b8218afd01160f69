package app.renlerio.jo.renlerio.core.Operators.Sessions;

import android.text.TextUtils;

import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.Operators.Users.UserOperater;
import app.renlerio.jo.renlerio.core.communicator.Communicator;
import app.renlerio.jo.renlerio.core.configuration.RequestsUrls;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.UseresModel.UserModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The user's session on the server: logging in (phone and password, or a Facebook token), the
 * device's push token, and logging out. A successful log-in stores the user and the session token,
 * so the requests that follow carry the token as Authorization.
 */
public class SessionsOperator extends Operator {


    /**
     * Logs in through UserOperater.loginUser, which sends the request and stores the token, then
     * keeps the user.
     */
    public static void loginUser(String phoneNumber, String password, final OnServerResponseListener<UserModel> listener) {

        // UserOperater.loginUser has already stored the auth token before this onSuccess runs. So
        // the token is always set before the user is stored.
        UserOperater.loginUser(phoneNumber, password, new OnServerResponseListener<UserModel>() {
            @Override
            public void onSuccess(UserModel user) {
                LongTermManager.getInstance().setUserModel(user);
                listener.onSuccess(user);
            }

            @Override
            public void onError(ErrorModel error) {
                // Failures pass straight through, and no user is stored.
                listener.onError(error);
            }
        });
    }

    /**
     * Logs in with a Facebook access token. The server answers "You need to sign up first." for
     * an unknown account and "Facebook user not verified." before its phone is verified.
     */
    public static void signInWithFacebook(String accessToken, final OnServerResponseListener<UserModel> listener) {

        Map<String, String> postData = new HashMap<String, String>();
        postData.put("facebook_auth_token", accessToken);
        // may be null before the device is registered; Communicator then leaves it out
        postData.put("reg_id", FirebaseInstanceId.getInstance().getToken());

        Response.Listener<String> onSessionCreated = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // The user is parsed first, and then auth_token is read. A response without
                    // auth_token throws before either value is stored.
                    UserModel user = UserModel.parse(response);
                    LongTermManager.getInstance().setAuthToken(new JSONObject(response).getString("auth_token"));
                    LongTermManager.getInstance().setUserModel(user);
                    listener.onSuccess(user);

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(parseVolleyError(new VolleyError()));
                }
            }
        };

        // This goes out through postWithoutAuth, the same as the phone log-in in UserOperater.
        Communicator.getInstance().postWithoutAuth(RequestsUrls.CREATE_FACEBOOK_USER_SESSION, postData, onSessionCreated, errorListener(listener));
    }

    /**
     * Sends this device's push token for the current session and stores it once the server has
     * it, so it is not sent again. Nothing is sent while the device has no token yet.
     */
    public static void updateUserNotification() {

        final String token = FirebaseInstanceId.getInstance().getToken();
        // TextUtils.isEmpty covers both null and "", so no request is made until a token exists.
        if (TextUtils.isEmpty(token))
            return;

        Map<String, String> params = new HashMap<>();
        params.put("reg_id", token);

        Response.Listener<JSONObject> onUpdated = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The token sent is the one captured above, so the stored value matches the
                // server's, even if the device token changes before the reply.
                LongTermManager.getInstance().setNotificationsToken(token);
            }
        };

        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // the token stays unstored, so the next screen that checks sends it again
            }
        };

        // A PUT on LOG_IN, the endpoint that loginUser POSTs to and logOut DELETEs.
        Communicator.getInstance().put(RequestsUrls.LOG_IN, params, onUpdated, onError);
    }

    /**
     * Ends the session on the server; the caller clears the local data without waiting.
     */
    public static void logOut() {

        // The reply is ignored. logOut gives the caller no callback either way.
        Response.Listener<JSONObject> onLoggedOut = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        };

        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // nothing to undo: the local data is cleared either way
            }
        };

        // A DELETE on LOG_IN, the same endpoint that creates the session.
        Communicator.getInstance().delete(RequestsUrls.LOG_IN, new HashMap<String, String>(), onLoggedOut, onError);
    }
}
