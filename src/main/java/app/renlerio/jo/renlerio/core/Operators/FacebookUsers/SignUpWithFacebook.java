/*
 * Registers an account from a Facebook access token and a phone number. The request is posted
 * without auth to the Facebook-users endpoint and carries the fixed values 962 for the prefix, 2
 * for the city and 1 for the user type. The server's text reply is parsed into a UserModel for
 * onSuccess. Parse exceptions and request errors both end in onError.
 */
package app.renlerio.jo.renlerio.core.Operators.FacebookUsers;

import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.communicator.Communicator;
import app.renlerio.jo.renlerio.core.configuration.RequestsUrls;
import app.renlerio.jo.renlerio.core.models.UseresModel.UserModel;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;


public class SignUpWithFacebook extends Operator {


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

                    // If the reply is not a user that UserModel.parse can read, the exception is
                    // caught below, and the caller gets an error rather than a null user.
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

        Communicator.getInstance().postWithoutAuth(RequestsUrls.FACEBOOK_USERS, postData, onServerResponse, onError);


    }

}
