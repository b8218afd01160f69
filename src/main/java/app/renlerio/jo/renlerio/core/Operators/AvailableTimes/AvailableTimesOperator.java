/*
 * Fetches the time slots offered for one day at a given location and order total. The method packs
 * the day, the coordinates and the cost into query parameters and asks the shared Communicator for
 * a JSON array from the available-times endpoint. The reply becomes a list of TimeModel for the
 * caller's listener. A reply that fails to parse and a failed request both reach the listener's
 * onError.
 */
package app.renlerio.jo.renlerio.core.Operators.AvailableTimes;

import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.communicator.Communicator;
import app.renlerio.jo.renlerio.core.configuration.RequestsUrls;
import app.renlerio.jo.renlerio.core.models.LocationModel.LocationModel;
import app.renlerio.jo.renlerio.core.models.TimesModel.TimeModel;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class AvailableTimesOperator extends Operator {


    public static void getAvailableTimes(String day, float total_cost, LocationModel locationModel,
                                         final OnServerResponseListener<ArrayList<TimeModel>> listener) {

        Map<String, String> params = new HashMap<String, String>();
        HashMap<String, String> bodyParams = new HashMap<>();

        params.put("day", day);
        params.put("lat", locationModel.getLat());
        params.put("long", locationModel.getLon());
        // The float is turned into text by String.valueOf, so 12.5f is sent as "12.5" and a whole
        // amount such as 10f as "10.0".
        params.put("total_cost", String.valueOf(total_cost));


        Response.Listener<JSONArray> onTimes = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {

                    // Any exception from parseArray lands in the catch below, so the caller never
                    // receives a partly built list.
                    ArrayList<TimeModel> times = TimeModel.parseArray(response);


                    listener.onSuccess(times);

                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure has no VolleyError of its own, so an empty one goes through
                    // parseVolleyError, and the caller sees it the same way as a network failure.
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

        // query parameters go into the URL, the request body stays empty
        Communicator.getInstance().getJSONArray(RequestsUrls.concat(RequestsUrls.AVAILABLE_TIMES, params), bodyParams, onTimes, onError);

    }

}
