/*
 * Wraps an order history response: status and msg strings plus a nested HistorySubModel, all
 * filled by Gson through the SerializedName keys. The Parcel constructor restores status and msg
 * in the order writeToParcel writes them.
 */
package app.renlerio.jo.renlerio.core.models.BuyModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HistoryMainModel implements  Parcelable {

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("dataObject")
    private HistorySubModel dataObject;

    /**
     * The only constructor shown. Because there is no no-argument constructor, Gson allocates
     * instances without running any constructor and then sets the fields from JSON.
     */
    protected HistoryMainModel(Parcel in) {
        status = in.readString();
        msg = in.readString();
    }

    public static final Creator<HistoryMainModel> CREATOR = new Creator<HistoryMainModel>() {
        @Override
        public HistoryMainModel createFromParcel(Parcel in) {
            return new HistoryMainModel(in);
        }

        @Override
        public HistoryMainModel[] newArray(int size) {
            return new HistoryMainModel[size];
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

    public HistorySubModel getDataObject() {
        return dataObject;
    }

    public void setDataObject(HistorySubModel dataObject) {
        this.dataObject = dataObject;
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
        // Order must match the Parcel constructor: status first, then msg.
        dest.writeString(status);
        dest.writeString(msg);
    }
}
