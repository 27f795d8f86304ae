package common;

import android.content.Context;

import billing.PurchasesListener;
import billing.PurchasesReceiver;

/**
 * Owns the receiver of the Play Store's PURCHASES_UPDATED broadcast and unregisters it at the end.
 */
public class BroadcastManager {

    public PurchasesReceiver receiver;
    public Context context;

    public BroadcastManager(Context context, PurchasesListener listener) {
        this.context = context;
        this.receiver = new PurchasesReceiver(this, listener);
    }

    public void destroy() {
        if (receiver.registered) {
            context.unregisterReceiver(receiver);
            receiver.registered = false;
        }
    }
}
