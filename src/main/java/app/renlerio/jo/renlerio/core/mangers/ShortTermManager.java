/*
 * Holds session state shared between screens in a lazily created singleton: menu and category
 * lists, two image-slider adapters, a click counter, coordinates, flags, a map state and a token.
 * Nothing is written to storage, so every value is lost when the process ends and comes back at
 * its default. Getters return whatever was last set, or null, except the coordinate getters, which
 * fall back to fixed values.
 */
package app.renlerio.jo.renlerio.core.mangers;

import android.text.TextUtils;

import app.renlerio.jo.renlerio.core.models.BuyModel.CategoryMainSup;
import app.renlerio.jo.renlerio.core.models.BuyModel.NavDrawerModel;
import app.renlerio.jo.renlerio.ui.adapters.ImageSlideAdapter;

import java.util.ArrayList;

public class ShortTermManager {
    /**
     * Package-visible, so code in this package can read or replace the instance without going
     * through the synchronized getInstance.
     */
    static ShortTermManager mInstance = null;

    public static synchronized ShortTermManager getInstance() {
        if (mInstance == null) {
            mInstance = new ShortTermManager();
        }
        return mInstance;
    }

    /**
     * A plain int that starts at 0 in each process; callers read it, change it and write it back
     * themselves.
     */
    private int smartRenlerioCounterClick;

    public int getSmartRenlerioCounterClick() {
        return smartRenlerioCounterClick;
    }

    public void setSmartRenlerioCounterClick(int smartRenlerioCounterClick) {
        this.smartRenlerioCounterClick = smartRenlerioCounterClick;
    }

    private ArrayList<CategoryMainSup> categoryMainArrayList;

    public ArrayList<CategoryMainSup> getCategoryMainArrayList() {
        return categoryMainArrayList;
    }

    public void setCategoryMainArrayList(ArrayList<CategoryMainSup> categoryMainArrayList) {
        this.categoryMainArrayList = categoryMainArrayList;
    }

    /**
     * Stores adapter references shared between screens; the manager keeps whatever was last set
     * and does nothing else with them.
     */
    private ImageSlideAdapter adapter;

    public ImageSlideAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ImageSlideAdapter adapter) {
        this.adapter = adapter;
    }

    private ImageSlideAdapter supAdapter;

    public ImageSlideAdapter getSupAdapter() {
        return supAdapter;
    }

    public void setSupAdapter(ImageSlideAdapter supAdapter) {
        this.supAdapter = supAdapter;
    }


    private ArrayList<NavDrawerModel> mainMsgModel;

    public ArrayList<NavDrawerModel> getMainMsgModel() {
        return mainMsgModel;
    }

    public void setMainMsgModel(ArrayList<NavDrawerModel> mainMsgModel) {
        this.mainMsgModel = mainMsgModel;
    }

    private ArrayList<NavDrawerModel> supMainMsgModel;

    public ArrayList<NavDrawerModel> getSupMainMsgModel() {
        return supMainMsgModel;
    }

    public void setSupMainMsgModel(ArrayList<NavDrawerModel> supMainMsgModel) {
        this.supMainMsgModel = supMainMsgModel;
    }


    private String shortLat;

    /**
     * A null or empty value falls back to a fixed coordinate string. These values are separate
     * from LongTermManager's stored latitude and longitude and are never persisted.
     */
    public String getShortLat() {
        if (shortLat != null && !TextUtils.isEmpty(shortLat))
            return shortLat;
        else
            return "31.9316051";
    }

    public void setShortLat(String shortLat) {
        this.shortLat = shortLat;
    }


    private String shortLog;

    public String getShortLog() {
        if (shortLog != null && !TextUtils.isEmpty(shortLog))
            return shortLog;
        else
            return "35.9335732";
    }

    public void setShortLog(String shortLog) {
        this.shortLog = shortLog;
    }


    /**
     * Starts false in each new process, because it is not saved anywhere.
     */
    private boolean isFirstShare = false;


    public void setIsFirstShare(boolean isFirstShare) {
        this.isFirstShare = isFirstShare;
    }

    public boolean isFirstShare() {
        return isFirstShare;
    }

    /**
     * Static, so the value is shared by the whole class even though it is reached through instance
     * methods.
     */
    private static boolean isFromGuest;

    public boolean isFromGuest() {
        return isFromGuest;
    }

    public void setIsFromGuest(boolean isFromGuest) {
        this.isFromGuest = isFromGuest;
    }

    /**
     * Static and in memory only. It is kept apart from LongTermManager's stored auth token and
     * starts empty in each process.
     */
    private static String authToken="";

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /**
     * Starts null, and getMapState returns null until a value has been set.
     */
    private  String mapState;

    public String getMapState() {
        return mapState;
    }

    public void setMapState(String mapState) {
        this.mapState = mapState;
    }
}
