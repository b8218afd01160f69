/*
 * Top level of an order-details response: a status string, a message and a nested
 * OrderDetailsSubModel under "dataObject". Gson maps them through the @SerializedName keys, and
 * the object travels between components as a Parcelable.
 */
package app.renlerio.jo.renlerio.core.models.BuyModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderDetailsMainModel implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("dataObject")
    @Expose
    private OrderDetailsSubModel dataObject;
    @SerializedName("msg")
    @Expose
    private String msg;

    /**
     * The Parcel order is status, msg, dataObject, which differs from the order the fields are
     * declared in. It must match writeToParcel, not the declarations.
     */
    protected OrderDetailsMainModel(Parcel in) {
        status = in.readString();
        msg = in.readString();
        dataObject = in.readParcelable(OrderDetailsSubModel.class.getClassLoader());
    }

    public static final Creator<OrderDetailsMainModel> CREATOR = new Creator<OrderDetailsMainModel>() {
        @Override
        public OrderDetailsMainModel createFromParcel(Parcel in) {
            return new OrderDetailsMainModel(in);
        }

        @Override
        public OrderDetailsMainModel[] newArray(int size) {
            return new OrderDetailsMainModel[size];
        }
    };

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public OrderDetailsSubModel getDataObject() {
        return dataObject;
    }

    public void setDataObject(OrderDetailsSubModel dataObject) {
        this.dataObject = dataObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(msg);
        dest.writeParcelable(dataObject, flags);
    }
}
