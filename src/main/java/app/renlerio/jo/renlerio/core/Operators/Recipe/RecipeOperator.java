/*
 * Wraps the server's recipe endpoints in static calls, each of which sends one request through the
 * shared Communicator and answers a caller's OnServerResponseListener. List endpoints go through
 * getList, which turns the JSON array into a typed ArrayList. Single-recipe endpoints (fetch, add
 * favourite, remove favourite) all go through onRecipe, because each answers with one recipe
 * object. Error responses go to the inherited errorListener. A body that fails to parse is
 * reported through onError as a generic error.
 */
package app.renlerio.jo.renlerio.core.Operators.Recipe;

import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.communicator.Communicator;
import app.renlerio.jo.renlerio.core.configuration.RequestsUrls;
import app.renlerio.jo.renlerio.core.helpers.Util;
import app.renlerio.jo.renlerio.core.models.RecipeGroup.RecipeGroupModel;
import app.renlerio.jo.renlerio.core.models.RecipeGroup.RecipeInfoModel;
import app.renlerio.jo.renlerio.core.models.RecipeGroup.RecipeModel;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Recipe groups, their recipes, one recipe with its items, and the logged-in user's favourite
 * recipes. A recipe's user_favorite_item is the id of the user's favourite record, or null.
 */
public class RecipeOperator extends Operator {


    /**
     * The anonymous TypeToken subclass keeps the full generic type ArrayList<RecipeGroupModel>,
     * which Gson needs because erasure hides the element type from getList.
     */
    public static void getRecipeGroups(final OnServerResponseListener<ArrayList<RecipeGroupModel>> listener) {
        getList(RequestsUrls.RECIPE_GROUPS, new TypeToken<ArrayList<RecipeGroupModel>>() {
        }.getType(), listener);
    }

    public static void getRecipeByGroupId(String groupId, final OnServerResponseListener<ArrayList<RecipeInfoModel>> listener) {
        // The group filter goes in as a query parameter; RequestsUrls.concat builds the URL from
        // it.
        Map<String, String> params = new HashMap<>();
        params.put("recipe_group_id", groupId);
        getList(RequestsUrls.concat(RequestsUrls.RECIPES, params), new TypeToken<ArrayList<RecipeInfoModel>>() {
        }.getType(), listener);
    }

    public static void getUserFavoriteRecipes(final OnServerResponseListener<ArrayList<RecipeInfoModel>> listener) {
        getList(RequestsUrls.USER_FAVORITE_RECIPES, new TypeToken<ArrayList<RecipeInfoModel>>() {
        }.getType(), listener);
    }

    /**
     * Fetched by path id as a single JSON object, so it reuses onRecipe instead of getList.
     */
    public static void getRecipeById(String id, final OnServerResponseListener<RecipeModel> listener) {
        Communicator.getInstance().get(RequestsUrls.concat(RequestsUrls.RECIPES, id), new HashMap<String, String>(),
                onRecipe(listener), errorListener(listener));
    }

    /**
     * Success carries the recipe, now with its user_favorite_item set.
     */
    public static void addToFavorite(String recipeId, final OnServerResponseListener<RecipeModel> listener) {
        // The body carries only recipe_id; the server creates the favourite record and returns the
        // recipe.
        Map<String, String> params = new HashMap<>();
        params.put("recipe_id", recipeId);
        Communicator.getInstance().post(RequestsUrls.USER_FAVORITE_RECIPES, params, onRecipe(listener), errorListener(listener));
    }

    /**
     * Deletes a favourite record by its id; success carries the recipe it pointed at.
     */
    public static void removeFromFavorite(String userFavoriteItem, final OnServerResponseListener<RecipeModel> listener) {
        // Takes the favourite record's id, which is a recipe's user_favorite_item, not the recipe
        // id.
        Communicator.getInstance().delete(RequestsUrls.concat(RequestsUrls.USER_FAVORITE_RECIPES, userFavoriteItem), new HashMap<String, String>(),
                onRecipe(listener), errorListener(listener));
    }

    /**
     * The caller must pass a type that matches T: Gson returns whatever the type describes, and a
     * mismatch only shows up later as a ClassCastException.
     */
    private static <T> void getList(String endPoint, final Type type, final OnServerResponseListener<ArrayList<T>> listener) {

        Response.Listener<JSONArray> onList = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {

                    // Gson reads snake_case keys into camelCase fields, so for example
                    // "recipe_group_id" fills recipeGroupId.
                    ArrayList<T> list = Util.gsonBuilder().fromJson(response.toString(), type);
                    listener.onSuccess(list);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse failure reaches onError, never onSuccess, so exactly one of the
                    // two is called for each response.
                    listener.onError(parseVolleyError(new VolleyError()));
                }
            }
        };

        Communicator.getInstance().getJSONArray(endPoint, new HashMap<String, String>(), onList, errorListener(listener));
    }

    /**
     * Builds a fresh listener for each request so that it closes over that caller's listener only.
     */
    private static Response.Listener<JSONObject> onRecipe(final OnServerResponseListener<RecipeModel> listener) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    listener.onSuccess(Util.gsonBuilder().fromJson(response.toString(), RecipeModel.class));

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(parseVolleyError(new VolleyError()));
                }
            }
        };
    }
}
