/*
 * Drives the connection handshake. onServiceConnected stores the binder's interface on the client
 * and submits setup to the client's executor with a 30-second timeout. setup probes API levels
 * from 17 down to 3 for "inapp" and "subs", sets the client's support flags and connectionState (2
 * for ready, 0 for not connected), and report posts the outcome to listener on the UI handler. The
 * client fields are written here on binder and executor threads, and every read of listener is
 * guarded by lock.
 */
package billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.internal.play_billing.q_2;

import callbacks.ActionCallback;
import results.BillingResponse;

/**
 * Connection to the Play Store's billing service: on connect it asks which API levels the service supports,
 * sets the client's support flags and reports the setup result to the listener on the UI thread.
 */
public class BillingServiceConnection implements ServiceConnection {

    public final Object lock = new Object();
    public final PlayBillingClient client;
    public ActionCallback listener;
    public boolean disconnected = false;

    public BillingServiceConnection(PlayBillingClient client, ActionCallback listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        q_2.d("BillingClient", "Billing service connected.");
        client.service = IInAppBillingService.asInterface(binder);
        // If setup is still running after 30000 ms, submit cancels it and runs this callback,
        // which resets state and service and reports SERVICE_TIMEOUT. A null Future means the
        // executor refused the task.
        if (client.submit(this::setup, 30000L, () -> {
            client.connectionState = 0;
            client.service = null;
            report(BillingResponses.SERVICE_TIMEOUT);
        }, client.uiHandler) == null) {
            // onSubmitFailed chooses SERVICE_DISCONNECTED or ERROR from the current
            // connectionState.
            report(client.onSubmitFailed());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        q_2.e("BillingClient", "Billing service disconnected.");
        // Service and state are cleared before the listener is notified, so isReady is already
        // false when onDisconnected runs.
        client.service = null;
        client.connectionState = 0;
        synchronized (lock) {
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    }

    private Object setup() {
        int inapp = 0;
        int subs = 0;
        try {
            inapp = highestApi("inapp");
            subs = highestApi("subs");
        } catch (RemoteException e) {
            q_2.f("BillingClient", "Exception while checking if billing is supported; try to reconnect", e);
        }
        // Each flag is a threshold on the highest level found. For example, an in-app level of 14
        // enables extra params, API 9 and multi-item, but not API 15, product details or offer
        // tokens.
        client.subscriptionsSupported = subs >= 3;
        client.extraParamsSupported = inapp >= 6;
        client.apiV9Supported = inapp >= 9;
        client.multiItemSupported = inapp >= 14;
        client.apiV15Supported = inapp >= 15;
        client.productDetailsSupported = inapp >= 17;
        client.offerTokenSupported = inapp >= 17;
        client.pendingSubscriptionsApiSupported = subs >= 17;
        // Level 3 is the minimum for a usable connection. Below it the service reference is
        // dropped, so isReady stays false.
        if (inapp >= 3) {
            client.connectionState = 2;
            report(BillingResponses.OK);
        } else {
            client.connectionState = 0;
            client.service = null;
            report(BillingResponses.BILLING_UNAVAILABLE);
        }
        return null;
    }

    private int highestApi(String skuType) throws RemoteException {
        String packageName = client.context.getPackageName();
        // Counting down makes the first success the highest level. That is at most 15 remote calls
        // per type, and 0 means even level 3 is unsupported.
        for (int api = 17; api >= 3; api--) {
            if (client.service.isBillingSupported(api, packageName, skuType) == 0) {
                return api;
            }
        }
        return 0;
    }

    /**
     * Posting means the listener always runs on the main looper, even though setup calls this from
     * an executor thread.
     */
    private void report(BillingResponse result) {
        client.uiHandler.post(() -> {
            synchronized (lock) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }
}
