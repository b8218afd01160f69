package app.renlerio.jo.renlerio.core.models.UseresModel;

import android.os.Parcel;
import android.os.Parcelable;

import app.renlerio.jo.renlerio.core.helpers.Util;

/**
 * The signed-in user as the server returns it (id, first_name, last_name, email, phone_prefix,
 * phone_number); also stored as JSON in LongTermManager.
 */
public class UserModel implements Parcelable {
    private String id;
    private String firstName;
    private String lastName;
    private String email;
    private String phonePrefix;
    private String phoneNumber;

    /**
     * A user known only by phone number, e.g. one still to be verified.
     */
    public UserModel(String phoneNumber) {
        // Every other field stays null.
        this.phoneNumber = phoneNumber;
    }

    /**
     * The read order must match writeToParcel: id, firstName, lastName, email, phonePrefix,
     * phoneNumber.
     */
    protected UserModel(Parcel in) {
        id = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        phonePrefix = in.readString();
        phoneNumber = in.readString();
    }

    /**
     * Android looks this up by the name CREATOR, so it must stay public, static and named so.
     */
    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each field's position must stay the same as in the Parcel constructor.
        dest.writeString(id);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(phonePrefix);
        dest.writeString(phoneNumber);
    }

    /**
     * Reads a user object; an empty text gives null.
     */
    public static UserModel parse(String json) {
        // The class has no no-argument constructor, so Gson creates it without running one, and
        // keys absent from the text leave their fields null. Malformed text throws
        // JsonSyntaxException.
        return Util.gsonBuilder().fromJson(json, UserModel.class);
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhonePrefix() {
        return phonePrefix;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
