package app.renlerio.jo.renlerio.core.models.RecipeGroup;

import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;

/**
 * One ingredient of a recipe: the product (item) and how many of it (count, a numeric text).
 */
public class RecipeItemModel {
    /**
     * Text such as "2", so parse it before any arithmetic.
     */
    private String count;
    /**
     * No setter, so this comes from the parsed "item" object. This class is not Parcelable, unlike
     * the CategoriesModel it holds.
     */
    private CategoriesModel item;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public CategoriesModel getItem() {
        return item;
    }
}
