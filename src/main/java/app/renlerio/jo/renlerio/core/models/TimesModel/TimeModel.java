/*
 * Holds time-slot data (hour, price, title, from and to times, day, payment method and a selected
 * flag) plus a nested list of TimeModel under days, so one type serves both the day level and the
 * slot level. It is built from JSON either by Gson, through parse(JSONObject) and parseArray, or
 * by parse(String), which fills only data and days. The Parcel form nests recursively: each entry
 * in days is written and read through this same CREATOR.
 */
package app.renlerio.jo.renlerio.core.models.TimesModel;

import android.os.Parcel;
import android.os.Parcelable;

import app.renlerio.jo.renlerio.core.helpers.Util;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeModel implements Parcelable {
    private String active;
    private ArrayList<TimeModel> days;
    private String data;
    private String hour;
    private String price;
    private String recommendId;
    private boolean selected;
    private String titleHour;
    private String fromTime;
    private String toTime;
    private String day;
    private String paymentMethod;

    public TimeModel() {
    }

    /**
     * Field order here must match writeToParcel exactly: recommendId, hour, price, selected,
     * titleHour, days, data, active, fromTime, toTime, day, paymentMethod.
     */
    private TimeModel(Parcel in) {
        recommendId = in.readString();
        hour = in.readString();
        price = in.readString();
        selected = in.readByte() != 0;
        titleHour = in.readString();
        // Each nested item is rebuilt with this class's CREATOR, which calls this constructor
        // again for every level. A null days list written by writeTypedList reads back as null.
        days = in.createTypedArrayList(CREATOR);
        data = in.readString();
        active = in.readString();
        fromTime = in.readString();
        toTime = in.readString();
        day = in.readString();
        paymentMethod = in.readString();
    }

    public static final Creator<TimeModel> CREATOR = new Creator<TimeModel>() {
        @Override
        public TimeModel createFromParcel(Parcel in) {
            return new TimeModel(in);
        }

        @Override
        public TimeModel[] newArray(int size) {
            return new TimeModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recommendId);
        dest.writeString(hour);
        dest.writeString(price);
        // selected is stored as a byte, 1 for true and 0 for false; the constructor treats any
        // non-zero byte as true.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(titleHour);
        // Writes the count and then each nested TimeModel through its own writeToParcel, which is
        // what createTypedArrayList in the constructor reads.
        dest.writeTypedList(days);
        dest.writeString(data);
        dest.writeString(active);
        dest.writeString(fromTime);
        dest.writeString(toTime);
        dest.writeString(day);
        dest.writeString(paymentMethod);
    }

    public ArrayList<TimeModel> getDays() {
        return days;
    }

    public void setDays(ArrayList<TimeModel> days) {
        this.days = days;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gson maps every field it can match from the object, unlike parse(String) below, which builds
     * the instance by hand.
     */
    public static TimeModel parse(JSONObject obj) throws JSONException {
        return Util.gsonBuilder().fromJson(String.valueOf(obj), TimeModel.class);
    }

    /**
     * Reads only "days" and "data"; every other field keeps its default, with null strings and
     * selected false. Example: {"data":"x"} gives data "x" and days null, and {"days":[]} gives
     * data "" and an empty days list. Throws JSONException when the text is not an object or
     * "days" is not an array.
     */
    public static TimeModel parse(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        ArrayList<TimeModel> daysList = null;
        String data = "";
        if (obj.has("days")) {
            JSONArray arr = obj.getJSONArray("days");
            daysList = parseArray(arr);
        }

        if (obj.has("data")) {
            data = obj.getString("data");
        }
        TimeModel timeModel = new TimeModel();
        timeModel.setData(data);
        timeModel.setDays(daysList);

        return timeModel;


    }

    /**
     * The TypeToken keeps the element type, so each array entry becomes a TimeModel. The String
     * overload does the same from raw text.
     */
    public static ArrayList<TimeModel> parseArray(JSONArray arr) throws JSONException {
        return Util.gsonBuilder().fromJson(String.valueOf(arr), new TypeToken<List<TimeModel>>() {
        }.getType());
    }

    public static ArrayList<TimeModel> parseArray(String arr) throws JSONException {
        return Util.gsonBuilder().fromJson(String.valueOf(arr), new TypeToken<List<TimeModel>>() {
        }.getType());
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getRecommendId() {
        return recommendId;
    }

    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitleHour() {
        return titleHour;
    }

    public void setTitleHour(String titleHour) {
        this.titleHour = titleHour;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    /**
     * "today" or "tomorrow", as DateUtil.getDayDate expects.
     */
    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    /**
     * "cash_on_delivery" or "credit_card_on_delivery", chosen on the checkout screen.
     */
    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }
}
