/*
 * Declares a callback contract for adding, removing or deleting one CategoriesModel, or removing
 * all of them at once.
 */
package app.renlerio.jo.renlerio.ui.navigation;

import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;

public interface AddProductObjectInterFace {
    public void addProduct(CategoriesModel product);

    public void removeAllProducts();

    public void removeProduct(CategoriesModel product);
    public void deleteItem(CategoriesModel product);


}
