/*
 * Gathers the account calls: login, requests for a verification code, sign-up, PIN checks, profile
 * updates, saved map locations and an app-version check. Each method that sends a request fills a
 * parameter map and builds a success listener that reads the reply. It then hands both listeners
 * to the Communicator singleton, so every result arrives later through OnServerResponseListener
 * and never as a return value. loginUser is the only shown method that keeps state: it stores the
 * auth_token in LongTermManager. The two profile updates share putUser, which calls
 * Communicator.put rather than the WithoutAuth variants used elsewhere.
 */
package app.renlerio.jo.renlerio.core.Operators.Users;

import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.communicator.Communicator;
import app.renlerio.jo.renlerio.core.configuration.RequestsUrls;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.BuyModel.MapLocationModel;
import app.renlerio.jo.renlerio.core.models.BuyModel.VarCodModel;
import app.renlerio.jo.renlerio.core.models.UseresModel.UserModel;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserOperater extends Operator {


    public static void createLogInUser(final UserModel user, final OnServerResponseListener<Object> listener) {

    }

    public static void createUser(final UserModel user, final OnServerResponseListener<Object> listener) {

    }


    public static void updateUser() {

    }

    public static void createUserSocial(final UserModel user, final OnServerResponseListener<Object> listener) {

    }

    /**
     * Posts the phone number and password, along with reg_id, which is meant to hold this device's
     * Firebase instance token so the server can address push messages to it.
     */
    public static void loginUser(String phoneNumber, String password,
                                 final OnServerResponseListener<UserModel> listener) {

        Map<String, String> postData = new HashMap<String, String>();
        postData.put("phone_number", phoneNumber);
        postData.put("password", password);

        postData.put("reg_id", password);

        // FirebaseInstanceId.getToken returns null while no token has been generated yet, which is
        // why the result is checked before use.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if (refreshedToken != null) {
            postData.put("reg_id", refreshedToken);
        } else {
            postData.put("reg_id",
                    FirebaseInstanceId.getInstance().getToken());
        }

        Response.Listener<String> onLoggedIn = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    // Because the user is parsed first, a reply that UserModel cannot read never
                    // stores a token.
                    UserModel user = UserModel.parse(response);
                    // The session token travels beside the user; storing it makes later requests
                    // send it as Authorization. An answer without it counts as a failure.
                    LongTermManager.getInstance().setAuthToken(new JSONObject(response).getString("auth_token"));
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

        Communicator.getInstance().postWithoutAuth(RequestsUrls.LOG_IN, postData, onLoggedIn, onError);

    }

    /**
     * Asks for a code before login. A "00" is put before the number, so "9621234" is sent as
     * "009621234", and the status is fixed at "1". The useful part of the reply is the
     * "dataObject" member, which is taken out before parsing.
     */
    public static void getVerificationLogInUser(String userMobile, final OnServerResponseListener<VarCodModel> listener) {


        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile_number", "00" + userMobile);
        params.put("status", String.valueOf(1));

        Response.Listener<String> onCodeSent = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {


                    JSONObject jsonObject = new JSONObject(response);
                    // getJSONObject throws when "dataObject" is missing or is not an object, and
                    // the catch turns that into onError.
                    JSONObject dataObject = jsonObject.getJSONObject("dataObject");


                    VarCodModel varCodModel = VarCodModel.parse(dataObject);
                    listener.onSuccess(varCodModel);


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

        Communicator.getInstance().postWithoutAuth(RequestsUrls.VARCOD, params, onCodeSent, onError);

    }

    /**
     * Unlike the login variant, this sends the number exactly as given, with no "00" and no
     * status, and parses the whole reply string.
     */
    public static void getVerificationUser(String userMobile, final OnServerResponseListener<VarCodModel> listener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("mobile_number", userMobile);


        Response.Listener<String> onCodeSent = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    VarCodModel varCodModel = VarCodModel.parse(response);
                    listener.onSuccess(varCodModel);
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

        Communicator.getInstance().postWithoutAuth(RequestsUrls.VARCOD, params, onCodeSent, onError);

    }

    /**
     * The arguments map onto server field names: the description becomes street_name, the number
     * becomes house_number and the longitude is sent under "log".
     */
    public static void addUserLocation(String user_id, String location_name, String location_description,
                                       String location_number, String location_lat, String location_long,
                                       final OnServerResponseListener<Boolean> listener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("id_customer", user_id);
        params.put("location_name", location_name);
        params.put("street_name", location_description);
        params.put("house_number", location_number);
        params.put("lat", location_lat);
        params.put("log", location_long);


        Response.Listener<String> onLocationAdded = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // The reply body is never read, so any response that Volley does not report as
                    // an error counts as success.
                    listener.onSuccess(true);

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

        Communicator.getInstance().postWithoutAuth("", params, onLocationAdded, onError);

    }

    /**
     * Success needs a "status" that equals "200" ignoring case, a non-null "dataObject" and at
     * least one element in it.
     */
    public static void getUserLocations(String user_id, final OnServerResponseListener<ArrayList<MapLocationModel>> listener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("id_customer", user_id);


        Response.Listener<String> onLocations = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);

                    //checking status we will get
                    if (responseObject.has("status") && responseObject.getString("status").equalsIgnoreCase("200")) {

                        if (!responseObject.isNull("dataObject")) {// checking data object list

                            // getJSONArray throws when dataObject exists but is not an array, and
                            // the outer catch turns that into onError.
                            if (responseObject.getJSONArray("dataObject").length() > 0) {

                                // The array is turned back into text because
                                // MapLocationModel.parseString takes a string.
                                ArrayList<MapLocationModel> userLocations = MapLocationModel.parseString(String.valueOf(responseObject.getJSONArray("dataObject")));

                                listener.onSuccess(userLocations);
                            } else { // NO LOCATION ARE ADDED FOR THIS USER

                                // An empty list is reported through onError with an empty
                                // VolleyError, the same as a bad status, so callers cannot tell
                                // "no saved locations" from a failed request.
                                listener.onError(parseVolleyError(new VolleyError()));
                            }

                        } else {// NO LOCATION ARE ADDED FOR THIS USER

                            listener.onError(parseVolleyError(new VolleyError()));
                        }

                    } else {

                        listener.onError(parseVolleyError(new VolleyError()));
                    }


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
        Communicator.getInstance().postWithoutAuth("", params, onLocations, onError);

    }

    public static void deleteUserLocation(String location_id,
                                          final OnServerResponseListener<String> listener) {

        HashMap<String, String> params = new HashMap<>();
        // The location is identified only by its id; no user id is sent.
        params.put("id_location", location_id);//id of the location


        Response.Listener<String> onLocationDeleted = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {


                    // The reply body is not read, and success is signalled with an empty string.
                    listener.onSuccess("");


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

        Communicator.getInstance().postWithoutAuth("", params, onLocationDeleted, onError);

    }

    /**
     * Sends a JSON body instead of a form map: type_d "android" and vn "6", the version number
     * sent as text.
     */
    public static void versionNumberCheck(final OnServerResponseListener<JSONObject> listener) {

        JSONObject params = new JSONObject();

        try {
            params.put("type_d", "android");
            params.put("vn", String.valueOf(6));// app version sent to the server
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Response.Listener<JSONObject> onVersionCheck = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // The whole reply object is passed on unread, so the caller decides what the
                    // fields mean.
                    listener.onSuccess(response);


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
        Communicator.getInstance().postRequestObject("", params, onVersionCheck, onError);


    }


    /**
     * Creates an account with the fixed country prefix 962; the server answers with the new,
     * still unverified user and sends a PIN to the phone.
     */
    public static void signUp(String name, String phoneNumber, String password,
                              final OnServerResponseListener<UserModel> listener) {

        Map<String, String> postData = new HashMap<String, String>();
        postData.put("phone_prefix", "962");//default
        postData.put("phone_number", phoneNumber);
        postData.put("first_name", name);
        postData.put("password", password);

        Response.Listener<String> onUserCreated = new Response.Listener<String>() {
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

        // The error listener comes from the errorListener helper supplied by Operator, not from an
        // inline anonymous class as in the methods above.
        Communicator.getInstance().postWithoutAuth(RequestsUrls.SIGN_UP, postData, onUserCreated, errorListener(listener));

    }

    /**
     * Checks the PIN sent to the phone; the server's message ("User verified successfully.") is
     * passed to onSuccess.
     */
    public static void verifyNumber(String phoneNumber, String pin, final OnServerResponseListener<String> listener) {

        Map<String, String> params = new HashMap<>();
        params.put("phone_prefix", "962");//default
        params.put("phone_number", phoneNumber);
        params.put("pin", pin);

        // The reply here is a JSONObject, unlike the string replies of the POST calls in this
        // class.
        Response.Listener<JSONObject> onVerified = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // getString throws when "message" is missing, so a reply without it reaches
                    // onError.
                    listener.onSuccess(response.getString("message"));

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(parseVolleyError(new VolleyError()));
                }
            }
        };

        // Uses PUT on the same VARCOD endpoint that the code-request methods use with POST.
        Communicator.getInstance().putWithoutAuth(RequestsUrls.VARCOD, params, onVerified, errorListener(listener));

    }

    /**
     * Sets a new password for the logged-in user, who proves the current one; the updated user is
     * passed to onSuccess.
     */
    public static void updateUserPassword(String oldPassword, String newPassword, final OnServerResponseListener<UserModel> listener) {

        // The current and the new password travel together in a single PUT, so the server can
        // check the first before it stores the second.
        Map<String, String> params = new HashMap<>();
        params.put("old_password", oldPassword);
        params.put("password", newPassword);

        putUser(params, listener);
    }

    /**
     * Changes the logged-in user's name and e-mail; the updated user is passed to onSuccess.
     */
    public static void updateUserNameAndEmail(String name, String email, final OnServerResponseListener<UserModel> listener) {

        Map<String, String> params = new HashMap<>();
        params.put("first_name", name);
        params.put("email", email);

        putUser(params, listener);
    }

    /**
     * Sends the given fields as a PUT to the SIGN_UP endpoint, the same one signUp posts to, and
     * delivers the updated user.
     */
    private static void putUser(Map<String, String> params, final OnServerResponseListener<UserModel> listener) {

        Response.Listener<JSONObject> onUserUpdated = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // The JSONObject reply is written back out as text because UserModel.parse
                    // takes a string.
                    UserModel user = UserModel.parse(response.toString());
                    listener.onSuccess(user);

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(parseVolleyError(new VolleyError()));
                }
            }
        };

        Communicator.getInstance().put(RequestsUrls.SIGN_UP, params, onUserUpdated, errorListener(listener));
    }

}
