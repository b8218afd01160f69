/*
 * Middle layer of the order-details response: a numeric success flag, a message and the
 * OrderInformation holder of order items. Gson maps them from the keys "success", "message" and
 * "OrderInformation", and Parcel carries them between components.
 */
package app.renlerio.jo.renlerio.core.models.BuyModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderDetailsSubModel implements Parcelable {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("OrderInformation")
    @Expose
    private OrderDetailsSecondSubModel OrderInformation;

    /**
     * Reads message first, then success, then OrderInformation, matching writeToParcel. success
     * goes through readValue so that a null Integer survives the round trip, which readInt could
     * not carry.
     */
    protected OrderDetailsSubModel(Parcel in) {
        message = in.readString();
        success = (Integer) in.readValue(Integer.class.getClassLoader());
        OrderInformation = in.readParcelable(OrderDetailsSecondSubModel.class.getClassLoader());
    }

    public static final Creator<OrderDetailsSubModel> CREATOR = new Creator<OrderDetailsSubModel>() {
        @Override
        public OrderDetailsSubModel createFromParcel(Parcel in) {
            return new OrderDetailsSubModel(in);
        }

        @Override
        public OrderDetailsSubModel[] newArray(int size) {
            return new OrderDetailsSubModel[size];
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

    public OrderDetailsSecondSubModel getOrderInformation() {
        return OrderInformation;
    }

    public void setOrderInformation(OrderDetailsSecondSubModel orderInformation) {
        OrderInformation = orderInformation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        // writeValue tags the value with its type, so both null and an Integer are kept. Switching
        // to writeInt would need a matching readInt in the constructor and would lose null.
        dest.writeValue(success);
        dest.writeParcelable(OrderInformation, flags);
    }
}
