/*
 * Keeps the app's long-lived settings and the shopping cart in one process-wide instance backed by
 * SharedPreferencesManger. getInstance creates that instance and the shared Gson. setContext then
 * loads every field from preferences, decoding the user model and the cart list from JSON. It must
 * run before any setter, because setters write through the static mSharedPreference that it
 * creates. Each setter updates its field and writes the same key back, so memory and storage stay
 * in step. The cart helpers read and reshape cartCategoryArrayList in memory only;
 * setCartCategoryArrayList is the one that stores it.
 */
package app.renlerio.jo.renlerio.core.mangers;

import android.content.Context;
import android.text.TextUtils;

import app.renlerio.jo.renlerio.core.configuration.Config;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;
import app.renlerio.jo.renlerio.core.models.UseresModel.UserModel;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class LongTermManager {
    private static Gson gson;
    private static LongTermManager mInstance = null;
    private static SharedPreferencesManger mSharedPreference;
    /**
     * Starts empty, and isGuest treats an empty token as a guest, so the instance counts as a
     * guest until setContext loads a stored token or setAuthToken is called.
     */
    private String authToken = "";
    private String notificationsToken;
    private String serverMainAddress;
    private UserModel userModel;
    private boolean sellBuy;
    private int reviewCount = 0;
    private boolean toolTipStateOne;
    private boolean toolTipStateTow;
    private boolean toolTipStateThree;
    private String language;
    /**
     * Always returns the Config live URL; it does not read serverMainAddress or serverAddress.
     */
    public String getCurrentApi() {
        return Config.SERVER_URL_LIVE;
    }

    /**
     * Synchronized so two threads cannot each create an instance. Gson is built in the same
     * branch, so gson is non-null whenever an instance exists, which setContext and the JSON
     * setters rely on.
     */
    public static synchronized LongTermManager getInstance() {
        if (mInstance == null) {
            mInstance = new LongTermManager();
            gson = new Gson();
        }
        return mInstance;
    }

    public void setContext(Context context) {
        // Each call makes a new preferences wrapper and reloads every field below, overwriting any
        // in-memory value with the stored one or with the default given.
        mSharedPreference = new SharedPreferencesManger();
        authToken = mSharedPreference.GetStringPreferences("renlerioAuthToken", "");
        notificationsToken = mSharedPreference.GetStringPreferences("notificationsToken", "");
        reviewCount = mSharedPreference.GetIntPreferences("reviewCount", 0);
        latitude = mSharedPreference.GetStringPreferences("matjarlatitude", "");
        longitude = mSharedPreference.GetStringPreferences("matjarlongitude", "");
        savedLocationId = mSharedPreference.GetStringPreferences("savedLocationId", "");
        facebookToken = mSharedPreference.GetStringPreferences("facebookToken", "");
        // These defaults apply only when the key has never been written.
        serverMainAddress = mSharedPreference.GetStringPreferences("serverMainAddress", "shop-api.example/user");
        serverAddress = mSharedPreference.GetStringPreferences("serverAddress", "203.0.113.10/services/");
        toolTipStateOne = mSharedPreference.GetBooleanPreferences("toolTipStateOne", false);
        // The defaults differ on purpose: tooltip one starts false, while tooltips two and three
        // and sellBuy start true.
        toolTipStateTow = mSharedPreference.GetBooleanPreferences("toolTipStateTow", true);
        toolTipStateThree = mSharedPreference.GetBooleanPreferences("toolTipStateThree", true);
        sellBuy = mSharedPreference.GetBooleanPreferences("sellBuy", true);
        // A parse failure is caught, so one bad stored value does not stop the rest of the load;
        // userModel then keeps whatever value it held before.
        try {
            userModel = gson.fromJson(mSharedPreference.GetStringPreferences("renlerioUserModel", ""), UserModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The stored language_type always wins, and the default only applies when none is
            // stored. For example, a device whose display language reads "English" gets ENG, and a
            // device showing "العربية" or "Français" gets ARB.
            String displayLanguage = Locale.getDefault().getDisplayLanguage();
            if (displayLanguage.equalsIgnoreCase("English") || displayLanguage.equalsIgnoreCase("En") || displayLanguage.equalsIgnoreCase("Eng"))
                language = mSharedPreference.GetStringPreferences("language_type", NavigationMainActivity.ENG);
            else {
                language = mSharedPreference.GetStringPreferences("language_type", NavigationMainActivity.ARB);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            langState = mSharedPreference.GetBooleanPreferences("renlerioLangState", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            cartIsEmpty = mSharedPreference.GetBooleanPreferences("cartIsEmpty", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The TypeToken keeps the generic element type that erasure would otherwise drop. Gson
            // builds an ArrayList for a Collection type, which lets the result be assigned to the
            // ArrayList field.
            Type cartType = new TypeToken<Collection<CategoriesModel>>() {
            }.getType();
            cartCategoryArrayList = gson.fromJson(mSharedPreference.GetStringPreferences("renlerioCartCategoryArrayList", ""), cartType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private ArrayList<CategoriesModel> cartCategoryArrayList;
    /**
     * Rebuilt on each getCartCategoryArrayListByNoRedundant call and handed back to the caller.
     */
    private ArrayList<CategoriesModel> uniqueList;

    /**
     * Removes only the first cart entry whose id matches object's id, ignoring case, and returns
     * the same live list. It returns null when the cart is null or empty. Only memory changes; the
     * stored copy is written only by setCartCategoryArrayList.
     */
    public ArrayList<CategoriesModel> getCartCategoryArrayListCountByRemoveId(CategoriesModel object) {
        if (cartCategoryArrayList != null && cartCategoryArrayList.size() > 0) {
            try {
                int index = 0;
                Iterator<CategoriesModel> iterator = cartCategoryArrayList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getId().equalsIgnoreCase(object.getId())) {
                        // The entry is removed by index while an iterator is open. The break right
                        // after stops the iterator from advancing again, which would otherwise
                        // throw ConcurrentModificationException.
                        cartCategoryArrayList.remove(index);
                        break;
                    }
                    index++;
                }
            } catch (Exception e) {
                // Any failure, such as a null id, is swallowed, and the list is returned in
                // whatever state it reached.
                e.getMessage();
            }

            return cartCategoryArrayList;
        } else {
            return null;
        }
    }

    /**
     * Removes every cart entry whose id matches object's id, ignoring case, rather than just one.
     * Matches are collected first and removed in one removeAll, so the list is not changed while
     * the for-each loop walks it. It returns null for a null or empty cart.
     */
    public ArrayList<CategoriesModel> getCartCategoryArrayListCountByRemoveIdAllCount(CategoriesModel object) {
        ArrayList<CategoriesModel> tempArray = new ArrayList<>();

        if (cartCategoryArrayList != null && cartCategoryArrayList.size() > 0) {
            try {
                for (CategoriesModel categoriesModel : cartCategoryArrayList)
                    if (categoriesModel.getId().equalsIgnoreCase(object.getId())) {
                        tempArray.add(categoriesModel);
                    }

                if (tempArray.size() > 0)
                    cartCategoryArrayList.removeAll(tempArray);
            } catch (Exception e) {
                e.getMessage();
            }
            return cartCategoryArrayList;
        } else return null;


    }

    /**
     * Adds up each entry's price string as a float. For example, prices "2.5" and "3" give "5.5",
     * and an empty non-null list gives "0.0". A null cart gives "0". If a price cannot be parsed,
     * the sum so far is returned.
     */
    public String getCartCategoryArrayListPrice() {
        float countTotal = 0;
        if (cartCategoryArrayList != null) {
            try {
                for (CategoriesModel categoriesModel : cartCategoryArrayList)
                    countTotal += Float.valueOf(categoriesModel.getPrice());
            } catch (Exception e) {
                e.getMessage();
            }
            return String.valueOf(countTotal);
        } else return "0";
    }

    /**
     * Counts the entries whose id matches object's id, ignoring case. For example, ids "a1", "A1"
     * and "b2" with object id "a1" give "2". A null cart gives "0".
     */
    public String getCartCategoryArrayListCountById(CategoriesModel object) {
        int countTotal = 0;
        if (cartCategoryArrayList != null) {
            try {
                for (CategoriesModel categoriesModel : cartCategoryArrayList) {
                    if (categoriesModel.getId().equalsIgnoreCase(object.getId())) {
                        countTotal = countTotal + 1;
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
            return String.valueOf(countTotal);
        } else return "0";
    }

    /**
     * Returns one entry per distinct id, ignoring case, each with its counter set to how many
     * times that id occurs in the cart. For example, ids A, b, a give A with counter 2 and b with
     * counter 1. A null cart gives a new empty list; on a failure, whatever uniqueList holds so
     * far is returned.
     */
    public ArrayList<CategoriesModel> getCartCategoryArrayListByNoRedundant() {
        if (cartCategoryArrayList != null) {
            try {
                uniqueList = new ArrayList<>();
                // Sorts the stored cart list in place, so later reads of getCartCategoryArrayList
                // also see the entries in id order.
                Collections.sort(cartCategoryArrayList, new Comparator<CategoriesModel>() {
                    @Override
                    public int compare(CategoriesModel o, CategoriesModel o1) {
                        return o.getId().compareToIgnoreCase(o1.getId());
                    }
                });
                if (uniqueSet == null) {
                    uniqueSet = new LinkedHashSet<>();
                } else {
                    uniqueSet.clear();
                }

                // collapse items that share the same id into one entry
                Set<CategoriesModel> temp = new TreeSet<>(new Comparator<Object>() {
                    @Override
                    public int compare(final Object o1, final Object o2) {
                        if (o1 instanceof CategoriesModel && o2 instanceof CategoriesModel) {
                            if (((CategoriesModel) o1).getId().equalsIgnoreCase(((CategoriesModel) o2).getId()))
                                return 0;
                            else return 1;
                        }

                        return 1;
                    }
                });
                temp.addAll(cartCategoryArrayList);


                uniqueSet.clear();
                // The LinkedHashSet keeps the iteration order of temp.
                uniqueSet.addAll(temp);

                for (CategoriesModel categoriesModel : uniqueSet) {
                    // The counter is set on the cart's own objects, not on copies, so the entries
                    // inside cartCategoryArrayList carry the new counter too.
                    categoriesModel.setCounter(frequency(cartCategoryArrayList, categoriesModel));
                }
                uniqueList.addAll(uniqueSet);
            } catch (Exception e) {
                e.getMessage();
            }

            return uniqueList;
        } else
            return new ArrayList<>();

    }

    /**
     * Counts like Collections.frequency but matches on id ignoring case instead of equals. A null
     * o counts the null entries instead.
     */
    public static int frequency(Collection<CategoriesModel> c, CategoriesModel o) {
        int result = 0;
        if (o == null) {
            for (CategoriesModel e : c)
                if (e == null)
                    result++;
        } else {
            for (CategoriesModel e : c)
                if (o.getId().equalsIgnoreCase(e.getId()))
                    result++;
        }
        return result;
    }

    /**
     * Reused across calls; it is cleared before each rebuild, so it never keeps entries from an
     * earlier cart.
     */
    private Set<CategoriesModel> uniqueSet;

    /**
     * Returns the cart size as text, and "0" when no cart is loaded.
     */
    public String getCartCategoryArrayListBySize() {
        if (cartCategoryArrayList != null)
            return String.valueOf(cartCategoryArrayList.size());
        else return "0";
    }

    /**
     * Returns the live list, so changes made through it affect this instance at once but are
     * stored only by setCartCategoryArrayList.
     */
    public ArrayList<CategoriesModel> getCartCategoryArrayList() {
        return cartCategoryArrayList;
    }

    private String facebookToken;

    public String getServerMainAddress() {
        return serverMainAddress;
    }

    public void setServerMainAddress(String serverMainAddress) {
        this.serverMainAddress = serverMainAddress;
        try {
            mSharedPreference.SetStringPreferences("serverMainAddress", serverMainAddress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the cart and stores it as JSON under the key that setContext reads back on the next
     * load.
     */
    public void setCartCategoryArrayList(ArrayList<CategoriesModel> cartCategoryArrayList) {
        this.cartCategoryArrayList = cartCategoryArrayList;
        try {
            mSharedPreference.SetStringPreferences("renlerioCartCategoryArrayList", gson.toJson(cartCategoryArrayList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Stores the value under language_type, which setContext then prefers over the locale-based
     * default.
     */
    public void setLanguage(String language) {
        this.language = language;
        try {
            mSharedPreference.SetStringPreferences("language_type", language);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String socketAuthToken = "";

    public String getSocketAuthToken() {
        return socketAuthToken;
    }

    /**
     * Unlike the wrapped setters, this one has no try/catch, so calling it before setContext
     * throws when mSharedPreference is still null. The same holds for the other unwrapped setters
     * below.
     */
    public void setSocketAuthToken(String socketAuthToken) {
        this.socketAuthToken = socketAuthToken;
        mSharedPreference.SetStringPreferences("socketAuthToken", socketAuthToken);
    }

    private String savedLocationId;

    public String getSavedLocationId() {
        return savedLocationId;
    }

    public void setSavedLocationId(String savedLocationId) {
        this.savedLocationId = savedLocationId;
        mSharedPreference.SetStringPreferences("savedLocationId", savedLocationId);
    }

    public String getFacebookToken() {
        return facebookToken;
    }

    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
        mSharedPreference.SetStringPreferences("facebookToken", facebookToken);
    }


    private String serverAddress = "";

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
        mSharedPreference.SetStringPreferences("serverAddress", serverAddress);
    }


    private boolean langState;

    public boolean isLangState() {
        return langState;
    }

    public void setLangState(boolean langState) {
        this.langState = langState;
        try {
            mSharedPreference.SetBooleanPreferences("renlerioLangState", langState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean cartIsEmpty;

    public boolean isCartIsEmpty() {
        return cartIsEmpty;

    }

    public void setCartIsEmpty(boolean cartIsEmpty) {
        this.cartIsEmpty = cartIsEmpty;
        try {
            mSharedPreference.SetBooleanPreferences("cartIsEmpty", cartIsEmpty);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String getNotificationsToken() {
        return notificationsToken;
    }

    public void setNotificationsToken(String notificationsToken) {
        this.notificationsToken = notificationsToken;
        mSharedPreference.SetStringPreferences("notificationsToken", notificationsToken);
    }

    private String latitude;

    /**
     * A null or empty stored value falls back to a fixed coordinate string, so callers always get
     * text; TextUtils.isEmpty already covers null.
     */
    public String getLatitude() {
        if (latitude != null && !TextUtils.isEmpty(latitude))
            return latitude;
        else
            return "31.9740458";
    }

    /**
     * RenlerioLocationManager calls this on each location fix, along with setLongitude.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
        mSharedPreference.SetStringPreferences("matjarlatitude", latitude);
    }

    public int getReviewCount() {
        return reviewCount;
    }

    /**
     * Stored as an int under reviewCount and reloaded by setContext; it defaults to 0.
     */
    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
        mSharedPreference.SetIntPreferences("reviewCount", reviewCount);
    }

    private String longitude;

    /**
     * Same fallback rule as getLatitude, with its own fixed value.
     */
    public String getLongitude() {
        if (longitude != null && !TextUtils.isEmpty(longitude))
            return longitude;
        else
            return "35.8379398";
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
        mSharedPreference.SetStringPreferences("matjarlongitude", longitude);
    }


    public boolean isSellBuy() {
        return sellBuy;
    }

    public void setSellBuy(boolean sellBuy) {
        this.sellBuy = sellBuy;
        mSharedPreference.SetBooleanPreferences("sellBuy", sellBuy);
    }

    public boolean isToolTipStateOne() {
        return toolTipStateOne;

    }

    public void setToolTipStateOne(boolean toolTipStateOne) {
        this.toolTipStateOne = toolTipStateOne;
        mSharedPreference.SetBooleanPreferences("toolTipStateOne", toolTipStateOne);

    }

    public boolean isToolTipStateTow() {
        return toolTipStateTow;
    }

    public void setToolTipStateTow(boolean toolTipStateTow) {
        this.toolTipStateTow = toolTipStateTow;
        mSharedPreference.SetBooleanPreferences("toolTipStateTow", toolTipStateTow);
    }

    public boolean isToolTipStateThree() {
        return toolTipStateThree;
    }

    public void setToolTipStateThree(boolean toolTipStateThree) {
        this.toolTipStateThree = toolTipStateThree;
        mSharedPreference.SetBooleanPreferences("toolTipStateThree", toolTipStateThree);
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
        try {
            mSharedPreference.SetStringPreferences("renlerioUserModel", gson.toJson(userModel));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String Token) {
        this.authToken = Token;
        mSharedPreference.SetStringPreferences("renlerioAuthToken", Token);
    }

    /**
     * A missing token (null) makes equalsIgnoreCase throw, and that is caught and treated as a
     * guest, just like an empty token.
     */
    public boolean isGuest() {
        try {
            return getInstance().getAuthToken().equalsIgnoreCase("");
        } catch (Exception e) {
            return true;
        }
    }


    /**
     * Clears only the stored preferences. The fields in memory keep their values until setContext
     * runs again and reloads the defaults.
     */
    public void clearAll() {
        mSharedPreference.clearPreference();
    }


}
