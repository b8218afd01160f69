package app.renlerio.jo.renlerio.core.models.BuyModel;

/**
 * A fixed shortcut tile on the home screen: a title and a drawable resource.
 */
public class SmartRenlerioModel {
    private String title;
    /**
     * This is 0 until setImage is called, and 0 is never a valid resource id.
     */
    private int image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A drawable resource id.
     */
    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
