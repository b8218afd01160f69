/*
 * Sends the app's HTTP calls through one shared Volley RequestQueue, held by a lazily created
 * singleton, with one public method for each mix of verb, body form (form parameters or a JSON
 * object) and response type (string, JSON object or JSON array). Most senders follow the same
 * path. They check the network, and when offline they show a toast and hand the error listener
 * null. Otherwise they build the URL from the configured server base plus the endpoint, drop
 * null-valued parameters, and trace them. Authenticated senders take the long-term stored token
 * and fall back to the ShortTermManager token when the stored one is empty. Every sender ends in
 * addToRequestQueue, which tags the request with its URL so cancelPendingRequests can later cancel
 * it by that same string.
 */
package app.renlerio.jo.renlerio.core.communicator;

import android.content.Context;
import android.text.TextUtils;

import app.renlerio.jo.renlerio.core.App;
import app.renlerio.jo.renlerio.core.configuration.Config;
import app.renlerio.jo.renlerio.core.helpers.Util;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.mangers.ShortTermManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Communicator
{
	/**
	 * Tag used when a request is queued with an empty or null tag, or through the one-argument
	 * addToRequestQueue.
	 */
	public static final String TAG = Communicator.class.getSimpleName();

	/**
	 * Set on the first getInstance call and then shared, so every caller of getInstance also
	 * shares the RequestQueue held by this one object.
	 */
	private static Communicator mInstance;
	/**
	 * Created on the first getRequestQueue call; an instance made with the public constructor gets
	 * its own separate queue.
	 */
	private RequestQueue mRequestQueue;


	/**
	 * Initial per-attempt timeout of 30 seconds applied by addToRequestQueue(req, tag); it
	 * replaces any retry policy the request set in its own constructor, such as the 10-second one
	 * in CustomJsonArrayRequest.
	 */
	private int MY_SOCKET_TIMEOUT_MS = 30000;


	public Communicator()
	{
	}


	/**
	 * Synchronized so two threads calling at the same moment cannot each create and keep a
	 * different instance.
	 */
	public static synchronized Communicator getInstance()
	{
		if(mInstance == null)
		{
			mInstance = new Communicator();
		}


		return mInstance;
	}


	/**
	 * Returns a new map, leaving the input untouched, with only entries whose value is non-null
	 * and not the text "null" in any letter case; for example {a:"1", b:null, c:"NULL"} gives
	 * {a:"1"}. A null input map throws inside the try, the exception is swallowed, and the
	 * already-created empty map is returned.
	 */
	public static Map<String, String> removeNulls(Map<String, String> map)
	{
		Map<String, String> resultMap = null;


		try
		{
			resultMap = new HashMap<>();


			for(Map.Entry<String, String> entry : map.entrySet())
			{
				final String key = entry.getKey();
				final String value = entry.getValue();


				if(value != null && !value.equalsIgnoreCase("null"))
				{
					resultMap.put(key, value);
				}
			}
		}
		catch(Exception e)
		{
			e.getMessage();
		}


		return resultMap;
	}


	/**
	 * If queue creation throws, the exception is ignored and null is returned, leaving
	 * mRequestQueue null so the next call tries to create it again.
	 */
	public RequestQueue getRequestQueue()
	{
		if(mRequestQueue == null)
		{
			try
			{
				mRequestQueue = Volley.newRequestQueue(App.getContext());
			}
			catch(Exception Ex)
			{


			}
		}


		return mRequestQueue;
	}


	/**
	 * Posts form parameters to the server base plus endPoint with no token, and the raw response
	 * body reaches the listener as a String through CustomStringRequest.
	 */
	public void postWithoutAuth(String endPoint, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener)
	{
		if(Util.isNetworkAvailable(App.getContext()))
		{
			String url = Config.SERVER_URL_LIVE + endPoint;
			Util.Trace("url:" + url);
			// Only the local variable is repointed to the filtered copy; the caller's map still
			// holds its null entries.
			params = removeNulls(params);
			printParams(params);


			CustomStringRequest volleyRequest = new CustomStringRequest(url, params, listener, errorListener, Request.Method.POST);


			addToRequestQueue(volleyRequest, url);
		}
		else
		{
			// noInternetVolleyError shows the toast and returns null, so an error listener used
			// here must accept a null error.
			errorListener.onErrorResponse(noInternetVolleyError());
		}
	}

	/**
	 * Same steps as postWithoutAuth, except that url is used as the complete address, with no
	 * server base prefix and no URL trace.
	 */
	public void postCustomLink(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener)
	{
		if(Util.isNetworkAvailable(App.getContext()))
		{

			params = removeNulls(params);
			printParams(params);


			CustomStringRequest volleyRequest = new CustomStringRequest(url, params, listener, errorListener, Request.Method.POST);


			addToRequestQueue(volleyRequest, url);
		}
		else
		{
			errorListener.onErrorResponse(noInternetVolleyError());
		}
	}


	/**
	 * Posts form parameters with no token and parses a JSON object response through CustomRequest;
	 * it takes the same steps as postJsonObjectWithoutAuth below.
	 */
	public void postWithoutAuthJson(String endPoint, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
	{
		if(Util.isNetworkAvailable(App.getContext()))
		{
			String url = Config.SERVER_URL_LIVE + endPoint;
			Util.Trace("url:" + url);
			params = removeNulls(params);
			printParams(params);


			CustomRequest volleyRequest = new CustomRequest(url, params, listener, errorListener, Request.Method.POST);


			addToRequestQueue(volleyRequest, url);
		}
		else
		{
			errorListener.onErrorResponse(noInternetVolleyError());
		}
	}


	public void postJsonObjectWithoutAuth(String endPoint, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
	{
		if(Util.isNetworkAvailable(App.getContext()))
		{
			String url = Config.SERVER_URL_LIVE + endPoint;
			Util.Trace("url:" + url);
			params = removeNulls(params);
			printParams(params);


			CustomRequest volleyRequest = new CustomRequest(url, params, listener, errorListener, Request.Method.POST);


			addToRequestQueue(volleyRequest, url);
		}
		else
		{
			errorListener.onErrorResponse(noInternetVolleyError());
		}
	}


	/**
	 * Posts a JSON body with no custom headers, because getHeaders returns the empty map created
	 * below, so no Authorization, Build-Number or Platform header is added.
	 */
	public void postRequestObject(String endPoint, JSONObject jsonObject, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
	{
		if(Util.isNetworkAvailable(App.getContext()))
		{
			String url = Config.SERVER_URL_LIVE + endPoint;


			Util.Trace("url:" + url);
			Util.Trace("jsonObject:" + jsonObject);


			final Map<String, String> headers = new HashMap<>();


			JsonObjectRequest volleyRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, listener, errorListener)
			{
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError
				{
					return headers;
				}
			};


			addToRequestQueue(volleyRequest, url);
		}
		else
		{
			errorListener.onErrorResponse(noInternetVolleyError());
		}


	}


	/**
	 * Authenticated form POST with a JSON object response; the token passed on is the stored one,
	 * or the session token when the stored one is empty.
	 */
	public void post(String endPoint, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
	{
		if(Util.isNetworkAvailable(App.getContext()))
		{
			String url = Config.SERVER_URL_LIVE + endPoint;


			String authToken = LongTermManager.getInstance().getAuthToken();


			Util.Trace("url:" + url);
			// Logs only whether a token is present (true or false), never the token itself.
			Util.Trace("1auth:" + !TextUtils.isEmpty(authToken));


			params = removeNulls(params);
			printParams(params);


			// Fall back to the session token when no stored token exists
			if(authToken.equalsIgnoreCase(""))
			{
				authToken = ShortTermManager.getInstance().getAuthToken();
			}


			// Traced after the fallback, so "1auth:false" followed by "2auth:true" means the
			// session token is the one sent.
			Util.Trace("2auth:" + !TextUtils.isEmpty(authToken));


			CustomRequest volleyRequest = new CustomRequest(url, authToken, params, listener, errorListener, Request.Method.POST)
			{


			};


			addToRequestQueue(volleyRequest, url);
		}
		else
		{
			errorListener.onErrorResponse(noInternetVolleyError());
		}
	}


	/**
	 * Same token selection as post, but the response is delivered as a String through
	 * CustomStringRequest.
	 */
	public void postString(String endPoint, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener)
	{
		if(Util.isNetworkAvailable(App.getContext()))
		{
			String url = Config.SERVER_URL_LIVE + endPoint;


			String authToken = LongTermManager.getInstance().getAuthToken();


			Util.Trace("url:" + url);
			Util.Trace("1auth:" + !TextUtils.isEmpty(authToken));


			params = removeNulls(params);
			printParams(params);


			if(authToken.equalsIgnoreCase(""))
			{
				authToken = ShortTermManager.getInstance().getAuthToken();
			}


			Util.Trace("2auth:" + !TextUtils.isEmpty(authToken));


			CustomStringRequest volleyRequest = new CustomStringRequest(url, authToken, params, listener, errorListener, Request.Method.POST)
			{


			};


			addToRequestQueue(volleyRequest, url);
		}
		else
		{
			errorListener.onErrorResponse(noInternetVolleyError());
		}
	}


	/**
	 * Sends a JSON body with three headers built once before the request exists; getHeaders
	 * returns that same map on every call.
	 */
	public void postRequestJSONObject(String endPoint, JSONObject jsonObject, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
	{
		if(Util.isNetworkAvailable(App.getContext()))
		{
			String url = Config.SERVER_URL_LIVE + endPoint;
			String authToken = LongTermManager.getInstance().getAuthToken();


			Util.Trace("url:" + url);
			Util.Trace("jsonObject:" + jsonObject);
			Util.Trace("1auth:" + !TextUtils.isEmpty(authToken));


			if(authToken.equalsIgnoreCase(""))
			{
				authToken = ShortTermManager.getInstance().getAuthToken();
			}


			Util.Trace("2auth:" + !TextUtils.isEmpty(authToken));


			final Map<String, String> headers = new HashMap<>();


			// Fixed Build-Number value, the same one CustomJsonArrayRequest sends.
			headers.put("Build-Number", String.valueOf(55));
			headers.put("Platform", "android");
			// The header value is the bare token string; no scheme prefix is added here.
			headers.put("Authorization", authToken);


			JsonObjectRequest volleyRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, listener, errorListener)
			{


				@Override
				public Map<String, String> getHeaders() throws AuthFailureError
				{
					return headers;
				}
			};


			addToRequestQueue(volleyRequest, url);
		}
		else
		{
			errorListener.onErrorResponse(noInternetVolleyError());
		}
	}


	/**
	 * Like postRequestJSONObject, but the headers are only Authorization plus a Content-Type added
	 * in getHeaders; no Build-Number or Platform is sent.
	 */
	public void postRequestJSONObjectHeader(String endPoint, JSONObject jsonObject, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
	{
		if(Util.isNetworkAvailable(App.getContext()))
		{
			String url = Config.SERVER_URL_LIVE + endPoint;
			String authToken = LongTermManager.getInstance().getAuthToken();


			Util.Trace("url:" + url);
			Util.Trace("1auth:" + !TextUtils.isEmpty(authToken));


			if(authToken.equalsIgnoreCase(""))
			{
				authToken = ShortTermManager.getInstance().getAuthToken();
			}
			Util.Trace("2auth:" + !TextUtils.isEmpty(authToken));


			final Map<String, String> headers = new HashMap<>();


			headers.put("Authorization", authToken);


			JsonObjectRequest volleyRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, listener, errorListener)
			{


				@Override
				public Map<String, String> getHeaders() throws AuthFailureError
				{
					// Content-Type is put into the captured map on each getHeaders call, and
					// repeated calls overwrite the same key, so the map stays at two entries.
					headers.put("Content-Type", "application/json; charset=utf-8");
					return headers;


				}
			};


			addToRequestQueue(volleyRequest, url);
		}
		else
		{
			errorListener.onErrorResponse(noInternetVolleyError());
		}
	}

	/**
	 * Posts a JSON body to a fixed absolute URL instead of the server base, with an Authorization
	 * header taken from a fixed literal rather than from the user token.
	 */
	public void postRequestJSONObjectHeaderNotification(JSONObject jsonObject, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
	{
		if(Util.isNetworkAvailable(App.getContext()))
		{
			String url = "https://fcm.googleapis.com/fcm/send";
			String authToken = LongTermManager.getInstance().getAuthToken();


			Util.Trace("url:" + url);
			Util.Trace("1auth:" + !TextUtils.isEmpty(authToken));


			if(authToken.equalsIgnoreCase(""))
			{
				authToken = ShortTermManager.getInstance().getAuthToken();
			}
			Util.Trace("2auth:" + !TextUtils.isEmpty(authToken));


			final Map<String, String> headers = new HashMap<>();
			headers.put("Authorization", "key = YOUR_FCM_SERVER_KEY");


			JsonObjectRequest volleyRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, listener, errorListener)
			{


				@Override
				public Map<String, String> getHeaders() throws AuthFailureError
				{
					headers.put("Content-Type", "application/json; charset=utf-8");
					return headers;


				}
			};


			addToRequestQueue(volleyRequest, url);
		}
		else
		{
			errorListener.onErrorResponse(noInternetVolleyError());
		}
	}


	/**
	 * PUT version of postRequestJSONObjectHeader, with the same Authorization and Content-Type
	 * headers.
	 */
	public void putRequestJSONObject(String endPoint, JSONObject jsonObject, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
	{
		if(Util.isNetworkAvailable(App.getContext()))
		{
			String url = Config.SERVER_URL_LIVE + endPoint;
			String authToken = LongTermManager.getInstance().getAuthToken();


			Util.Trace("url:" + url);
			Util.Trace("1auth:" + !TextUtils.isEmpty(authToken));


			if(authToken.equalsIgnoreCase(""))
			{
				authToken = ShortTermManager.getInstance().getAuthToken();
			}
			Util.Trace("2auth:" + !TextUtils.isEmpty(authToken));


			final Map<String, String> headers = new HashMap<>();


			headers.put("Authorization", authToken);


			JsonObjectRequest volleyRequest = new JsonObjectRequest(Request.Method.PUT, url, jsonObject, listener, errorListener)
			{


				@Override
				public Map<String, String> getHeaders() throws AuthFailureError
				{
					headers.put("Content-Type", "application/json; charset=utf-8");
					return headers;
				}
			};


			addToRequestQueue(volleyRequest, url);
		}
		else
		{
			errorListener.onErrorResponse(noInternetVolleyError());
		}
	}


	// Shows a connection toast; the error handed to listeners is null
	private VolleyError noInternetVolleyError()
	{
		Util.Toast(App.getContext(), "Connection");
		return null;
	}


	/**
	 * Traces each parameter as key:value; every caller first passes the map through removeNulls,
	 * so no traced value is null.
	 */
	private void printParams(Map<String, String> params)
	{
		for(Map.Entry<String, String> entry : params.entrySet())
		{
			Util.Trace(entry.getKey() + ":" + entry.getValue());
		}
	}


	/**
	 * GET that expects a JSON array body; params are not added to the URL here and reach the
	 * request only through CustomJsonArrayRequest.getParams.
	 */
	public void getJSONArray(String endPoint, Map<String, String> params, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener)
	{
		if(Util.isNetworkAvailable(App.getContext()))
		{
			String url = Config.SERVER_URL_LIVE + endPoint;
			String authToken = LongTermManager.getInstance().getAuthToken();


			Util.Trace("get.Url:" + url);
			Util.Trace("get.auth:" + !TextUtils.isEmpty(authToken));


			params = removeNulls(params);
			printParams(params);


			// The fallback writes only to theToken, leaving authToken as the stored value.
			String theToken = authToken;
			if(authToken.equalsIgnoreCase(""))
			{
				theToken = ShortTermManager.getInstance().getAuthToken();
			}


			CustomJsonArrayRequest volleyRequest = new CustomJsonArrayRequest(Request.Method.GET, url, theToken, params, listener, errorListener)
			{


			};


			addToRequestQueue(volleyRequest, url);
		}
		else
		{
			errorListener.onErrorResponse(noInternetVolleyError());
		}
	}


	/**
	 * POST version of getJSONArray, taking the same token choice and the same JSON array parsing.
	 */
	public void postJSONArray(String endPoint, Map<String, String> params, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener)
	{
		if(Util.isNetworkAvailable(App.getContext()))
		{
			String url = Config.SERVER_URL_LIVE + endPoint;
			String authToken = LongTermManager.getInstance().getAuthToken();


			Util.Trace("get.Url:" + url);
			Util.Trace("get.auth:" + !TextUtils.isEmpty(authToken));


			params = removeNulls(params);
			printParams(params);


			String theToken = authToken;
			if(authToken.equalsIgnoreCase(""))
			{
				theToken = ShortTermManager.getInstance().getAuthToken();
			}


			CustomJsonArrayRequest volleyRequest = new CustomJsonArrayRequest(Request.Method.POST, url, theToken, params, listener, errorListener)
			{


			};


			addToRequestQueue(volleyRequest, url);
		}
		else
		{
			errorListener.onErrorResponse(noInternetVolleyError());
		}
	}


	/**
	 * GET with a JSON object response; unlike post, it traces token presence once, after the
	 * fallback.
	 */
	public void get(String endPoint, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
	{
		if(Util.isNetworkAvailable(App.getContext()))
		{
			String url = Config.SERVER_URL_LIVE + endPoint;
			String authToken = LongTermManager.getInstance().getAuthToken();


			Util.Trace("get.Url:" + url);

			params = removeNulls(params);
			printParams(params);




			String theToken = authToken;
			if(authToken.equalsIgnoreCase(""))
			{
				theToken = ShortTermManager.getInstance().getAuthToken();
			}


			Util.Trace("get.auth:" + !TextUtils.isEmpty(theToken));


			CustomRequest volleyRequest = new CustomRequest(url, theToken, params, listener, errorListener, Request.Method.GET)
			{


			};


			addToRequestQueue(volleyRequest, url);
		}
		else
		{
			errorListener.onErrorResponse(noInternetVolleyError());
		}
	}


	/**
	 * endPoint is used as the complete URL, without the server base, and no token is passed to the
	 * request.
	 */
	public void getGoogleMap(Context context, String endPoint, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
	{
		if(Util.isNetworkAvailable(App.getContext()))
		{


			Util.Trace("get.Url:" + endPoint);
			params = removeNulls(params);
			printParams(params);




			CustomRequest volleyRequest = new CustomRequest(endPoint, params, listener, errorListener, Request.Method.GET)
			{


			};
			addToRequestQueue(volleyRequest, endPoint);
		}
		else
		{
			errorListener.onErrorResponse(noInternetVolleyError());
		}
	}


	/**
	 * Form-parameter PUT without a token, with a JSON object response.
	 */
	public void putWithoutAuth(String endPoint, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
	{
		if(Util.isNetworkAvailable(App.getContext()))
		{
			String url = Config.SERVER_URL_LIVE + endPoint;
			Util.Trace("put.Url:" + url);


			params = removeNulls(params);
			printParams(params);


			CustomRequest volleyRequest = new CustomRequest(url, params, listener, errorListener, Request.Method.PUT)
			{


			};
			addToRequestQueue(volleyRequest, url);
		}
		else
		{
			errorListener.onErrorResponse(noInternetVolleyError());
		}
	}


	/**
	 * Authenticated form-parameter PUT; the token choice is the same as in get.
	 */
	public void put(String endPoint, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
	{
		if(Util.isNetworkAvailable(App.getContext()))
		{
			String url = Config.SERVER_URL_LIVE + endPoint;
			String authToken = LongTermManager.getInstance().getAuthToken();


			Util.Trace("put.Url:" + url);
			Util.Trace("put.auth:" + !TextUtils.isEmpty(authToken));


			params = removeNulls(params);
			printParams(params);


			String theToken = authToken;
			if(authToken.equalsIgnoreCase(""))
			{
				theToken = ShortTermManager.getInstance().getAuthToken();
			}


			CustomRequest volleyRequest = new CustomRequest(url, theToken, params, listener, errorListener, Request.Method.PUT)
			{


			};


			addToRequestQueue(volleyRequest, url);
		}
		else
		{
			errorListener.onErrorResponse(noInternetVolleyError());
		}
	}


	/**
	 * Authenticated DELETE; params are filtered but neither they nor the URL are traced.
	 */
	public void delete(String endPoint, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
	{
		if(Util.isNetworkAvailable(App.getContext()))
		{
			String url = Config.SERVER_URL_LIVE + endPoint;
			String authToken = LongTermManager.getInstance().getAuthToken();


			String theToken = authToken;
			if(authToken.equalsIgnoreCase(""))
			{
				theToken = ShortTermManager.getInstance().getAuthToken();
			}


			params = removeNulls(params);
			CustomRequest volleyRequest = new CustomRequest(url, theToken, params, listener, errorListener, Request.Method.DELETE)
			{


			};
			addToRequestQueue(volleyRequest, url);
		}
		else
		{
			errorListener.onErrorResponse(noInternetVolleyError());
		}
	}


	/**
	 * Skips the network check and removeNulls. It writes "client_id", holding the stored long-term
	 * token with no session fallback, straight into the caller's map, so that map must accept put.
	 */
	public void sendRequest(String endPoint, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
	{
		String url = Config.SERVER_URL_LIVE + endPoint;
		params.put("client_id", LongTermManager.getInstance().getAuthToken());
		CustomRequest volleyRequest = new CustomRequest(url, params, listener, errorListener, Request.Method.POST)
		{
			String d = "f";


		};


		addToRequestQueue(volleyRequest, url);
	}


	/**
	 * Tags the request with the URL, or with TAG when the tag is empty or null, and sets a retry
	 * policy of 30000 ms with Volley's default retry count and backoff multiplier. Any exception,
	 * including a null queue, is swallowed, so the request is not queued and neither listener is
	 * called.
	 */
	public <T> void addToRequestQueue(Request<T> req, String tag)
	{
		try
		{
			req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
			req.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			getRequestQueue().add(req);
		}
		catch(Exception Ex)
		{


		}
	}


	/**
	 * Keeps the request's own retry policy and tags it with TAG; with no try here, a null queue
	 * throws to the caller.
	 */
	public <T> void addToRequestQueue(Request<T> req)
	{
		req.setTag(TAG);
		getRequestQueue().add(req);
	}


	/**
	 * Cancels every queued request whose tag equals the given object, which is usually the URL
	 * string set in addToRequestQueue. Does nothing if no queue was ever created.
	 */
	public void cancelPendingRequests(Object tag)
	{
		if(mRequestQueue != null)
		{
			mRequestQueue.cancelAll(tag);
		}
	}
}
