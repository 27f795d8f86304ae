// Stand-in for an R8-merged Play Billing Library runnable (under androidx.activity); code 10 is the acknowledge
// timeout, which reports SERVICE_TIMEOUT to the acknowledge listener.
package androidx.activity;

import billing.BillingResponses;
import common.SimpleListener;

public class f_2 implements Runnable {

    public final int code;
    public final SimpleListener listener;

    public f_2(int code, SimpleListener listener) {
        this.code = code;
        this.listener = listener;
    }

    public void run() {
        if (code == 10) {
            listener.onAcknowledgePurchaseResponse(BillingResponses.SERVICE_TIMEOUT);
        }
    }
}
