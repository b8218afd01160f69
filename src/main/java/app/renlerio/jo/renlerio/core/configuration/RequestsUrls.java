/*
 * Builds request URLs and holds endpoint path constants. By extending Config, it also exposes the
 * server fields through this class name. The concat overloads either join a path segment or append
 * a query string built from a map or a list of KeyValueModel pairs.
 */
package app.renlerio.jo.renlerio.core.configuration;

import app.renlerio.jo.renlerio.core.helpers.Util;
import app.renlerio.jo.renlerio.core.models.other.KeyValueModel;

import java.util.ArrayList;
import java.util.Map;

public class RequestsUrls extends Config {
    /**
     * Always puts exactly one slash between the parts, so concat("base", "items") gives
     * "base/items".
     */
    public static String concat(String url, String path) {
        return url + "/" + path;
    }

    /**
     * Keeps entries whose value is neither null nor the text "null", in the map's iteration order,
     * with keys and values appended unencoded. For {a=1, b=null, c=x} the builder holds
     * "a=1&c=x&", which is passed to Util.removeLastChar before joining with "?".
     */
    public static String concat(String url, Map<String, String> map) {
        StringBuilder paramsBuilder = new StringBuilder();
        for (Map.Entry<String, String> stringStringEntry : map.entrySet()) {
            String key = stringStringEntry.getKey();
            String value = stringStringEntry.getValue();
            if (value == null || value.equals("null"))
                continue;
            // only append "&" when there's a key-value pair
            paramsBuilder.append(key);
            paramsBuilder.append("=");
            paramsBuilder.append(value);
            paramsBuilder.append("&");
        }

        return url + "?" + Util.removeLastChar(paramsBuilder.toString());
    }

    /**
     * Applies the same filtering as the map version but keeps list order and allows repeated keys.
     * For example, entries id=1 and id=2 both appear as "id=1&id=2&" before trimming.
     */
    public static String concat(String url, ArrayList<KeyValueModel> paramsList) {
        StringBuilder paramsBuilder = new StringBuilder();
        for (KeyValueModel keyValueModel : paramsList) {
            String key = keyValueModel.getKey();
            String value = keyValueModel.getValue();
            if (value == null || value.equals("null"))
                continue;
            // only append "&" when there's a key-value pair
            paramsBuilder.append(key);
            paramsBuilder.append("=");
            paramsBuilder.append(value);
            paramsBuilder.append("&");
        }
        return url + "?" + Util.removeLastChar(paramsBuilder.toString());

    }

    // **************** Authentication ****************

    public static final String SHIPPING_SEC_DAY = "";
    public static final String SHIPPING_FIRST_DAY = "";
    public static final String createUser = "";
    public static final String setlocation = "";
    public static final String getlocation = "";
    public static final String deletelocation = "";
    public static final String ORDER_DETAILS = "";
    public static final String newupdateorder = "";
    public static final String ORDER_HISTORY = "";
    public static final String checkproduct = "";
    public static final String firid = "";
    public static final String loginSocial = "";
    /**
     * The non-empty paths all begin with a slash.
     */
    public static final String getSliderApi = "/banner_items";
    public static final String GET_CAT_PRODUCT_NEW = "";
    public static final String SEARCH_API = "";
    public static final String SEARCH_Autocomplete_API = "";
    public static final String VARCOD = "/users/verify";
    public static final String AUTHENTICATION = "";
    public static final String SIGN_UP = "/users";
    public static final String LOG_IN = "/user_sessions";
    public static final String FACEBOOK_USERS = "/facebook_users";
    public static final String CREATE_FACEBOOK_USER_SESSION = "/user_sessions/create_facebook_user_session";
    public static final String SAVED_LOCATIONS = "/saved_locations";
    public static final String INDEX_FAVORITE_ITEMS = "/user_favorite_items";
    public static final String bar = "";
    public static final String ITEMS = "/items";
    public static final String CATEGORIES_API = "/categories";
    public static final String ORDERS = "/orders";
    public static final String ITEM_REQUESTS = "/item_requests";
    public static final String FEATURED_GROUPS = "/featured_groups";
    public static final String AVAILABLE_TIMES = "/available_times";
    public static final String VN = "";

    // Forget password
    public static final String FORGOT_PASSWORD = "/forgot_passwords/forgot_password";
    /**
     * The collection path; the three action paths around it are sub-paths of this one.
     */
    public static final String FORGOT_PASSWORDS = "/forgot_passwords";
    public static final String CONFIRM_FORGOT_PASSWORD_WITH_PIN = "/forgot_passwords/confirm_forgot_password_with_pin";
    public static final String RESET_PASSWORD = "/forgot_passwords/reset_password";

    // Recipes
    public static final String RECIPES = "/recipes";
    public static final String RECIPE_GROUPS = "/recipe_groups";
    public static final String USER_FAVORITE_RECIPES = "/user_favorite_recipes";
}
