/*
 * Represents one category node that can hold child nodes of its own type and an image, so
 * instances form a tree. Nodes come from JSON through the static parse methods, which map text
 * onto fields with a Gson from Util.gsonBuilder. They can also come from the two constructors that
 * set a view type and, optionally, the children. As a Parcelable the whole tree is written
 * recursively: writeTypedList sends each child through this same writeToParcel, and
 * createTypedArrayList rebuilds the children through CREATOR.
 */
package app.renlerio.jo.renlerio.core.models.BuyModel;

import android.os.Parcel;
import android.os.Parcelable;

import app.renlerio.jo.renlerio.core.helpers.Util;
import app.renlerio.jo.renlerio.core.models.ImageModel.ImageModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CategoryMainSup implements Parcelable {
    private int itemViewType;
    private String id;
    private String name;



    /**
     * Child nodes. A null list is written by writeTypedList as an absent list, and
     * createTypedArrayList reads it back as null.
     */
    private ArrayList<CategoryMainSup> categoryMainSubs;
    private ImageModel image;

    public CategoryMainSup(int itemViewType, ArrayList<CategoryMainSup> categoryMainSups) {
        this.itemViewType = itemViewType;
        this.categoryMainSubs = categoryMainSups;
    }

    public CategoryMainSup(int itemViewType) {
        this.itemViewType=itemViewType;
    }

    public static final Creator<CategoryMainSup> CREATOR = new Creator<CategoryMainSup>() {
        @Override
        public CategoryMainSup createFromParcel(Parcel in) {
            return new CategoryMainSup(in);
        }

        @Override
        public CategoryMainSup[] newArray(int size) {
            return new CategoryMainSup[size];
        }
    };
    /**
     * Reads id, name, view type, children and image in writeToParcel's order. The children go back
     * through CREATOR, so each nested level repeats this constructor.
     */
    protected CategoryMainSup(Parcel in) {
        id=in.readString();
        name=in.readString();
        itemViewType=in.readInt();
        categoryMainSubs=in.createTypedArrayList(CategoryMainSup.CREATOR);
        // Passes ImageModel's class loader so the nested Parcelable's class can be found while
        // unparcelling.
        image = in.readParcelable(ImageModel.class.getClassLoader());

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

                dest.writeString(id);
                dest.writeString(name);
                dest.writeInt(itemViewType);
                dest.writeTypedList(categoryMainSubs);
                dest.writeParcelable(image, flags);

    }

    /**
     * Parses JSON array text into a list of nodes. A null argument becomes the text null, for
     * which Gson returns null. Malformed text raises Gson's unchecked JsonSyntaxException, not
     * JSONException.
     */
    public static ArrayList<CategoryMainSup> parseArray(String json)
            throws JSONException {

        Gson gson = Util.gsonBuilder();
        Type type = new TypeToken<List<CategoryMainSup>>() {
        }.getType();

        // Returning an ArrayList relies on Gson building an ArrayList for a List type token.
        return gson.fromJson(String
                .valueOf(json), type);

    }
    /**
     * Same mapping for an org.json array: String.valueOf calls its toString to get JSON text,
     * which Gson then parses again.
     */
    public static ArrayList<CategoryMainSup> parseArray(JSONArray jsonArray)
            throws JSONException {

        Gson gson = Util.gsonBuilder();
        Type type = new TypeToken<List<CategoryMainSup>>() {
        }.getType();

        return gson.fromJson(String
                .valueOf(jsonArray), type);

    }
    /**
     * Maps one JSON object text onto a single node, including nested children and image, using the
     * shared Gson settings.
     */
    public static CategoryMainSup parse(String jsonObj) throws JSONException {

        Gson gson = Util.gsonBuilder();

        return gson.fromJson(String.valueOf(jsonObj),CategoryMainSup.class);

    }

    public ImageModel getImage() {
        return image;
    }

    public void setImage(ImageModel image) {
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it alter this node's children.
     */
    public ArrayList<CategoryMainSup> getCategoryMainSups() {
        return categoryMainSubs;
    }

    public void setCategoryMainSups(ArrayList<CategoryMainSup> categoryMainSups) {
        this.categoryMainSubs = categoryMainSups;
    }
}
