/*
 * Holds the inner part of an order history response: a success code, a message and the list of
 * orders, filled by Gson through the SerializedName keys. Parcelling writes the message and then
 * the order list. Each order in the list is written by HistoryOrderListModel's own writeToParcel
 * and rebuilt through its CREATOR.
 */
package app.renlerio.jo.renlerio.core.models.BuyModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HistorySubModel implements Parcelable {
    @Expose
    @SerializedName("success")
    private Integer success;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * The empty-list initializer only runs through the Parcel constructor. Gson has no no-argument
     * constructor to call here, so it skips field initializers, and a response without the
     * orderlisting key leaves this null.
     */
    @Expose
    @SerializedName("orderlisting")
    private List<HistoryOrderListModel> orderlisting=new ArrayList<>();

    /**
     * Reads the message, then the typed list, in writeToParcel's order. A list written as null
     * comes back null.
     */
    protected HistorySubModel(Parcel in) {
        message = in.readString();
        orderlisting=in.createTypedArrayList(HistoryOrderListModel.CREATOR);
    }

    public static final Creator<HistorySubModel> CREATOR = new Creator<HistorySubModel>() {
        @Override
        public HistorySubModel createFromParcel(Parcel in) {
            return new HistorySubModel(in);
        }

        @Override
        public HistorySubModel[] newArray(int size) {
            return new HistorySubModel[size];
        }
    };

    public Integer getSuccess() {
        return success;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<HistoryOrderListModel> getOrderlisting() {
        return orderlisting;
    }

    public void setOrderlisting(List<HistoryOrderListModel> orderlisting) {
        this.orderlisting = orderlisting;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList writes the list size and then each order; the Parcel constructor must read
     * these back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeTypedList(orderlisting);
    }
}
