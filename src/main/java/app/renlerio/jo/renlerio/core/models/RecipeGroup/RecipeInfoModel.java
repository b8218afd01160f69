/*
 * Describes one recipe in a list and passes it between screens as a Parcelable. The Parcel
 * constructor and writeToParcel handle id, name, image and the favourite record id in that same
 * order, with the image going through ImageModel's own CREATOR. Only the favourite id has a
 * setter, so it is the one value that can change after parsing.
 */
package app.renlerio.jo.renlerio.core.models.RecipeGroup;

import android.os.Parcel;
import android.os.Parcelable;

import app.renlerio.jo.renlerio.core.models.ImageModel.ImageModel;

/**
 * A recipe as listed in a group or in the favourites (id, name, image, user_favorite_item).
 */
public class RecipeInfoModel implements Parcelable {
    private String id;
    private String name;
    private ImageModel image;
    private String userFavoriteItem;

    protected RecipeInfoModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        image = in.readParcelable(ImageModel.class.getClassLoader());
        // Read last because writeToParcel writes it last; a null written for a recipe that is not
        // a favourite reads back as null.
        userFavoriteItem = in.readString();
    }

    public static final Creator<RecipeInfoModel> CREATOR = new Creator<RecipeInfoModel>() {
        @Override
        public RecipeInfoModel createFromParcel(Parcel in) {
            return new RecipeInfoModel(in);
        }

        @Override
        public RecipeInfoModel[] newArray(int size) {
            return new RecipeInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeParcelable(image, flags);
        // A new field must go in the same position here and in the Parcel constructor.
        dest.writeString(userFavoriteItem);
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

    /**
     * The id of the user's favourite record for this recipe; null when it is not a favourite.
     */
    public String getUserFavoriteItem() {
        return userFavoriteItem;
    }

    public void setUserFavoriteItem(String userFavoriteItem) {
        // Setting null marks the recipe as not a favourite, matching what getUserFavoriteItem
        // reports.
        this.userFavoriteItem = userFavoriteItem;
    }
}
