/*
 * Describes one recipe group for listing and passes it between screens as a Parcelable, with its
 * image as a nested ImageModel parcelled through that class's own CREATOR. There are no setters,
 * so its values change only through a new parse or unparcelling.
 */
package app.renlerio.jo.renlerio.core.models.RecipeGroup;

import android.os.Parcel;
import android.os.Parcelable;

import app.renlerio.jo.renlerio.core.models.ImageModel.ImageModel;

/**
 * A recipe group (id, name, image) as listed on the recipes screen.
 */
public class RecipeGroupModel implements Parcelable {
    private String id;
    private String name;
    private ImageModel image;

    protected RecipeGroupModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        // A null image written by writeParcelable comes back as null.
        image = in.readParcelable(ImageModel.class.getClassLoader());
    }

    public static final Creator<RecipeGroupModel> CREATOR = new Creator<RecipeGroupModel>() {
        @Override
        public RecipeGroupModel createFromParcel(Parcel in) {
            return new RecipeGroupModel(in);
        }

        @Override
        public RecipeGroupModel[] newArray(int size) {
            return new RecipeGroupModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, name, image must match the Parcel constructor.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeParcelable(image, flags);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ImageModel getImage() {
        return image;
    }
}
