/*
 * Wraps a response made of a status, a message and a list of category entries, which Gson fills
 * through the SerializedName keys. The same object can be passed as a Parcelable. Its Parcel
 * constructor reads status and then msg, the order writeToParcel writes them.
 */
package app.renlerio.jo.renlerio.core.models.BuyModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryMain implements Parcelable {

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("msg")
    private String msg;

    /**
     * Starts as an empty list. A response without the dataObject key therefore leaves an empty
     * list rather than null, unless setDataObject stores null.
     */
    @Expose
    @SerializedName("dataObject")
    private ArrayList<CategoryMainSup> dataObject=new ArrayList<>();



    /**
     * No-argument constructor that Gson can call, so the dataObject initializer runs before any
     * fields are set.
     */
    public CategoryMain() {
    }

    /**
     * Reads status first and msg second; this must stay in step with writeToParcel.
     */
    public CategoryMain(Parcel in) {
                    status  = in.readString();
                    msg = in.readString();
    }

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

    public ArrayList<CategoryMainSup> getDataObject() {
        return dataObject;
    }

    public void setDataObject(ArrayList<CategoryMainSup> dataObject) {
        this.dataObject = dataObject;
    }

    public static final Creator<CategoryMain> CREATOR = new Creator<CategoryMain>() {
        @Override
        public CategoryMain createFromParcel(Parcel in) {
            return new CategoryMain(in);
        }

        @Override
        public CategoryMain[] newArray(int size) {
            return new CategoryMain[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

            // Write order must match the Parcel constructor.
            dest.writeString(status);
            dest.writeString(msg);
    }
}
