// Stand-in for the store's billing service interface (its AIDL written as Java); the Stub serves a binder in this process.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        /**
         * Casts the binder; the AIDL-generated Stub instead wraps another process's binder in a
         * proxy.
         */
        public static IInAppBillingService asInterface(IBinder obj) {
            return (IInAppBillingService) obj;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
