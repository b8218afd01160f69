package app.renlerio.jo.renlerio.core.models.BuyModel;

import app.renlerio.jo.renlerio.core.models.ImageModel.ImageModel;

/**
 * A drawer row (title, selected state) or a home slider banner (title, image) from the server.
 */
public class NavDrawerModel {
    private String title;
    /**
     * Read from the "state" key, and false when absent.
     */
    private boolean state;
    /**
     * No setter, so this comes from the parsed "image" object.
     */
    private ImageModel image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * True for the highlighted drawer row.
     */
    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public ImageModel getImage() {
        return image;
    }
}
