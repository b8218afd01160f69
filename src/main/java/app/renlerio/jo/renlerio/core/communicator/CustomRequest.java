/*
 * Builds a Volley request that posts form parameters with fixed headers and parses the reply body
 * as a JSONObject for the listener. Each instance sends Build-Number, Platform and Locale headers,
 * plus an optional Authorization token. Volley calls getHeaders and getParams when sending. It
 * then calls parseNetworkResponse or parseNetworkError on a worker thread, and deliverResponse
 * afterwards. Error bodies are decoded and checked for the server's update message. If that
 * message appears, a non-cancelable dialog pointing to the store is posted to the current
 * activity's UI thread.
 */
package app.renlerio.jo.renlerio.core.communicator;

import android.content.DialogInterface;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.App;
import app.renlerio.jo.renlerio.core.helpers.Util;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomRequest extends Request<JSONObject> {
    private Response.Listener<String> listenerString;
    private Response.Listener<JSONObject> listener;
    /**
     * Form fields from getParams; Volley encodes them into the body only when the map is non-null
     * and not empty.
     */
    private Map<String, String> params;
    /**
     * Filled in the constructor and returned as-is from getHeaders, so each request carries its
     * own map.
     */
    private Map<String, String> headers;
    /**
     * Initial timeout in milliseconds for the retry policy.
     */
    private static final int TIMEOUT_MS = 30000;
    private static final int MAX_RETRIES = 2;

    /**
     * RequestType is a Volley Request.Method value such as Method.GET or Method.POST; this
     * overload sends no Authorization header.
     */
    public CustomRequest(String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, int RequestType) {
        super(RequestType, url, errorListener);
        this.listener = listener;
        this.params = params;
        headers = new HashMap<>();
        // The build number is always sent as the fixed string 55, not read from the package.
        headers.put("Build-Number", String.valueOf(55));
        headers.put("Platform", "android");
        // The language is read once, at construction, so a language change only affects requests
        // built afterwards.
        headers.put("Locale", LongTermManager.getInstance().getLanguage());
        // A backoff multiplier of 1.0 doubles the timeout on each retry: 30 s, then 60 s, then 120
        // s, for at most three attempts.
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES, 1.0f));

    }

    /**
     * Works like the other constructor but adds the token unchanged as the Authorization value; a
     * null token leaves that header out entirely.
     */
    public CustomRequest(String url, String token, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, int RequestType) {
        super(RequestType, url, errorListener);
        this.listener = listener;
        this.params = params;
        // add headers
        headers = new HashMap<>();
        headers.put("Build-Number", String.valueOf(55));
        headers.put("Platform", "android");
        if (token != null)
            headers.put("Authorization", token);
        headers.put("Locale", LongTermManager.getInstance().getLanguage());
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES, 1.0f));
    }

    /**
     * Returns the caller's map itself, which Volley reads when it builds the body.
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    /**
     * Keeps Volley's default form-encoded content type, which matches how getParams is serialized.
     */
    @Override
    public String getBodyContentType() {
        return super.getBodyContentType();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Both constructors assign headers, so the per-request map is what gets sent; the super
        // call only applies if the field were null.
        if (headers != null)
            return headers;
        return super.getHeaders();
    }

    /**
     * Runs off the main thread before the error listener fires. With no HTTP response, as on a
     * timeout, networkResponse is null; the exception is caught and logged, and the original error
     * still passes through unchanged.
     */
    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        try {
            String body = new String(volleyError.networkResponse.data, HttpHeaderParser.parseCharset(volleyError.networkResponse.headers, "utf-8"));
            Util.Trace("volleyError.s:" + body);
            // Only the update check reacts to the body; all other error bodies are just traced.
            checkError(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.parseNetworkError(volleyError);
    }

    /**
     * Matches the server message by substring inside the "error" field, so surrounding text still
     * triggers the dialog. A non-JSON body or a missing key does nothing.
     */
    private void checkError(String error) {
        try {
            JSONObject jsonObject = new JSONObject(error);
            if (jsonObject.has("error"))
                if (jsonObject.getString("error").contains("You must update your app to a newer version.")) {
                    showNeedUpdateDialog();
                }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    protected void showNeedUpdateDialog() {
        try {
            // A dialog needs a live activity, so an application context or a finishing activity
            // makes the prompt return without showing anything.
            if (!(App.getContext() instanceof AppCompatActivity) || ((AppCompatActivity) App.getContext()).isFinishing())
                return;
            ((AppCompatActivity) App.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread because parseNetworkError is called from a Volley
                    // background thread.
                    String updateTitle = App.getContext().getString(R.string.update);
                    String updateMessage = App.getContext().getString(R.string.updates);
                    // Since the dialog is not cancelable, back presses cannot dismiss it; its
                    // single button closes it and calls Util.goToPlayStore.
                    new AlertDialog.Builder(App.getContext())
                            .setTitle(updateTitle)
                            .setMessage(updateMessage)
                            .setCancelable(false)
                            .setPositiveButton(App.getContext().getString(R.string.update), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Util.goToPlayStore(App.getContext());
                                }
                            }).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void signOut() {
        FirebaseInstanceId.getInstance().getToken();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
        LongTermManager.getInstance().clearAll();
    }
    /**
     * Decodes the body with the charset from Content-Type, falling back to UTF-8, and parses it as
     * one JSON object. A JSON array or a non-JSON body becomes a ParseError for the error
     * listener. Cache headers are parsed so Volley's cache follows the server's caching rules.
     */
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            Util.Trace("response.jsonString:" + jsonString);
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        } catch (Exception je) {
            return Response.error(new ParseError(je));
        }
    }
    /**
     * Volley's default delivery calls this on the main thread with the parsed object.
     */
    @Override
    protected void deliverResponse(JSONObject jsonObject) {
        listener.onResponse(jsonObject);
    }
}
