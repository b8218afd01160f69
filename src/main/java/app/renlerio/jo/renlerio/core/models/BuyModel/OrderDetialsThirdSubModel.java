/*
 * A Parcelable order item entry with no fields of its own, so parcelling carries nothing and
 * recreates an empty instance.
 */
package app.renlerio.jo.renlerio.core.models.BuyModel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of an order's "order_itmes" list (OrderDetailsSecondSubModel); no screen reads its
 * fields.
 */
public class OrderDetialsThirdSubModel implements Parcelable {

    /**
     * Reads nothing, matching writeToParcel, which writes nothing, so the parcel stays aligned for
     * whatever follows it.
     */
    protected OrderDetialsThirdSubModel(Parcel in) {
    }

    public static final Creator<OrderDetialsThirdSubModel> CREATOR = new Creator<OrderDetialsThirdSubModel>() {
        @Override
        public OrderDetialsThirdSubModel createFromParcel(Parcel in) {
            return new OrderDetialsThirdSubModel(in);
        }

        @Override
        public OrderDetialsThirdSubModel[] newArray(int size) {
            return new OrderDetialsThirdSubModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
