/*
 * Creates, lists, updates and deletes the user's saved addresses on the server. Create and update
 * build the same five-field body through locationParams and differ only in HTTP verb and URL.
 * Single-address answers are parsed by onLocation into a LocationModel, and the list answer by an
 * inline array listener. Server errors go to the inherited errorListener. Parse failures reach
 * onError as a generic error.
 */
package app.renlerio.jo.renlerio.core.Operators.SavedLocations;

import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.communicator.Communicator;
import app.renlerio.jo.renlerio.core.configuration.RequestsUrls;
import app.renlerio.jo.renlerio.core.helpers.Util;
import app.renlerio.jo.renlerio.core.models.LocationModel.LocationModel;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The logged-in user's delivery addresses. Saving, updating and deleting answer with the address
 * concerned.
 */
public class SavedLocationsOperator extends Operator {


    /**
     * POSTs to the collection URL; the server assigns the id returned in the LocationModel.
     */
    public static void saveLocation(String name, String streetName, String lat, String lon, String building,
                                    final OnServerResponseListener<LocationModel> listener) {

        Communicator.getInstance().post(RequestsUrls.SAVED_LOCATIONS, locationParams(name, streetName, lat, lon, building),
                onLocation(listener), errorListener(listener));
    }

    /**
     * PUTs the full five fields to the address's own URL, so any field passed as null is sent as
     * null rather than left unchanged.
     */
    public static void updateSaveLocation(String id, String name, String streetName, String lat, String lon, String building,
                                          final OnServerResponseListener<LocationModel> listener) {

        Communicator.getInstance().put(RequestsUrls.concat(RequestsUrls.SAVED_LOCATIONS, id), locationParams(name, streetName, lat, lon, building),
                onLocation(listener), errorListener(listener));
    }

    /**
     * Returns every saved address as one JSON array; an empty array gives an empty list.
     */
    public static void getSaveLocation(final OnServerResponseListener<ArrayList<LocationModel>> listener) {

        Response.Listener<JSONArray> onLocations = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {

                    // TypeToken keeps ArrayList<LocationModel> so Gson builds LocationModel
                    // elements rather than generic maps.
                    ArrayList<LocationModel> locations = Util.gsonBuilder().fromJson(response.toString(), new TypeToken<ArrayList<LocationModel>>() {
                    }.getType());
                    listener.onSuccess(locations);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse failures are reported as a blank VolleyError through parseVolleyError,
                    // so the caller's onError still runs once.
                    listener.onError(parseVolleyError(new VolleyError()));
                }
            }
        };

        Communicator.getInstance().getJSONArray(RequestsUrls.SAVED_LOCATIONS, new HashMap<String, String>(), onLocations, errorListener(listener));
    }

    /**
     * Deleting answers with the removed address, parsed like a save.
     */
    public static void deleteSaveLocation(String id, final OnServerResponseListener<LocationModel> listener) {

        Communicator.getInstance().delete(RequestsUrls.concat(RequestsUrls.SAVED_LOCATIONS, id), new HashMap<String, String>(),
                onLocation(listener), errorListener(listener));
    }

    /**
     * lat and lon travel as strings, exactly as the caller formatted them.
     */
    private static Map<String, String> locationParams(String name, String streetName, String lat, String lon, String building) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("street_name", streetName);
        params.put("lat", lat);
        params.put("lon", lon);
        params.put("building", building);
        return params;
    }

    /**
     * Shared by save, update and delete, since all three answer with one address object.
     */
    private static Response.Listener<JSONObject> onLocation(final OnServerResponseListener<LocationModel> listener) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    listener.onSuccess(Util.gsonBuilder().fromJson(response.toString(), LocationModel.class));

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(parseVolleyError(new VolleyError()));
                }
            }
        };
    }
}
