/*
 * Wraps the list of order items found under the JSON key "order_itmes" and parcels it as a typed
 * list of OrderDetialsThirdSubModel. The key must keep exactly this spelling for Gson to fill the
 * list.
 */
package app.renlerio.jo.renlerio.core.models.BuyModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsSecondSubModel implements Parcelable {

    @SerializedName("order_itmes")
    @Expose
    private List<OrderDetialsThirdSubModel> orderItmes = new ArrayList<>();

    protected OrderDetailsSecondSubModel(Parcel in) {
        // createTypedArrayList rebuilds each item through OrderDetialsThirdSubModel.CREATOR. A
        // list that was written as null comes back as null, not as an empty list.
        orderItmes = in.createTypedArrayList(OrderDetialsThirdSubModel.CREATOR);
    }

    public static final Creator<OrderDetailsSecondSubModel> CREATOR = new Creator<OrderDetailsSecondSubModel>() {
        @Override
        public OrderDetailsSecondSubModel createFromParcel(Parcel in) {
            return new OrderDetailsSecondSubModel(in);
        }

        @Override
        public OrderDetailsSecondSubModel[] newArray(int size) {
            return new OrderDetailsSecondSubModel[size];
        }
    };

    public List<OrderDetialsThirdSubModel> getOrderItmes() {
        return orderItmes;
    }

    public void setOrderItmes(List<OrderDetialsThirdSubModel> orderItmes) {
        this.orderItmes = orderItmes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the size followed by each item, which is the layout
        // createTypedArrayList in the constructor expects.
        dest.writeTypedList(orderItmes);
    }
}
