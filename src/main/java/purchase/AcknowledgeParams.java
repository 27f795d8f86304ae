package purchase;

/**
 * Parameters of an acknowledge call: the purchase token.
 */
public class AcknowledgeParams {

    public String purchaseToken;
}
