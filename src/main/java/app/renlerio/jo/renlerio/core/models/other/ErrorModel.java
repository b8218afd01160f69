package app.renlerio.jo.renlerio.core.models.other;

/**
 * The message of a failed request, as built by Operator.parseVolleyError; never null there.
 */
public class ErrorModel {
    private String message;

    /**
     * Nothing here rejects null; the non-null rule holds only where the caller named above builds
     * it.
     */
    public ErrorModel(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
