/*
 * Files a request for an unlisted product as a POST to ITEM_REQUESTS and hands the array the
 * server answers with, parsed into CategoriesModel items, to the caller's listener. Network
 * failures reach onError through errorListener; an answer that cannot be parsed reaches it with
 * the generic error text.
 */
package app.renlerio.jo.renlerio.core.Operators.ItemRequests;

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

/**
 * Requests for products the shop does not list yet.
 */
public class ItemsRequestOperators extends Operator {


    /**
     * Files the request; success carries the listed items whose name already matches the product,
     * often none.
     */
    public static void createRequestItem(String product, String brand, String note,
                                         final OnServerResponseListener<ArrayList<CategoriesModel>> listener) {

        // name, brand and note are the only fields sent, and the caller's strings go in unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("name", product);
        params.put("brand", brand);
        params.put("note", note);

        Response.Listener<JSONArray> onRequested = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {

                    ArrayList<CategoriesModel> items = CategoriesModel.parseArray(response);
                    listener.onSuccess(items);

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(parseVolleyError(new VolleyError()));
                }
            }
        };

        // postJSONArray is used because this endpoint answers with an array rather than an object.
        Communicator.getInstance().postJSONArray(RequestsUrls.ITEM_REQUESTS, params, onRequested, errorListener(listener));
    }
}
