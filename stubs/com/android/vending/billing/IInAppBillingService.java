// Stand-in for the Play Store's in-app billing service interface (its AIDL), with only the calls that
// billing.PlayBillingClient makes.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    /**
     * A binder without this interface attached locally gives null here, whereas AIDL-generated
     * asInterface wraps a remote binder in a proxy.
     */
    static IInAppBillingService asInterface(IBinder binder) {
        return binder == null ? null : (IInAppBillingService) binder.queryLocalInterface(DESCRIPTOR);
    }

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) throws RemoteException;

    Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String payload,
            Bundle extras) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    Bundle acknowledgePurchase(int apiVersion, String packageName, String token, Bundle extras) throws RemoteException;
}
