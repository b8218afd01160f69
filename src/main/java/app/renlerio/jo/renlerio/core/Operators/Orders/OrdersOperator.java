package app.renlerio.jo.renlerio.core.Operators.Orders;

import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.communicator.Communicator;
import app.renlerio.jo.renlerio.core.configuration.RequestsUrls;
import app.renlerio.jo.renlerio.core.helpers.Util;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.BuyModel.OrderModel;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;
import app.renlerio.jo.renlerio.core.models.LocationModel.LocationModel;
import app.renlerio.jo.renlerio.core.models.TimesModel.TimeModel;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The logged-in user's orders: placing one from the cart, the order history, and one order's
 * items.
 */
public class OrdersOperator extends Operator {


    /**
     * Places an order for the stored cart (one line per item with its quantity), delivered to the
     * location in the chosen time slot. The server prices it itself; success carries the booked
     * slot as it answered it.
     */
    public static void checkoutOrder(TimeModel timeModel, LocationModel locationModel, String comment,
                                     final OnServerResponseListener<ArrayList<TimeModel>> listener) {

        JSONObject order = new JSONObject();
        try {
            // timeModel and locationModel must not be null. A NullPointerException here is caught
            // below and reported as the generic error.
            order.put("day", timeModel.getDay());
            order.put("from_time", timeModel.getFromTime());
            order.put("to_time", timeModel.getToTime());
            order.put("payment_method", timeModel.getPaymentMethod());
            // JSONObject.put with a null value removes the key, so a null comment is left out of
            // the order.
            order.put("comment", comment);
            order.put("saved_location_id", locationModel.getId());
            order.put("lat", locationModel.getLat());
            // The key is "long", as the server names it.
            order.put("long", locationModel.getLon());

            // the cart holds one entry per unit; this list has one entry per item with its count
            JSONArray orderItems = new JSONArray();
            // For example, a cart of A, A, B gives [{A, quantity 2}, {B, quantity 1}], with the
            // count taken from getCounter().
            for (CategoriesModel item : LongTermManager.getInstance().getCartCategoryArrayListByNoRedundant()) {
                JSONObject orderItem = new JSONObject();
                orderItem.put("item_id", item.getId());
                // An empty cart gives an empty order_items array, and the order is still sent.
                orderItem.put("quantity", item.getCounter());
                orderItems.put(orderItem);
            }
            order.put("order_items", orderItems);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(parseVolleyError(new VolleyError()));
            // Nothing has been sent yet; the return keeps a partial order from going out.
            return;
        }

        Response.Listener<JSONObject> onOrderPlaced = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The single order object is wrapped in a one-element array so
                // TimeModel.parseArray can read it; success holds one entry.
                try {

                    // the order carries its slot (day, from_time, to_time, price = delivery fee)
                    listener.onSuccess(TimeModel.parseArray(new JSONArray().put(response)));

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(parseVolleyError(new VolleyError()));
                }
            }
        };

        // The order goes as a JSON body, because order_items is a nested array.
        Communicator.getInstance().postRequestJSONObject(RequestsUrls.ORDERS, order, onOrderPlaced, errorListener(listener));
    }

    /**
     * The user's orders, newest first.
     */
    public static void getShippingHistory(final OnServerResponseListener<ArrayList<OrderModel>> listener) {

        Response.Listener<JSONArray> onOrders = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {

                    // The orders are mapped by Gson straight to OrderModel, in the order the
                    // server sends them.
                    ArrayList<OrderModel> orders = Util.gsonBuilder().fromJson(response.toString(), new TypeToken<ArrayList<OrderModel>>() {
                    }.getType());
                    listener.onSuccess(orders);

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(parseVolleyError(new VolleyError()));
                }
            }
        };

        Communicator.getInstance().getJSONArray(RequestsUrls.ORDERS, new HashMap<String, String>(), onOrders, errorListener(listener));
    }

    /**
     * The items of one order, each with its ordered quantity as counter.
     */
    public static void getShippingHistoryById(String orderId, final OnServerResponseListener<ArrayList<CategoriesModel>> listener) {

        Response.Listener<JSONObject> onOrder = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // The items sit under "order_items" of the order object.
                    ArrayList<CategoriesModel> items = CategoriesModel.parseArray(response.getJSONArray("order_items"));
                    listener.onSuccess(items);

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(parseVolleyError(new VolleyError()));
                }
            }
        };

        Communicator.getInstance().get(RequestsUrls.concat(RequestsUrls.ORDERS, orderId), new HashMap<String, String>(), onOrder, errorListener(listener));
    }
}
