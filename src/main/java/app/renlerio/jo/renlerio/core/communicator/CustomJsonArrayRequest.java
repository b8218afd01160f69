/*
 * Volley request that sends form parameters with a fixed header set (build number, platform,
 * optional Authorization, locale) and parses the response body as a JSON array. On an error
 * response it decodes the body and looks for an "error" field whose text asks for an app update.
 * When it finds one, it shows an update dialog on the UI thread of the current activity, and the
 * dialog's button calls Util.goToPlayStore. The 10-second, two-retry policy set here is replaced
 * when Communicator.addToRequestQueue(req, tag) enqueues the request.
 */
package app.renlerio.jo.renlerio.core.communicator;

import android.content.DialogInterface;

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

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomJsonArrayRequest extends Request<JSONArray>
{


	private static final int MAX_RETRIES = 2;
	private static final int TIMEOUT_MS = 10 * 1000;
	private Response.Listener<JSONArray> listener;
	private Map<String, String> params;
	/**
	 * Filled once in the constructor and never set to null, so getHeaders always returns this map.
	 */
	private Map<String, String> headers;


	public CustomJsonArrayRequest(int method, String url, String token, Map<String, String> params, Response.Listener<JSONArray> reponseListener, Response.ErrorListener errorListener)
	{
		super(method, url, errorListener);
		this.listener = reponseListener;
		this.params = params;
		headers = new HashMap<>();


		headers.put("Build-Number", String.valueOf(55));
		headers.put("Platform", "android");


		// A null token leaves out Authorization entirely, while an empty string is still sent as
		// an empty header value.
		if(token != null)
		{
			headers.put("Authorization", token);
		}


		// The locale is read once, at construction, so a language change after the request is
		// built does not affect it.
		headers.put("Locale", LongTermManager.getInstance().getLanguage());


		setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}


	@Override
	protected Map<String, String> getParams() throws AuthFailureError
	{
		return params;
	}


	@Override
	public String getBodyContentType()
	{


		return super.getBodyContentType();
	}


	@Override
	public Map<String, String> getHeaders() throws AuthFailureError
	{
		if(headers != null)
		{
			return headers;
		}
		else
		{
			return super.getHeaders();
		}
	}


	/**
	 * When volleyError has no networkResponse (for example on a timeout), the dereference throws,
	 * the exception is caught and printed, and the original error is still passed on unchanged.
	 */
	@Override
	protected VolleyError parseNetworkError(VolleyError volleyError)
	{
		try
		{
			String body = new String(volleyError.networkResponse.data, HttpHeaderParser.parseCharset(volleyError.networkResponse.headers, "utf-8"));
			checkError(body);
			Util.Trace("volleyError.s:" + body);
		}
		catch(Exception Ex)
		{
			Ex.printStackTrace();
		}


		return super.parseNetworkError(volleyError);
	}


	private void checkError(String jsonString)
	{
		try
		{
			JSONObject response = new JSONObject(jsonString);


			if(response.has("error"))
			{
				String errorMsg = response.getString("error");


				// Exact English substring match, so any other error text leaves the UI untouched.
				if(errorMsg.contains("You must update your app to a newer version."))
				{
					showNeedUpdateDialog();
				}
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}


	protected void showNeedUpdateDialog()
	{
		try
		{
			// The dialog appears only when App.getContext() is an AppCompatActivity that is not
			// finishing; otherwise nothing is shown.
			if(App.getContext() instanceof AppCompatActivity)
			{
				if(!((AppCompatActivity) App.getContext()).isFinishing())
				{
					((AppCompatActivity) App.getContext()).runOnUiThread(new Runnable()
					{
						// Runs through runOnUiThread because Volley parses errors on a background
						// network thread, where dialogs cannot be shown.
						public void run()
						{
							String title = App.getContext().getString( R.string.update);
							String message = App.getContext().getString( R.string.updates);


							// Not cancelable and given only a positive button, so the dialog stays
							// until that button is pressed.
							new AlertDialog.Builder(App.getContext()).setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(App.getContext().getString( R.string.update), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									Util.goToPlayStore(App.getContext());
								}
							}).show();
						}
					});
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}


	@Override
	protected Response<JSONArray> parseNetworkResponse(NetworkResponse response)
	{
		try
		{
			// With no charset in the headers, the body is read as UTF-8.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));


			Util.Trace("response.jsonString:" + jsonString);


			// The body must be a top-level JSON array; an object body throws JSONException, which
			// the catch below turns into a ParseError.
			return Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		}
		catch(UnsupportedEncodingException e)
		{
			return Response.error(new ParseError(e));
		}
		catch(Exception je)
		{
			return Response.error(new ParseError(je));
		}
	}


	@Override
	protected void deliverResponse(JSONArray response)
	{
		// Called by Volley only for a successful parse, so errors reach only the error listener.
		listener.onResponse(response);
	}


}
