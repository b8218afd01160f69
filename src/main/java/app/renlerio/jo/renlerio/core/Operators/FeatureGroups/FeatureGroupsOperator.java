/*
 * Fetches the list of featured groups and the items of one group from the server. Each call builds
 * a Volley success listener that parses the answer and passes it to the caller's
 * OnServerResponseListener, while network failures go through Operator.errorListener. The two
 * calls share no state and need no order, though getGroupsById takes a group id that the list
 * supplies.
 */
package app.renlerio.jo.renlerio.core.Operators.FeatureGroups;

import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.communicator.Communicator;
import app.renlerio.jo.renlerio.core.configuration.RequestsUrls;
import app.renlerio.jo.renlerio.core.models.BuyModel.CategoryMainSup;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Featured groups ("ready carts"): ready-made sets of items, listed like categories.
 */
public class FeatureGroupsOperator extends Operator {


    /**
     * The list endpoint answers with a bare JSON array, parsed by the same
     * CategoryMainSup.parseArray that BusinessOperator uses for categories.
     */
    public static void getGroups(final OnServerResponseListener<ArrayList<CategoryMainSup>> listener) {

        Response.Listener<JSONArray> onGroups = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {

                    listener.onSuccess(CategoryMainSup.parseArray(response));

                } catch (Exception e) {
                    e.printStackTrace();
                    // A body that cannot be parsed still ends in onError with the generic error
                    // text, because a new VolleyError has no network response for parseVolleyError
                    // to read.
                    listener.onError(parseVolleyError(new VolleyError()));
                }
            }
        };

        Communicator.getInstance().getJSONArray(RequestsUrls.FEATURED_GROUPS, new HashMap<String, String>(), onGroups, errorListener(listener));
    }

    /**
     * The items of one group.
     */
    public static void getGroupsById(String id, final OnServerResponseListener<ArrayList<CategoriesModel>> listener) {

        // This endpoint answers with an object, not an array, so get is used and only its "items"
        // array is read; a missing key throws into the catch below.
        Response.Listener<JSONObject> onGroup = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    ArrayList<CategoriesModel> items = CategoriesModel.parseArray(response.getJSONArray("items"));
                    listener.onSuccess(items);

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(parseVolleyError(new VolleyError()));
                }
            }
        };

        Communicator.getInstance().get(RequestsUrls.concat(RequestsUrls.FEATURED_GROUPS, id), new HashMap<String, String>(), onGroup, errorListener(listener));
    }
}
