package app.renlerio.jo.renlerio.core.models.BuyModel;

import app.renlerio.jo.renlerio.core.helpers.Util;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved user location in the old location service's list (UserOperater.getUserLocations).
 */
public class MapLocationModel {

    public static ArrayList<MapLocationModel> parseString(String json) {
        // Expects a JSON array. Gson builds an ArrayList for a List type, which the return type
        // relies on. A null or empty string gives null.
        return Util.gsonBuilder().fromJson(json, new TypeToken<List<MapLocationModel>>() {
        }.getType());
    }
}
