package billing;

import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.p2_2;

import java.util.ArrayList;

import params.SubscriptionUpdate;

/**
 * Parameters of a billing flow: the items to buy and the account, profile and subscription details.
 */
public class FlowParams {

    public boolean packageNamePresent;
    public String accountId;
    public String profileId;
    public SubscriptionUpdate subscriptionUpdate;
    public ArrayList<SkuDetails> skuDetailsList;
    public boolean offerPersonalized;
    public p2_2 productDetailsList;
}
