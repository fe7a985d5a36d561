/*
 * Runs in-app purchases of type inapp through the device's billing service at API version 3.
 * startSetup binds the service and keeps its binder in mService, which query, consume and purchase
 * all call through, so setup must connect first. Query and consume answer their listener before
 * returning. A purchase only opens the buy screen and finishes when the activity hands its result
 * to handleActivityResult, matched by the request code and listener saved in between.
 */
package org.zalviza.IabBridge.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

// In-app billing v3 client over the billing service; every purchase's signature is checked against the key.
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Code for failures raised here rather than by the service: exceptions, cancelled screens and
     * unverified purchases.
     */
    public static final int IABHELPER_ERROR = -1000;

    public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
    public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
    public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }
    public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }

    private final Context mContext;
    private final String mPackageName;
    private final String mSignatureBase64;
    /**
     * Null until the service connects and again after it disconnects; calls made then throw inside
     * their try and report IABHELPER_ERROR.
     */
    private IInAppBillingService mService;
    private int mRequestCode;
    /**
     * Non-null only while a purchase flow waits for its activity result.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mPackageName = ctx.getPackageName();
        mSignatureBase64 = base64PublicKey;
    }

    /**
     * Answers either at once with code 3 when no service resolves or binding fails, or later from
     * onServiceConnected with isBillingSupported's code, where 0 means supported.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        ServiceConnection serviceConn = new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                try {
                    listener.onIabSetupFinished(new IabResult(mService.isBillingSupported(3, mPackageName, "inapp"), "Setup"));
                } catch (Exception e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_ERROR, "Setup failed: " + e));
                }
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // Short-circuits: with no matching service, bindService is never tried.
        if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                || !mContext.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
        }
    }

    // owned purchases whose signature verifies
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        // Data and signature lists are paired by index. The inventory reaches the listener even on
        // error, holding the verified purchases added before it.
        Inventory inv = new Inventory();
        IabResult result;
        try {
            Bundle owned = mService.getPurchases(3, mPackageName, "inapp", null);
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            for (int i = 0; data != null && i < data.size(); i++) {
                // Unverified purchases are skipped; JSON lacking productId or purchaseToken throws
                // from Purchase, ending the loop with an error result.
                if (verify(data.get(i), signatures.get(i))) {
                    inv.addPurchase(new Purchase(data.get(i)));
                }
            }
            // Bundle.getInt gives 0, success, if the code is absent.
            result = new IabResult(owned.getInt("RESPONSE_CODE"), "Inventory refresh");
        } catch (Exception e) {
            result = new IabResult(IABHELPER_ERROR, "Inventory refresh failed: " + e);
        }
        listener.onQueryInventoryFinished(result, inv);
    }

    /**
     * Consumes by the purchase's token and hands the same purchase back with the service's code.
     */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        IabResult result;
        try {
            result = new IabResult(mService.consumePurchase(3, mPackageName, purchase.getToken()), "Consume");
        } catch (Exception e) {
            result = new IabResult(IABHELPER_ERROR, "Consume failed: " + e);
        }
        listener.onConsumeFinished(purchase, result);
    }

    /**
     * Only opens the buy screen: the caller must pass its onActivityResult to handleActivityResult
     * for the outcome. A non-OK getBuyIntent reports at once with a null purchase and saves
     * nothing.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(3, mPackageName, sku, "inapp", "");
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            // Without a pending listener, a later result with this code is ignored rather than
            // reported twice.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR, "Failed to send intent: " + e), null);
        }
    }

    // true when the result belongs to the purchase flow in progress
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, or no pending flow, are left to the caller.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the callback, so each flow reports once and a purchase started from the
        // listener keeps its own listener.
        mPurchaseListener = null;
        // Example: RESULT_CANCELED or null data gives IABHELPER_ERROR; RESULT_OK without a
        // RESPONSE_CODE extra gives 0 and goes on to verification.
        int response = resultCode == Activity.RESULT_OK && data != null ? data.getIntExtra("RESPONSE_CODE", 0) : IABHELPER_ERROR;
        Purchase purchase = null;
        if (response == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            try {
                // Missing purchase data fails inside verify, and verified text that isn't purchase
                // JSON throws here; either leaves purchase null.
                purchase = verify(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE")) ? new Purchase(purchaseData) : null;
            } catch (Exception e) {
                // unreadable purchase data: no purchase
            }
            // An OK response without a verified purchase becomes a failure, so success always
            // carries a purchase.
            response = purchase == null ? IABHELPER_ERROR : response;
        }
        listener.onIabPurchaseFinished(new IabResult(response, purchase == null ? "Purchase canceled, failed or not verified." : "Success"), purchase);
        return true;
    }

    // SHA1withRSA signature of the purchase data, checked against the base64 public key
    private boolean verify(String signedData, String signature) {
        // Any exception, such as an undecodable key or signature or null input, gives false, so
        // callers treat the purchase as unverified; the key is decoded on each call.
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
