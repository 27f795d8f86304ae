/*
 * Holds the billing state that the other billing classes share. BillingServiceConnection writes
 * service, connectionState and the support flags, while BillingCall, LaunchFlowCall and
 * ActionCallback reach the service through this object. Every background call goes through submit,
 * which creates a daemon thread pool on first use and arms a timeout on a Handler. queryPurchases
 * and querySkuDetails block on the remote service, so they run inside a submitted task, as
 * ActionCallback does.
 */
package billing;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.internal.play_billing.q_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import common.BroadcastManager;
import results.BillingResponse;

/**
 * Client of the Play Store's billing service: MainActivity binds it and runs the buy flow; this class holds
 * the connection state, runs the service calls on its executor and delivers results on the UI thread.
 */
public class PlayBillingClient {

    /**
     * 0 means not connected and 2 means ready, and onSubmitFailed also treats 3 as disconnected.
     * It is volatile because binder and executor threads write it while other threads read it.
     */
    public volatile int connectionState = 0;
    public BroadcastManager broadcastManager;
    public BillingServiceConnection serviceConnection;
    public Context context;
    /**
     * Sent to the service with acknowledgement and SKU-detail requests under
     * "playBillingLibraryVersion".
     */
    public String libraryVersion = "5.0.0";
    /**
     * Null until the binder connects, and null again after a disconnect, a setup timeout or an
     * unsupported service.
     */
    public volatile IInAppBillingService service;
    public ExecutorService executor;
    public Handler uiHandler = new Handler(Looper.getMainLooper());
    public PurchasesListener listener;

    public boolean subscriptionsSupported;
    public boolean extraParamsSupported;
    public boolean multiItemSupported;
    public boolean productDetailsSupported;
    public boolean apiV9Supported;
    public boolean apiV15Supported;
    public boolean pendingSubscriptionsApiSupported;
    public boolean offerTokenSupported;
    public boolean pendingPurchasesEnabled;
    public boolean pendingSubscriptionsEnabled;
    public boolean alternativeBillingEnabled;

    public PlayBillingClient(Context context, PurchasesListener listener, boolean enablePendingPurchases) {
        // Keeps the application context rather than the caller's, so the client does not hold an
        // activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.pendingPurchasesEnabled = enablePendingPurchases;
        this.broadcastManager = new BroadcastManager(this.context, listener);
    }

    public boolean isReady() {
        // All three must hold: state 2 is set only after setup succeeds, and service is cleared on
        // every failure path.
        return connectionState == 2 && service != null && serviceConnection != null;
    }

    public void deliverResult(BillingResponse result) {
        // Purchases are passed as null, so the listener gets only the result, on the UI thread.
        uiHandler.post(() -> listener.handlePurchases(result, null));
    }

    public Future submit(Callable callable, long timeoutMs, Runnable onTimeout, Handler handler) {
        if (executor == null) {
            // Uses a cached pool, which creates threads as needed and reuses idle ones; the
            // threads are daemons, so they never keep the process alive.
            executor = Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "PlayBillingClient");
                thread.setDaemon(true);
                return thread;
            });
        }
        try {
            Future future = executor.submit(callable);
            // The timeout runs on the given handler, not on the executor. After timeoutMs, if the
            // task is still running, it cancels it with an interrupt and then runs onTimeout,
            // which may be null; a task that already finished makes this a no-op.
            handler.postDelayed(() -> {
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    q_2.e("BillingClient", "Async task is taking too long, cancel it!");
                    if (onTimeout != null) {
                        onTimeout.run();
                    }
                }
            }, timeoutMs);
            return future;
        } catch (Exception e) {
            q_2.f("BillingClient", "Async task throws exception!", e);
            return null;
        }
    }

    public Handler resolveHandler() {
        return uiHandler != null ? uiHandler : new Handler(Looper.getMainLooper());
    }

    public BillingResponse onSubmitFailed() {
        // For example, state 0 or 3 gives SERVICE_DISCONNECTED (-1), and any other state, such as
        // 2, gives ERROR (6).
        return connectionState == 0 || connectionState == 3 ? BillingResponses.SERVICE_DISCONNECTED : BillingResponses.ERROR;
    }

    /** Owned purchases of a type, or null if the service could not tell. Blocks: call it on the executor. */
    public List<Purchase> queryPurchases(String skuType) {
        try {
            // Uses API version 3 with null as the last argument.
            Bundle owned = service.getPurchases(3, context.getPackageName(), skuType, null);
            // A non-zero value from q_2.a returns null, just as an exception does, so callers
            // cannot tell the two cases apart.
            return q_2.a(owned, "BillingClient") == 0 ? PurchasesReceiver.purchases(owned) : null;
        } catch (Exception e) {
            q_2.f("BillingClient", "Got exception trying to get purchases", e);
            return null;
        }
    }

    /** Details of the given products of a type, or null if the service could not tell. Blocks: call it on the executor. */
    public List<SkuDetails> querySkuDetails(String skuType, ArrayList<String> productIds) {
        try {
            Bundle request = new Bundle();
            // The product ids go under "ITEM_ID_LIST" exactly as given, so an empty list is sent
            // empty.
            request.putStringArrayList("ITEM_ID_LIST", productIds);
            request.putString("playBillingLibraryVersion", libraryVersion);
            Bundle answer = service.getSkuDetails(3, context.getPackageName(), skuType, request);
            if (q_2.a(answer, "BillingClient") != 0) {
                return null;
            }
            List<SkuDetails> details = new ArrayList<>();
            // Each "DETAILS_LIST" entry is one JSON string that becomes one SkuDetails. If the key
            // is missing or an entry fails to parse, the exception is caught below and the whole
            // result becomes null.
            for (String json : answer.getStringArrayList("DETAILS_LIST")) {
                details.add(new SkuDetails(json));
            }
            return details;
        } catch (Exception e) {
            q_2.f("BillingClient", "querySkuDetails got an exception", e);
            return null;
        }
    }
}
