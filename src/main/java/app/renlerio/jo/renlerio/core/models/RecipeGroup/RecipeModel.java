package app.renlerio.jo.renlerio.core.models.RecipeGroup;

import app.renlerio.jo.renlerio.core.models.ImageModel.ImageModel;

import java.util.ArrayList;

/**
 * One recipe in full: description, times (cooking in hours, preparation in minutes), servings,
 * image and its items (recipe_items).
 */
public class RecipeModel {
    /**
     * The class has no setters and no constructor that takes values, so these private fields can
     * only be filled from outside by reflection.
     */
    private String description;
    private int cookingTime;
    private int preparationTime;
    private int servings;
    private ImageModel image;
    private ArrayList<RecipeItemModel> recipeItems;
    private String userFavoriteItem;

    public String getDescription() {
        return description;
    }

    public int getCookingTime() {
        return cookingTime;
    }

    public int getPreparationTime() {
        return preparationTime;
    }

    public int getServings() {
        return servings;
    }

    public ImageModel getImage() {
        return image;
    }

    public ArrayList<RecipeItemModel> getRecipeItems() {
        // Returns the list itself, so a caller's changes to it show in this model.
        return recipeItems;
    }

    /**
     * The id of the user's favourite record for this recipe; null when it is not a favourite.
     */
    public String getUserFavoriteItem() {
        return userFavoriteItem;
    }
}
