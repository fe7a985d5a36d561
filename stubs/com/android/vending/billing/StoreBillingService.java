// Stand-in for the store's billing service, answering unpaid: nothing is owned, the purchase screen is a PendingIntent
// that only the buyer answers, and only the buyer's own call to own() records a purchase.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class StoreBillingService extends IInAppBillingService.Stub {
    private final Context context;
    // purchase token -> purchase data and its signature
    private final LinkedHashMap<String, String[]> owned = new LinkedHashMap<String, String[]>();

    public StoreBillingService(Context context) {
        this.context = context;
    }

    public void own(String purchaseToken, String json, String signature) {
        owned.put(purchaseToken, new String[] {json, signature});
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Ignores version and type; the real service answers 3 when unsupported.
        return 0; // supported
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        // One page, ignoring type and token; the real service pages.
        for (String[] purchase : owned.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8; // 8: item not owned
    }
}
