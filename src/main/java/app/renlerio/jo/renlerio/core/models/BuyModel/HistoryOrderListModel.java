/*
 * Holds one entry of an order history list as nine strings, with amounts and currency codes left
 * as received text. The parseString overloads turn a JSON array into a list, given either as text
 * or as an org.json JSONArray. They use a Gson from Util.gsonBuilder that fills fields by their
 * SerializedName keys. An entry is also a Parcelable whose constructor reads the strings in the
 * order writeToParcel writes them, and HistorySubModel rebuilds its order list through this
 * class's CREATOR.
 */
package app.renlerio.jo.renlerio.core.models.BuyModel;

import android.os.Parcel;
import android.os.Parcelable;

import app.renlerio.jo.renlerio.core.helpers.Util;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class HistoryOrderListModel implements Parcelable {
    @Expose
    @SerializedName("order_date")
    private String orderDate;
    @Expose
    @SerializedName("increment_id")
    private String incrementId;
    @Expose
    @SerializedName("order_id")
    private String orderId;
    @Expose
    @SerializedName("ship_to")
    private String shipTo;
    @Expose
    @SerializedName("status")
    private String status;
    /**
     * Kept as text, so any number format or rounding comes from the response; no arithmetic is
     * done here.
     */
    @Expose
    @SerializedName("base_grand_total")
    private String baseGrandTotal;
    @Expose
    @SerializedName("grand_total")
    private String grandTotal;
    @Expose
    @SerializedName("base_currency_code")
    private String baseCurrencyCode;
    @Expose
    @SerializedName("order_currency_code")
    private String orderCurrencyCode;


    /**
     * Reads nine strings in exactly the order writeToParcel writes them. If the writes of
     * incrementId and orderId were swapped, for example, orderId would receive the increment id
     * text, with no error raised.
     */
    protected HistoryOrderListModel(Parcel in) {
        orderDate = in.readString();
        incrementId = in.readString();
        orderId = in.readString();
        shipTo = in.readString();
        status = in.readString();
        baseGrandTotal = in.readString();
        grandTotal = in.readString();
        baseCurrencyCode = in.readString();
        orderCurrencyCode = in.readString();
    }

    /**
     * Used by HistorySubModel's createTypedArrayList to rebuild each entry of its order list.
     */
    public static final Creator<HistoryOrderListModel> CREATOR = new Creator<HistoryOrderListModel>() {
        @Override
        public HistoryOrderListModel createFromParcel(Parcel in) {
            return new HistoryOrderListModel(in);
        }

        @Override
        public HistoryOrderListModel[] newArray(int size) {
            return new HistoryOrderListModel[size];
        }
    };

    /**
     * Turns the JSONArray into JSON text with String.valueOf, then lets Gson map each element onto
     * an entry. The type token names ArrayList, so Gson builds that exact list type, and an empty
     * array gives an empty list.
     */
    public static ArrayList<HistoryOrderListModel> parseString(JSONArray jsonArray)
            throws JSONException {

        Gson gson = Util.gsonBuilder();
        Type type = new TypeToken<ArrayList<HistoryOrderListModel>>() {
        }.getType();

        return gson.fromJson(String
                .valueOf(jsonArray), type);

    }
    /**
     * Text overload of the same parsing. A null argument becomes the text null, which Gson maps to
     * a null list. Malformed text throws Gson's unchecked JsonSyntaxException rather than the
     * declared JSONException.
     */
    public static ArrayList<HistoryOrderListModel> parseString(String json)
            throws JSONException {

        Gson gson = Util.gsonBuilder();
        Type type = new TypeToken<ArrayList<HistoryOrderListModel>>() {
        }.getType();

        return gson.fromJson(String
                .valueOf(json), type);

    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getIncrementId() {
        return incrementId;
    }

    public void setIncrementId(String incrementId) {
        this.incrementId = incrementId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getShipTo() {
        return shipTo;
    }

    public void setShipTo(String shipTo) {
        this.shipTo = shipTo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBaseGrandTotal() {
        return baseGrandTotal;
    }

    public void setBaseGrandTotal(String baseGrandTotal) {
        this.baseGrandTotal = baseGrandTotal;
    }

    public String getGrandTotal() {
        return grandTotal;
    }

    public void setGrandTotal(String grandTotal) {
        this.grandTotal = grandTotal;
    }

    public String getBaseCurrencyCode() {
        return baseCurrencyCode;
    }

    public void setBaseCurrencyCode(String baseCurrencyCode) {
        this.baseCurrencyCode = baseCurrencyCode;
    }

    public String getOrderCurrencyCode() {
        return orderCurrencyCode;
    }

    public void setOrderCurrencyCode(String orderCurrencyCode) {
        this.orderCurrencyCode = orderCurrencyCode;
    }

    /**
     * Zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(orderDate);
                dest.writeString(incrementId);
                dest.writeString(orderId);
                dest.writeString(shipTo);
                dest.writeString(status);
                dest.writeString(baseGrandTotal);
                dest.writeString(grandTotal);
                dest.writeString(baseCurrencyCode);
                dest.writeString(orderCurrencyCode);
    }
}
