package results;

/**
 * Result of a billing call: the Play Store's response code and debug message; also its own builder.
 */
public class BillingResponse {

    public int responseCode;
    public String debugMessage = "";

    public BillingResponse() {
    }

    public BillingResponse(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public static BillingResponse newBuilder() {
        return new BillingResponse();
    }

    public BillingResponse build() {
        return this;
    }
}
