package app.renlerio.jo.renlerio.core.Operators;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.helpers.Util;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

/**
 * Base of the request helpers: the listener every call reports to, and the conversion of a
 * Volley failure into an ErrorModel.
 */
public class Operator {

    public interface OnServerResponseListener<T> {
        void onSuccess(T t);

        void onError(ErrorModel error);
    }

    /**
     * Reads the server's message from the error body's "error" key: a string is used as it is, an
     * array as its JSON text, e.g. ["Phone number has already been taken"]. A null error (no
     * connectivity), a missing body or an unreadable one gives the generic error text, so the
     * message is never null.
     */
    public static ErrorModel parseVolleyError(VolleyError error) {
        // Starts with the generic text, so every early return still carries a message.
        ErrorModel errorModel = new ErrorModel(Util.getString(R.string.error_happend));
        if (error == null || error.networkResponse == null || error.networkResponse.data == null)
            return errorModel;
        try {
            String body = new String(error.networkResponse.data,
                    HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
            Util.Trace("error.body:" + body);
            JSONObject jsonObject = new JSONObject(body);
            // A JSON null under "error" keeps the generic text rather than becoming the word
            // "null".
            if (jsonObject.has("error") && !jsonObject.isNull("error"))
                errorModel.setMessage(String.valueOf(jsonObject.get("error")));
        } catch (Exception e) {
            // A body that is not JSON keeps the generic text.
            e.printStackTrace();
        }
        return errorModel;
    }

    /**
     * The error listener a request hands to Communicator: the failure goes to the listener's
     * onError as parseVolleyError reads it.
     */
    protected static Response.ErrorListener errorListener(final OnServerResponseListener<?> listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(parseVolleyError(error));
            }
        };
    }
}
