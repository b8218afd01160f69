package app.renlerio.jo.renlerio.core.models.other;

/**
 * One query parameter; a list of these keeps order and repeated keys (see RequestsUrls.concat).
 */
public class KeyValueModel {
    private String key;
    private String value;

    /**
     * equals is not overridden, so two entries with the same key and value remain distinct
     * entries.
     */
    public KeyValueModel(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
