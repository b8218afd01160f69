/*
 * Carries one product through the app: Gson fills it from server JSON through parse or parseArray,
 * and the Parcelable half lets it move between screens inside Intents or Bundles. A Parcel holds
 * no field names, so the Parcel constructor and writeToParcel must handle the same fields in the
 * same order. A favourites entry nests its product in item, which goes through the same
 * writeToParcel and constructor by recursion. Only some fields have setters (like, counter, image,
 * favourite id, view type, item and category); the rest are fixed once parsed or unparcelled.
 */
package app.renlerio.jo.renlerio.core.models.Categories;

import android.os.Parcel;
import android.os.Parcelable;

import app.renlerio.jo.renlerio.core.helpers.Util;
import app.renlerio.jo.renlerio.core.models.BuyModel.CategoryMainSup;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * A product (item). A favourites entry has the same shape, with the product itself under "item".
 * Names of more than one word carry their JSON key explicitly, so a plain Gson (the cart pref, the
 * favourites re-parse) and Util.gsonBuilder() read and write the same keys.
 */
public class CategoriesModel implements Parcelable {
    private String id;
    private String name;
    private String price;
    private String image;
    private String description;
    @SerializedName("short_description")
    private String shortDescription;
    private String sku;
    @SerializedName("brand_id")
    private String brandId;
    private Brand brand;
    @SerializedName("user_favorite_item")
    private String userFavoriteItem;
    /**
     * Both booleans travel through the Parcel as one byte each, 1 for true and 0 for false.
     */
    private boolean enabled;
    private boolean like;
    private int counter;
    @SerializedName("item_view_type")
    private int itemViewType;
    @SerializedName("category_main_sup")
    private CategoryMainSup categoryMainSup;
    /**
     * Same type nested in itself; Gson and the Parcel code both recurse into it, and the recursion
     * ends at the first null item.
     */
    private CategoriesModel item;

    public CategoriesModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a field added in one place but not at the
     * same position in the other leaves every later field read misaligned.
     */
    protected CategoriesModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        price = in.readString();
        image = in.readString();
        description = in.readString();
        shortDescription = in.readString();
        sku = in.readString();
        brandId = in.readString();
        // readParcelable needs a class loader that can see Brand; a null written by
        // writeParcelable comes back as null here.
        brand = in.readParcelable(Brand.class.getClassLoader());
        userFavoriteItem = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 written for enabled and like.
        enabled = in.readByte() != 0;
        like = in.readByte() != 0;
        counter = in.readInt();
        itemViewType = in.readInt();
        categoryMainSup = in.readParcelable(CategoryMainSup.class.getClassLoader());
        // Rebuilds the nested product through CREATOR again, so a favourites entry comes back with
        // its product attached.
        item = in.readParcelable(CategoriesModel.class.getClassLoader());
    }

    public static final Creator<CategoriesModel> CREATOR = new Creator<CategoriesModel>() {
        @Override
        public CategoriesModel createFromParcel(Parcel in) {
            return new CategoriesModel(in);
        }

        @Override
        public CategoriesModel[] newArray(int size) {
            return new CategoriesModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the Parcel layout the protected constructor reads back; keep the two in
        // step.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(price);
        dest.writeString(image);
        dest.writeString(description);
        dest.writeString(shortDescription);
        dest.writeString(sku);
        dest.writeString(brandId);
        dest.writeParcelable(brand, flags);
        dest.writeString(userFavoriteItem);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (like ? 1 : 0));
        dest.writeInt(counter);
        dest.writeInt(itemViewType);
        dest.writeParcelable(categoryMainSup, flags);
        dest.writeParcelable(item, flags);
    }

    public static CategoriesModel parse(String json) {
        // Uses the Gson from Util.gsonBuilder(); a key missing from the JSON leaves its field at
        // null, false or 0.
        return Util.gsonBuilder().fromJson(json, CategoriesModel.class);
    }

    public static ArrayList<CategoriesModel> parseArray(JSONArray array) {
        // Turns the org.json array back into text so Gson can read it; the anonymous TypeToken
        // subclass keeps the element type at runtime, so each element becomes a CategoriesModel
        // rather than a generic map.
        return Util.gsonBuilder().fromJson(array.toString(), new TypeToken<ArrayList<CategoriesModel>>() {
        }.getType());
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * A numeric text, e.g. "1.25"; callers read it with Float.valueOf.
     */
    public String getPrice() {
        return price;
    }

    /**
     * The image URL.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getSku() {
        return sku;
    }

    public String getBrandId() {
        return brandId;
    }

    public Brand getBrand() {
        return brand;
    }

    /**
     * The id of the user's favourite record for this item; null when it is not a favourite.
     */
    public String getUserFavoriteItem() {
        return userFavoriteItem;
    }

    public void setUserFavoriteItem(String userFavoriteItem) {
        this.userFavoriteItem = userFavoriteItem;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    public CategoryMainSup getCategoryMainSup() {
        return categoryMainSup;
    }

    public void setCategoryMainSup(CategoryMainSup categoryMainSup) {
        this.categoryMainSup = categoryMainSup;
    }

    /**
     * The product a favourites entry holds; null on a plain product.
     */
    public CategoriesModel getItem() {
        return item;
    }

    public void setItem(CategoriesModel item) {
        this.item = item;
    }

    /**
     * The brand an item belongs to, e.g. {"id": "3", "name": "Nestle"}.
     */
    public static class Brand implements Parcelable {
        private String id;
        private String name;

        /**
         * Reads id then name, the same order Brand.writeToParcel writes them.
         */
        protected Brand(Parcel in) {
            id = in.readString();
            name = in.readString();
        }

        public static final Creator<Brand> CREATOR = new Creator<Brand>() {
            @Override
            public Brand createFromParcel(Parcel in) {
                return new Brand(in);
            }

            @Override
            public Brand[] newArray(int size) {
                return new Brand[size];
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
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
