package app.renlerio.jo.renlerio.core.models.BuyModel;

/**
 * One past order in the history list: its id and when it was placed (created_at, in the
 * yyyy-MM-dd'T'HH:mm:ss.SSS form DateUtil.getFullDateTime reads).
 */
public class OrderModel {
    private String id;
    private String createdAt;

    public String getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
