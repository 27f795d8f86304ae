/*
 * Holds fixed results that the client builds itself instead of asking the service, each pairing a
 * response code with a debug message. Several share a code: OK and ALREADY_CONNECTED both use 0,
 * and the five "not supported" results all use -2. A caller that needs the exact reason must
 * compare the instance or the message, not only the code.
 */
package billing;

import results.BillingResponse;

/**
 * The fixed billing results that the client reports itself.
 */
public class BillingResponses {

    /**
     * Has an empty debug message; BillingServiceConnection reports it when the service supports
     * API 3 or higher for in-app items.
     */
    public static final BillingResponse OK = new BillingResponse(0, "");
    public static final BillingResponse ALREADY_CONNECTED = new BillingResponse(0, "Service connection is valid.");
    public static final BillingResponse CONNECTION_IN_PROGRESS = new BillingResponse(5, "Client is already connecting.");
    /**
     * Used for a failed acknowledgement in BillingCall, and by onSubmitFailed when connectionState
     * is 0 or 3.
     */
    public static final BillingResponse SERVICE_DISCONNECTED = new BillingResponse(-1, "Service connection is disconnected.");
    public static final BillingResponse BILLING_UNAVAILABLE = new BillingResponse(3, "Billing service unavailable on device.");
    public static final BillingResponse SUBSCRIPTIONS_NOT_SUPPORTED = new BillingResponse(-2, "Subscriptions are not supported.");
    public static final BillingResponse EXTRA_PARAMS_NOT_SUPPORTED = new BillingResponse(-2, "Extra params are not supported.");
    public static final BillingResponse MULTI_ITEM_NOT_SUPPORTED = new BillingResponse(-2, "Multi-item purchases are not supported.");
    public static final BillingResponse PRODUCT_DETAILS_NOT_SUPPORTED = new BillingResponse(-2, "ProductDetails are not supported.");
    public static final BillingResponse OFFER_TOKEN_NOT_SUPPORTED = new BillingResponse(-2, "Offer tokens are not supported.");
    /**
     * Reported when connection setup has not finished within 30000 ms.
     */
    public static final BillingResponse SERVICE_TIMEOUT = new BillingResponse(-3, "Timeout communicating with service.");
    public static final BillingResponse ERROR = new BillingResponse(6, "An internal error occurred.");
}
