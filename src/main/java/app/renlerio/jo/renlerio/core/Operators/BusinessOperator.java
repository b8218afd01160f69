package app.renlerio.jo.renlerio.core.Operators;

import app.renlerio.jo.renlerio.core.communicator.Communicator;
import app.renlerio.jo.renlerio.core.configuration.RequestsUrls;
import app.renlerio.jo.renlerio.core.helpers.Util;
import app.renlerio.jo.renlerio.core.models.BuyModel.CategoryMainSup;
import app.renlerio.jo.renlerio.core.models.BuyModel.NavDrawerModel;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * The shop's catalogue: categories and their sub-categories, the items of a category, brand,
 * search or the best sellers, and the home banners. Names come in the language of the Locale
 * header.
 */
public class BusinessOperator extends Operator {


    /**
     * The main categories shown on the home screen.
     */
    public static void getCategoriesHomeMainItems(final OnServerResponseListener<ArrayList<CategoryMainSup>> listener) {
        getCategories(RequestsUrls.CATEGORIES_API, listener);
    }

    /**
     * The sub-categories of one main category.
     */
    public static void getSubCategoriesHomeMainItems(String categoryId, final OnServerResponseListener<ArrayList<CategoryMainSup>> listener) {
        Map<String, String> params = new HashMap<>();
        // With parent_id the same endpoint returns the children of that category instead of the
        // main categories.
        params.put("parent_id", categoryId);
        getCategories(RequestsUrls.concat(RequestsUrls.CATEGORIES_API, params), listener);
    }

    /**
     * The items of a category; for a main category, the items of all its sub-categories.
     */
    public static void getShowItems(String categoryId, final OnServerResponseListener<ArrayList<CategoriesModel>> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("category_id", categoryId);
        getItems(params, listener);
    }

    /**
     * Items whose name contains the text, matched in the text's own language.
     */
    public static void searchAutoCompleteApi(String text, final OnServerResponseListener<ArrayList<CategoriesModel>> listener) {
        Map<String, String> params = new HashMap<>();
        try {
            // the text goes into the URL, so spaces and Arabic letters are encoded
            params.put("search", URLEncoder.encode(text, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            // An empty VolleyError has no response, so the listener gets the generic error text;
            // the return keeps the request from being sent.
            listener.onError(parseVolleyError(new VolleyError()));
            return;
        }
        getItems(params, listener);
    }

    public static void searchByBrandIdApi(String brandId, final OnServerResponseListener<ArrayList<CategoriesModel>> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("brand_id", brandId);
        getItems(params, listener);
    }

    public static void searchBestApi(final OnServerResponseListener<ArrayList<CategoriesModel>> listener) {
        Map<String, String> params = new HashMap<>();
        // The flag goes in the query as the string "true".
        params.put("best_seller", "true");
        getItems(params, listener);
    }

    /**
     * The banners of the home slider; each carries its image.
     */
    public static void sliderModelMain(final OnServerResponseListener<ArrayList<NavDrawerModel>> listener) {

        Response.Listener<JSONArray> onBanners = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {

                    // The banners are mapped by Gson straight to NavDrawerModel, while categories
                    // and items go through parseArray.
                    ArrayList<NavDrawerModel> banners = Util.gsonBuilder().fromJson(response.toString(), new TypeToken<ArrayList<NavDrawerModel>>() {
                    }.getType());
                    // onSuccess runs inside the try, so an exception thrown by the listener itself
                    // also ends in onError.
                    listener.onSuccess(banners);

                } catch (Exception e) {
                    e.printStackTrace();
                    // A body that does not map to banners gives the generic error text.
                    listener.onError(parseVolleyError(new VolleyError()));
                }
            }
        };

        Communicator.getInstance().getJSONArray(RequestsUrls.getSliderApi, new HashMap<String, String>(), onBanners, errorListener(listener));
    }

    /**
     * Shared by main and sub-categories. Both answer with an array read by
     * CategoryMainSup.parseArray.
     */
    private static void getCategories(String endPoint, final OnServerResponseListener<ArrayList<CategoryMainSup>> listener) {

        Response.Listener<JSONArray> onCategories = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {

                    listener.onSuccess(CategoryMainSup.parseArray(response));

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(parseVolleyError(new VolleyError()));
                }
            }
        };

        Communicator.getInstance().getJSONArray(endPoint, new HashMap<String, String>(), onCategories, errorListener(listener));
    }

    /**
     * GET /items with the given filter in the query string.
     */
    private static void getItems(Map<String, String> query, final OnServerResponseListener<ArrayList<CategoriesModel>> listener) {

        Response.Listener<JSONArray> onItems = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {

                    ArrayList<CategoriesModel> items = CategoriesModel.parseArray(response);
                    listener.onSuccess(items);

                } catch (Exception e) {
                    e.printStackTrace();
                    // A body that cannot be parsed gives the generic error text, not the server's
                    // message.
                    listener.onError(parseVolleyError(new VolleyError()));
                }
            }
        };

        Communicator.getInstance().getJSONArray(RequestsUrls.concat(RequestsUrls.ITEMS, query), new HashMap<String, String>(), onItems, errorListener(listener));
    }
}
