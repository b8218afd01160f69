/*
 * Describes one product as strings, apart from an integer saleable flag: ids, name, prices,
 * descriptions, stock fields and an image reference. Instances come from Gson parsing of a
 * JSONObject, JSON text or a JSON array, from a database Cursor read by column position, from a
 * Parcel, or from the empty constructor plus setters. The getters for the special price and the
 * stock status substitute a fallback when the stored value is missing.
 */
package app.renlerio.jo.renlerio.core.models.BuyModel;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.renlerio.jo.renlerio.core.helpers.Util;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFullNavigationFurModel implements Parcelable{
    private String quoteId;

    private String productId;
    private String qty;
    private int isSaleable;
    private String finalPrice;
    private String InStock;
    private String productName;
    @Expose
    @SerializedName("sku")
    private String sku;
    @Expose
    @SerializedName("special_price")
    private String specialprice;
    private String price;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("shortdescription")
    private String shortdescription;
    @Expose
    @SerializedName("producturl")
    private String producturl;
    private String image;

    public MainFullNavigationFurModel() {
    }

    /**
     * Reads the cursor's current row by column position, so the query's column order must stay
     * fixed and the cursor must already sit on a row.
     */
    public MainFullNavigationFurModel(Cursor cursor, int c) {

        this.image = cursor.getString(1);
        this.productId = cursor.getString(2);
        this.sku = cursor.getString(3);
        this.productName = cursor.getString(4);
        this.specialprice = cursor.getString(5);
        this.price = cursor.getString(6);
        this.description = cursor.getString(7);
        this.shortdescription = cursor.getString(0);
        this.qty = cursor.getString(9);
        this.InStock = cursor.getString(10);
    }
    /**
     * Reads columns 1 to 10 of the current row in this order: image, product id, sku, name,
     * special price, price, description, short description, quantity and stock. Column 0 is not
     * read, and the query must keep this layout.
     */
    public MainFullNavigationFurModel(Cursor cursor) {

        this.image = cursor.getString(1);
        this.productId = cursor.getString(2);
        this.sku = cursor.getString(3);
        this.productName = cursor.getString(4);
        this.specialprice = cursor.getString(5);
        this.price = cursor.getString(6);
        this.description = cursor.getString(7);
        this.shortdescription = cursor.getString(8);
        this.qty = cursor.getString(9);
        this.InStock = cursor.getString(10);
    }

    /**
     * Reads fourteen values in writeToParcel's order. isSaleable is the only int, sitting between
     * InStock and qty, so changing its type on one side misaligns every later value.
     */
    protected MainFullNavigationFurModel(Parcel in) {
        productId = in.readString();
        productName= in.readString();
        sku= in.readString();
        shortdescription= in.readString();
        description= in.readString();
        price= in.readString();
        specialprice= in.readString();
        producturl= in.readString();
        image= in.readString();
        InStock= in.readString();
        isSaleable= in.readInt();
        qty= in.readString();
        finalPrice= in.readString();
        quoteId= in.readString();
    }

    /**
     * Serializes the JSONObject back to text with String.valueOf, then lets Gson build a new
     * instance from it.
     */
    public static MainFullNavigationFurModel parse(JSONObject jsonObj)
            throws JSONException {
        Gson gson = Util.gsonBuilder();
        return gson.fromJson(String.valueOf(jsonObj),MainFullNavigationFurModel.class);
    }

    /**
     * A null argument becomes the text null, for which Gson returns null instead of an instance.
     */
    public static MainFullNavigationFurModel parse(String jsonObj)
            throws JSONException {
        Gson gson = Util.gsonBuilder();
        return gson.fromJson(String.valueOf(jsonObj),MainFullNavigationFurModel.class);
    }
    /**
     * Returning an ArrayList relies on Gson building an ArrayList for the List type token.
     */
    public static ArrayList<MainFullNavigationFurModel> parseArray(JSONArray jsonArray)
            throws JSONException {

        // An empty array yields an empty list, and each element is mapped as in parse.
        Gson gson = Util.gsonBuilder();
        Type type = new TypeToken<List<MainFullNavigationFurModel>>() {
        }.getType();

        return gson.fromJson(String
                .valueOf(jsonArray), type);

    }

    /**
     * Used to rebuild products passed between components, and to size arrays of them.
     */
    public static final Creator<MainFullNavigationFurModel> CREATOR = new Creator<MainFullNavigationFurModel>() {
        @Override
        public MainFullNavigationFurModel createFromParcel(Parcel in) {
            return new MainFullNavigationFurModel(in);
        }

        @Override
        public MainFullNavigationFurModel[] newArray(int size) {
            return new MainFullNavigationFurModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fourteen values in the same order the Parcel constructor reads them. Null strings
     * survive the round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(sku);
        dest.writeString(shortdescription);
        dest.writeString(description);
        dest.writeString(price);
        dest.writeString(specialprice);
        dest.writeString(producturl);
        dest.writeString(image);
        dest.writeString(InStock);
        dest.writeInt(isSaleable);
        dest.writeString(qty);
        dest.writeString(finalPrice);
        dest.writeString(quoteId);
    }

    public String getQuoteId() {
        return quoteId;
    }

    public void setQuoteId(String quoteId) {
        this.quoteId = quoteId;
    }

    public int getIsSaleable() {
        return isSaleable;
    }

    public void setIsSaleable(int isSaleable) {
        this.isSaleable = isSaleable;
    }


    // The stored InStock value when there is one, else the saleable flag
    public String getInStock() {
        // For example, with InStock null and isSaleable 0 this returns "0". Once InStock holds any
        // string, even an empty one, that string is returned instead.
        return InStock != null ? InStock : String.valueOf(getIsSaleable());
    }

    public void setInStock(String inStock) {
        InStock = inStock;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        this.finalPrice = finalPrice;
    }

    /**
     * The id and name accessors read and write productId and productName, the same fields that the
     * Parcel and Cursor paths fill.
     */
    public String getId() {
        return productId;
    }

    public void setId(String id) {
        this.productId = id;
    }

    public String getName() {
        return productName;
    }

    public void setName(String name) {
        this.productName = name;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getShortdescription() {
        return shortdescription;
    }

    public void setShortdescription(String shortdescription) {
        this.shortdescription = shortdescription;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Null and the empty string both come back as "0", so callers always get a non-empty string. A
     * value such as "12.50" is returned unchanged, and so is whitespace such as " ".
     */
    public String getSpecialprice() {
        if(specialprice!=null && !specialprice.equalsIgnoreCase(""))
            return specialprice;
        else
            return "0";

    }

    public void setSpecialprice(String specialprice) {
        this.specialprice = specialprice;
    }

    public String getProducturl() {
        return producturl;
    }

    public void setProducturl(String producturl) {
        this.producturl = producturl;
    }

    /**
     * Uses the image field, filled from cursor column 1 or from the parcel.
     */
    public String getImageurl() {
        return image;
    }

    public void setImageurl(String image) {
        this.image = image;
    }
}
