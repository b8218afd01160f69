/*
 * Holds six text values and carries them between Android components as a Parcelable. CREATOR
 * builds each instance through the private Parcel constructor, which reads the strings in the same
 * order writeToParcel writes them. Every value, price and totalmonth included, stays a String;
 * nothing is parsed or checked here.
 */
package app.renlerio.jo.renlerio.core.models.BuyModel;

import android.os.Parcel;
import android.os.Parcelable;

public class BarMsgModel implements Parcelable {

    private String msg;
    private String barId;
    private String title;
    private String price;
    private String active;

    private String totalmonth;

    /**
     * Android uses this to rebuild instances from a Parcel and to size typed arrays when a list or
     * array of these models is unparcelled.
     */
    public static final Creator<BarMsgModel> CREATOR = new Creator<BarMsgModel>() {
        @Override
        public BarMsgModel createFromParcel(Parcel in) {
            return new BarMsgModel(in);
        }

        @Override
        public BarMsgModel[] newArray(int size) {
            return new BarMsgModel[size];
        }
    };



    /**
     * Reads the six strings in writeToParcel's order, so adding a field on one side only shifts
     * every later value. Being private, it leaves CREATOR as the only shown way to build an
     * instance.
     */
    private BarMsgModel(Parcel datain){
        msg  = datain.readString();
        barId = datain.readString();
        title = datain.readString();
        price = datain.readString();
        active = datain.readString();
        totalmonth = datain.readString();
    }

    /**
     * Zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null fields are written as null strings, and readString gives them back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(msg);
                dest.writeString(barId);
                dest.writeString(title);
                dest.writeString(price);
                dest.writeString(active);
                dest.writeString(totalmonth);


    }

    public String getTotalmonth() {
        return totalmonth;
    }

    public void setTotalmonth(String totalmonth) {
        this.totalmonth = totalmonth;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getBarId() {
        return barId;
    }

    public void setBarId(String barId) {
        this.barId = barId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }
}
