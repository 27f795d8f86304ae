package params;

/**
 * Subscription replacement part of a billing flow: old purchase token, replace mode and external transaction id.
 */
public class SubscriptionUpdate {

    public Object oldPurchaseToken;
    public int replaceMode;
    public Object originalTransactionId;

    public SubscriptionUpdate(int code) {
    }
}
