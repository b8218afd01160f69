/*
 * Builds a Volley request that posts form parameters and hands the decoded reply body to the
 * listener as a raw String, without parsing JSON. It sends Build-Number and Platform headers, plus
 * Authorization when a token is given, but no Locale header. Its first timeout is shorter than the
 * JSON request's. Error bodies go through the same update-message check, which posts a
 * non-cancelable store dialog on the current activity's UI thread. Volley reads getHeaders and
 * getParams first, then calls one of the parse methods on a worker thread, then deliverResponse.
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

public class CustomStringRequest extends Request<String> {
    private Response.Listener<String> listenerString;
    private Response.Listener<String> listener;
    /**
     * Becomes the form-encoded body; a null or empty map sends no body.
     */
    private Map<String, String> params;
    private Map<String, String> headers;
    /**
     * The first attempt waits 10 s; the doubling backoff gives 20 s and then 40 s for the two
     * retries.
     */
    private static final int TIMEOUT_MS = 10000;
    private static final int MAX_RETRIES = 2;

    /**
     * RequestType takes a Request.Method constant; this overload omits Authorization.
     */
    public CustomStringRequest(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener, int RequestType) {
        super(RequestType, url, errorListener);
        this.listener = listener;
        this.params = params;

        headers = new HashMap<>();
        // The header value is the literal 55 on every request.
        headers.put("Build-Number", String.valueOf(55));
        headers.put("Platform", "android");
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES, 1.0f));

    }

    /**
     * A non-null token is copied verbatim into Authorization; passing null gives the same headers
     * as the other constructor.
     */
    public CustomStringRequest(String url, String token, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener, int RequestType) {
        super(RequestType, url, errorListener);
        this.listener = listener;
        this.params = params;
        // add headers
        headers = new HashMap<>();
        headers.put("Build-Number", String.valueOf(55));
        headers.put("Platform", "android");
        if (token != null)
            headers.put("Authorization", token);
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES, 1.0f));
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public String getBodyContentType() {
        return super.getBodyContentType();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The constructors always create headers, so this map is returned and the super fallback
        // only covers a null field.
        if (headers != null)
            return headers;
        return super.getHeaders();
    }

    /**
     * When the failure has no HTTP response, reading networkResponse throws; the catch logs it and
     * the untouched error still reaches the error listener.
     */
    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        try {
            String body = new String(volleyError.networkResponse.data, HttpHeaderParser.parseCharset(volleyError.networkResponse.headers, "utf-8"));
            Util.Trace("volleyError.s:" + body);
            checkError(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.parseNetworkError(volleyError);
    }

    /**
     * Only a JSON body whose "error" string contains the update text opens the dialog; malformed
     * JSON is logged and ignored.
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
            // The prompt is skipped when the shared context is not an AppCompatActivity or is
            // already finishing, since a dialog cannot attach there.
            if (!(App.getContext() instanceof AppCompatActivity) || ((AppCompatActivity) App.getContext()).isFinishing())
                return;
            ((AppCompatActivity) App.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Posted to the UI thread because Volley parses errors on a worker thread.
                    String updateTitle = App.getContext().getString(R.string.update);
                    String updateMessage = App.getContext().getString(R.string.updates);
                    // The dialog cannot be dismissed with back; its only button closes it and
                    // calls Util.goToPlayStore.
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
     * Decodes with the Content-Type charset or UTF-8 and returns the text unchanged. Any exception
     * becomes a ParseError, and cache metadata is taken from the response headers.
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            Util.Trace("response.jsonString:" + jsonString);
            return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (Exception je) {
            return Response.error(new ParseError(je));
        }
    }
    /**
     * Delivered on the main thread with the decoded string.
     */
    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
