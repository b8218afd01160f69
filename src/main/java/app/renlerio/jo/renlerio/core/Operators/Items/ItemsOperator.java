/*
 * Lists, adds and removes favourites, all against the one INDEX_FAVORITE_ITEMS endpoint: GET lists
 * them, POST with an item_id adds one, and DELETE on the endpoint joined with a record id removes
 * one. Each call parses its answer into CategoriesModel and reports through
 * OnServerResponseListener. Network failures go through errorListener; an answer that cannot be
 * parsed gives onError with the generic text. Removal needs the record id that an earlier add or
 * list answer supplied, so one of those must come first.
 */
package app.renlerio.jo.renlerio.core.Operators.Items;

import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.communicator.Communicator;
import app.renlerio.jo.renlerio.core.configuration.RequestsUrls;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The logged-in user's favourite items. A favourite is its own record: its id is what an item
 * carries as user_favorite_item, and what removing it takes.
 */
public class ItemsOperator extends Operator {


    /**
     * Each entry is a favourite record whose getItem() is the item.
     */
    public static void getFavoriteItems(final OnServerResponseListener<ArrayList<CategoriesModel>> listener) {

        Response.Listener<JSONArray> onFavorites = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {

                    // The list answer is a bare array, parsed straight from the JSONArray.
                    listener.onSuccess(CategoriesModel.parseArray(response));

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(parseVolleyError(new VolleyError()));
                }
            }
        };

        Communicator.getInstance().getJSONArray(RequestsUrls.INDEX_FAVORITE_ITEMS, new HashMap<String, String>(), onFavorites, errorListener(listener));
    }

    /**
     * Success carries the item, now with its user_favorite_item set.
     */
    public static void addToFavorites(String itemId, final OnServerResponseListener<CategoriesModel> listener) {

        Map<String, String> params = new HashMap<>();
        params.put("item_id", itemId);

        Response.Listener<JSONObject> onAdded = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // The add answer is one object; it is turned back into JSON text for
                    // CategoriesModel.parse, unlike the array answers, which are parsed directly.
                    listener.onSuccess(CategoriesModel.parse(response.toString()));

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(parseVolleyError(new VolleyError()));
                }
            }
        };

        Communicator.getInstance().post(RequestsUrls.INDEX_FAVORITE_ITEMS, params, onAdded, errorListener(listener));
    }

    /**
     * Deletes a favourite record by its id; success carries the favourites that remain.
     */
    public static void removeFavorites(String userFavoriteItem, final OnServerResponseListener<ArrayList<CategoriesModel>> listener) {

        Response.Listener<JSONObject> onRemoved = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // The delete answer is an object whose user_favorite_items array holds the
                    // remaining favourites, so the caller can refresh its list without another
                    // GET; a missing key lands in the catch and reports onError.
                    listener.onSuccess(CategoriesModel.parseArray(response.getJSONArray("user_favorite_items")));

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(parseVolleyError(new VolleyError()));
                }
            }
        };

        // The record id is joined to the favourites URL, and no body parameters are sent.
        Communicator.getInstance().delete(RequestsUrls.concat(RequestsUrls.INDEX_FAVORITE_ITEMS, userFavoriteItem), new HashMap<String, String>(), onRemoved, errorListener(listener));
    }
}
