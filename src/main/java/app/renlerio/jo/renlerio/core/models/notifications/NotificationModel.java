/*
 * Holds a notification message and its type, plus a title and body. It is filled from push JSON
 * through Gson, from a database row through the Cursor constructor, or from a Parcel when passed
 * between components. Each source fills different fields: the Cursor path sets only msgType and
 * msg, while the Parcel path carries all four.
 */
package app.renlerio.jo.renlerio.core.models.notifications;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.renlerio.jo.renlerio.core.helpers.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class NotificationModel implements Parcelable {

    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("msg_type")
    @Expose
    private String msgType;
    private String title;
    private String body;

    public NotificationModel() {
    }

    /**
     * Takes msgType from column 0 and msg from column 1, so the query must select those columns in
     * that order. The cursor must already be positioned on a row, and title and body stay null.
     */
    public NotificationModel(Cursor cursor) {
        msgType = cursor.getString(0);
        msg = cursor.getString(1);
    }

    protected NotificationModel(Parcel in) {
        msg = in.readString();
        msgType = in.readString();
        title = in.readString();
        body = in.readString();
    }

    public static final Creator<NotificationModel> CREATOR = new Creator<NotificationModel>() {
        @Override
        public NotificationModel createFromParcel(Parcel in) {
            return new NotificationModel(in);
        }

        @Override
        public NotificationModel[] newArray(int size) {
            return new NotificationModel[size];
        }
    };

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msg);
        dest.writeString(msgType);
        dest.writeString(title);
        dest.writeString(body);
    }

    /**
     * Reads "title" and "body" from a push payload; a missing key leaves that field null.
     */
    public static NotificationModel parse(JSONObject obj) {
        return Util.gsonBuilder().fromJson(String.valueOf(obj), NotificationModel.class);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

}
