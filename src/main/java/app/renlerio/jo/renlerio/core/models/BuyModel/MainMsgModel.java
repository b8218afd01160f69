/*
 * Holds five BarMsgModel entries, named cart, gift, shipping, order and massage, and builds them
 * from JSON through the shared Gson instance from Util. It can also be passed between Android
 * components as a Parcelable. The parse methods hand the JSON text straight to Gson, so how keys
 * map onto fields depends on how that Gson is configured. writeToParcel and the Parcel constructor
 * must keep the same five-field order, because a Parcel is read back purely by position.
 */
package app.renlerio.jo.renlerio.core.models.BuyModel;

import android.os.Parcel;
import android.os.Parcelable;

import app.renlerio.jo.renlerio.core.helpers.Util;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMsgModel implements Parcelable {

    private BarMsgModel cart ;
    private BarMsgModel gift ;
    private BarMsgModel shipping ;
    private BarMsgModel order ;
    private BarMsgModel massage ;

    /**
     * Turns the JSONObject back into text with String.valueOf and lets Gson map that text onto a
     * new instance.
     */
    public static MainMsgModel parse(JSONObject obj) throws JSONException {
        return Util.gsonBuilder().fromJson(String.valueOf(obj), MainMsgModel.class);
    }


    /**
     * The anonymous TypeToken subclass keeps the element type, so Gson builds MainMsgModel items
     * rather than generic maps. The String overload below does the same from raw text.
     */
    public static ArrayList<MainMsgModel> parseArray(JSONArray arr) throws JSONException {
        return Util.gsonBuilder().fromJson(String.valueOf(arr), new TypeToken<List<MainMsgModel>>() {
        }.getType());
    }

    public static ArrayList<MainMsgModel> parseArray(String arr) throws JSONException {
        return Util.gsonBuilder().fromJson(String.valueOf(arr), new TypeToken<List<MainMsgModel>>() {
        }.getType());
    }

    /**
     * Reads the five entries in exactly the order writeToParcel wrote them. Each read uses
     * BarMsgModel's class loader so the nested Parcelable can be recreated, and an entry written
     * as null comes back as null.
     */
    private MainMsgModel(Parcel in) {
        cart = in.readParcelable(BarMsgModel.class.getClassLoader());
        gift = in.readParcelable(BarMsgModel.class.getClassLoader());
        shipping = in.readParcelable(BarMsgModel.class.getClassLoader());
        order = in.readParcelable(BarMsgModel.class.getClassLoader());
        massage = in.readParcelable(BarMsgModel.class.getClassLoader());
    }

    public static final Creator<MainMsgModel> CREATOR = new Creator<MainMsgModel>() {
        @Override
        public MainMsgModel createFromParcel(Parcel in) {
            return new MainMsgModel(in);
        }

        @Override
        public MainMsgModel[] newArray(int size) {
            return new MainMsgModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is cart, gift, shipping, order, massage. Adding or moving a field means changing
     * the Parcel constructor the same way.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(cart, flags);
        dest.writeParcelable(gift, flags);
        dest.writeParcelable(shipping, flags);
        dest.writeParcelable(order, flags);
        dest.writeParcelable(massage, flags);
    }

    public BarMsgModel getCart() {
        return cart;
    }

    public void setCart(BarMsgModel cart) {
        this.cart = cart;
    }

    public BarMsgModel getGift() {
        return gift;
    }

    public void setGift(BarMsgModel gift) {
        this.gift = gift;
    }

    public BarMsgModel getShipping() {
        return shipping;
    }

    public void setShipping(BarMsgModel shipping) {
        this.shipping = shipping;
    }

    public BarMsgModel getOrder() {
        return order;
    }

    public void setOrder(BarMsgModel order) {
        this.order = order;
    }

    public BarMsgModel getMassage() {
        return massage;
    }

    public void setMassage(BarMsgModel massage) {
        this.massage = massage;
    }
}
