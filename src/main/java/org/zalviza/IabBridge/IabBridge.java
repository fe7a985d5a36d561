/*
 * Exposes in-app billing to native game code through one shared IabHelper. create must run first:
 * it builds the helper from the given key and starts setup, and every other call does nothing
 * while the helper is null. Queries, consumes and purchases are asynchronous. Most of them report
 * back by calling a native method with 1 for success and 0 otherwise. Purchase flows launch from
 * AppActivity.me, whose onActivityResult hands results back to this helper to finish the flow.
 */
package org.zalviza.IabBridge;

import android.app.Activity;
import android.util.Log;

import com.lanrinor.boaboaescape.AppActivity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.zalviza.IabBridge.util.IabHelper;
import org.zalviza.IabBridge.util.IabResult;
import org.zalviza.IabBridge.util.Inventory;
import org.zalviza.IabBridge.util.Purchase;

public class IabBridge {
    /**
     * AppActivity.onActivityResult reads this helper, so it must be set before any activity result
     * arrives there.
     */
    public static IabHelper iabHelper = null;

    public static String logTag = "cosine_purchase";

    // ----------------------------------- JNI Access --------------------------------
    public static native void onIabSetUpFinished(int success);
    public static native void onQueryPurchasedFinished(int success);
    public static native void onComsumeFinished(int comsumed);
    public static native void onPurchaseFinished(int success);
    public static native void onConsumativePurchaseFinished(int success);

    // ------------------------------------ JNI API ------------------------------------
    public static void create(String base64key) {
        // Repeat calls are ignored once a helper exists, even if its setup failed.
        if (iabHelper == null) {
            iabHelper = new IabHelper(Cocos2dxActivity.getContext(), base64key);
            iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    // skip if the helper is gone
                    if (iabHelper != null) {
                        IabBridge.onIabSetUpFinished(result.isSuccess() ? 1 : 0);
                    }
                }
            });
        }
    }

    public static void queryPurchased(final String sku) {
        Activity act = (Activity) Cocos2dxActivity.getContext();
        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (iabHelper != null) {
                    iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                            // A failed query is only logged, so native code gets no
                            // onQueryPurchasedFinished for that request.
                            if (result.isFailure()) {
                                Log.d(logTag, "Query purchased failed " + result);
                            } else {
                                // Reports 1 when the inventory holds a purchase for sku and 0
                                // otherwise.
                                onQueryPurchasedFinished((inv.getPurchase(sku) != null) ? 1 : 0);
                            }
                        }
                    });
                }
            }
        });
    }

    public static void comsumePurchased(final String sku) {
        // Unlike queryPurchased, this starts its query on the caller's thread rather than posting
        // it to the UI thread.
        if (iabHelper != null) {
            iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                    if (result.isFailure()) {
                        Log.d(logTag, "Query purchased for comsume failed " + result);
                    } else {
                        // A failed query or a missing purchase is only logged, so
                        // onComsumeFinished fires only when a consume was actually attempted.
                        Purchase p = inv.getPurchase(sku);
                        if (p == null) {
                            Log.d(logTag, "Trying to comsume none-existance purchase.");
                        } else {
                            iabHelper.consumeAsync(p, new IabHelper.OnConsumeFinishedListener() {

                                @Override
                                public void onConsumeFinished(Purchase purchase, IabResult result) {
                                    IabBridge.onComsumeFinished(result.isSuccess() ? 1 : 0);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    public static void doPurchase(final String sku, int rcCode, String devPayload) {
        if (iabHelper != null) {
            // rcCode is the request code that the result carries back into
            // AppActivity.onActivityResult.
            iabHelper.launchPurchaseFlow(AppActivity.me, sku, rcCode, new IabHelper.OnIabPurchaseFinishedListener() {
                public void onIabPurchaseFinished(IabResult result, Purchase info) {
                    // skip if the helper is gone
                    if (iabHelper != null) {
                        Log.d(logTag, result.getMessage());
                        // Success also requires the purchase to be for the requested sku. Because
                        // && short-circuits, info is read only when the result succeeded.
                        IabBridge.onPurchaseFinished(result.isSuccess() && info.getSku().equals(sku) ? 1 : 0);
                    }
                }
            });
        }
    }

    public static void doConsumativPurchase(final String sku, int rcCode, String devPayload) {
        if (iabHelper != null) {
            iabHelper.launchPurchaseFlow(AppActivity.me, sku, rcCode, new IabHelper.OnIabPurchaseFinishedListener() {
                public void onIabPurchaseFinished(IabResult result, Purchase info) {
                    // skip if the helper is gone
                    if (iabHelper != null) {
                        Log.d(logTag, result.getMessage());
                        // On success, native code hears 1 at once and the item is then consumed in
                        // the background. The consume outcome is only logged, so native code never
                        // learns whether it worked.
                        if (result.isFailure()) {
                            IabBridge.onConsumativePurchaseFinished(0);

                        } else {
                            // TODO verification for consumative item
                            IabBridge.onConsumativePurchaseFinished(1);

                            // consume
                            iabHelper.consumeAsync(info, new IabHelper.OnConsumeFinishedListener() {

                                @Override
                                public void onConsumeFinished(Purchase p, IabResult result) {
                                    Log.d(logTag, "Cosumative purchase consuming... " + result);
                                }
                            });
                        }
                    }
                }
            });
        }
    }
}
