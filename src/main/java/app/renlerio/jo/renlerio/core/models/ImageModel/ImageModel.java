/*
 * Wraps one image URL so it can be parsed from server JSON and passed in a Parcel; it is the image
 * type nested in the recipe models.
 */
package app.renlerio.jo.renlerio.core.models.ImageModel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image reference as the server sends it, e.g. {"image_url": "https://..."}.
 */
public class ImageModel implements Parcelable {
    private String imageUrl;

    public ImageModel() {
    }

    protected ImageModel(Parcel in) {
        // The only parcelled field; a null URL is written and read back as null.
        imageUrl = in.readString();
    }

    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel in) {
            return new ImageModel(in);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
