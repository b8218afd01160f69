/*
 * Holds a var code, an integer "in" and a status, which parse reads from several JSON shapes. The
 * object is parcelled in the order varCode, in, status.
 */
package app.renlerio.jo.renlerio.core.models.BuyModel;

import android.os.Parcel;
import android.os.Parcelable;

import app.renlerio.jo.renlerio.core.helpers.Util;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class VarCodModel implements Parcelable {
    @SerializedName("in")
    @Expose
    private int in;

    private String varCode;
    private String status;


    /**
     * Reads varCode, in and status in the order writeToParcel writes them.
     */
    protected VarCodModel(Parcel in) {
        varCode = in.readString();
        this.in = in.readInt();
        status = in.readString();

    }

    public static final Creator<VarCodModel> CREATOR = new Creator<VarCodModel>() {
        @Override
        public VarCodModel createFromParcel(Parcel in) {
            return new VarCodModel(in);
        }

        @Override
        public VarCodModel[] newArray(int size) {
            return new VarCodModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(varCode);
        dest.writeInt(in);
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Accepts anything whose String.valueOf is JSON object text and checks keys in a fixed order.
     * First a top-level "var_cod", whose nested object is mapped; then "var_code", where the whole
     * object is mapped; then "status". Returns null when no case matches, or when any exception is
     * thrown, since every exception is caught and only printed.
     */
    public static VarCodModel parse(Object object) throws JSONException {
        VarCodModel varCodModel = null;
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(object));
            Gson gson = Util.gsonBuilder();
            if (jsonObject.has("var_cod")) {


                varCodModel = gson.fromJson(String.valueOf(jsonObject.getJSONObject("var_cod")), VarCodModel.class);
            } else if (jsonObject.has("var_code")) {
                varCodModel = gson.fromJson(String.valueOf(jsonObject), VarCodModel.class);

            } else if (jsonObject.has("status")) {
                String status = jsonObject.getString("status");
                if (jsonObject.has("dataObject")) {
                    JSONObject dataObject = jsonObject.getJSONObject("dataObject");
                    if (dataObject.has("var_cod")) {
                        varCodModel = gson.fromJson(String.valueOf(dataObject.getJSONObject("var_cod")), VarCodModel.class);
                        varCodModel.setStatus(status);
                    } else if (dataObject.has("status")) {
                        varCodModel = gson.fromJson(String.valueOf(dataObject), VarCodModel.class);
                        varCodModel.setStatus(status);
                    }
                } else if (jsonObject.has("status")) {
                    varCodModel = gson.fromJson(String.valueOf(jsonObject), VarCodModel.class);
                    varCodModel.setStatus(status);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return varCodModel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVarCode() {
        return varCode;
    }

    public void setVarCode(String varCode) {
        this.varCode = varCode;
    }

    public int getIn() {
        return in;
    }

    public void setIn(int in) {
        this.in = in;
    }

}
