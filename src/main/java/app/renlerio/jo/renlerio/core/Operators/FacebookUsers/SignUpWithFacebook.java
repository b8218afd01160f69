package app.renlerio.jo.renlerio.core.Operators.FacebookUsers;

import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.communicator.Communicator;
import app.renlerio.jo.renlerio.core.models.UseresModel.UserModel;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Account requests that send a fixed country prefix of 962 alongside the phone number.
 */
public class SignUpWithFacebook extends Operator {


    /**
     * Registers through a Facebook access token; city_id "2" and user_type "1" are fixed values
     * sent with every sign-up.
     */
    public static void signUpWithFacebook(String accessToken, String phoneNumber,
                                          final OnServerResponseListener<UserModel> listener) {
        Map<String, String> postData = new HashMap<String, String>();
        postData.put("phone_prefix", "962");//default
        postData.put("facebook_auth_token", accessToken);
        postData.put("phone_number", phoneNumber);
        postData.put("city_id", "2");//default
        postData.put("user_type", "1");//default


        Response.Listener<String> onServerResponse = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    UserModel user = UserModel.parse(response);
                    listener.onSuccess(user);

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(parseVolleyError(new VolleyError()));
                }
            }
        };

        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(parseVolleyError(error));
            }
        };

        Communicator.getInstance().postWithoutAuth("/facebook_users", postData, onServerResponse, onError);


    }

    /**
     * Confirms the PIN for a forgotten password with a PUT to the same path that requests codes by
     * POST; success carries null, not a token.
     */
    public static void confirmForgotPassword(String phoneNumber, String pin, final OnServerResponseListener<String> listener) {


        Map<String, String> params = new HashMap<>();

        params.put("phone_prefix", "962");
        params.put("mobile_number", phoneNumber);
        params.put("pin", pin);


        Response.Listener<JSONObject> onUserCreated = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    // Callers receive null on success and must not dereference the value.
                    listener.onSuccess(null);


                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(parseVolleyError(new VolleyError()));
                }
            }
        };

        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(parseVolleyError(error));
            }
        };

        Communicator.getInstance().put("/users/verify", params, onUserCreated, onError);

    }

    /**
     * Sets a new password using the token from verification; this shares the PUT path with PIN
     * confirmation, so the fields sent decide which action runs.
     */
    public static void resetPassword(String phoneNumber, String token, String
            newPassword, final OnServerResponseListener<String> listener) {

        Map<String, String> params = new HashMap<>();
        params.put("phone_prefix", "962");//default
        params.put("mobile_number", phoneNumber);
        params.put("token", token);
        params.put("password", newPassword); // user's new password


        Response.Listener<JSONObject> onUserCreated = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    listener.onSuccess(null);


                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(parseVolleyError(new VolleyError()));
                }
            }
        };

        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(parseVolleyError(error));
            }
        };

        Communicator.getInstance().put("/users/verify", params, onUserCreated, onError);


    }

}
