package app.renlerio.jo.renlerio.core.Operators.PasswordResets;

import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.communicator.Communicator;
import app.renlerio.jo.renlerio.core.configuration.RequestsUrls;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Forgotten-password flow: ask for a PIN, trade the PIN for a reset token, set the new password.
 * The country prefix 962 is sent alongside the phone number.
 */
public class PasswordResetOperator extends Operator {


    /**
     * Asks the server to send a PIN to the phone; success carries the server's message, "PIN code
     * sent to phone number. Valid for 30 minutes only.".
     */
    public static void forgotPassword(String phoneNumber, final OnServerResponseListener<String> listener) {

        Map<String, String> params = new HashMap<>();
        // All three steps send the same prefix and number, so a change to the prefix must be made
        // in all three.
        params.put("phone_prefix", "962");//default
        params.put("mobile_number", phoneNumber);


        Response.Listener<JSONObject> onPinSent = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    // A missing "message" key throws and ends in onError.
                    listener.onSuccess(response.getString("message"));

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(parseVolleyError(new VolleyError()));
                }
            }
        };

        // Only this step goes through postWithoutAuthJson; the PIN and reset steps use put.
        Communicator.getInstance().postWithoutAuthJson(RequestsUrls.FORGOT_PASSWORD, params, onPinSent, errorListener(listener));

    }

    /**
     * Confirms the PIN for a forgotten password; success carries the reset token from the answer.
     */
    public static void confirmForgotPassword(String phoneNumber, String pin, final OnServerResponseListener<String> listener) {


        Map<String, String> params = new HashMap<>();

        params.put("phone_prefix", "962");
        params.put("mobile_number", phoneNumber);
        params.put("pin", pin);


        Response.Listener<JSONObject> onPinConfirmed = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    // This token is what resetPassword takes. A missing key throws and ends in
                    // onError.
                    listener.onSuccess(response.getString("token"));


                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(parseVolleyError(new VolleyError()));
                }
            }
        };

        // Same handling as errorListener(listener).
        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(parseVolleyError(error));
            }
        };

        Communicator.getInstance().put(RequestsUrls.CONFIRM_FORGOT_PASSWORD_WITH_PIN, params, onPinConfirmed, onError);

    }

    /**
     * Sets a new password using the token from PIN confirmation; success carries the server's
     * message, "Password updated succesfully.".
     */
    public static void resetPassword(String phoneNumber, String token, String
            newPassword, final OnServerResponseListener<String> listener) {

        Map<String, String> params = new HashMap<>();
        params.put("phone_prefix", "962");//default
        params.put("mobile_number", phoneNumber);
        // The token from confirmForgotPassword, sent with the same number it was issued for.
        params.put("token", token);
        params.put("password", newPassword); // user's new password


        Response.Listener<JSONObject> onPasswordReset = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    listener.onSuccess(response.getString("message"));


                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(parseVolleyError(new VolleyError()));
                }
            }
        };

        // Same handling as errorListener(listener).
        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(parseVolleyError(error));
            }
        };

        Communicator.getInstance().put(RequestsUrls.RESET_PASSWORD, params, onPasswordReset, onError);


    }

}
