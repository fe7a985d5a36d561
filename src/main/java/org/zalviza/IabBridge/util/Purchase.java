/*
 * Parses purchase JSON into its SKU (productId) and token (purchaseToken); the constructor throws
 * JSONException when the text isn't JSON or lacks either field.
 */
package org.zalviza.IabBridge.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String mSku;
    private final String mToken;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.getString("productId");
        mToken = o.getString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }
}
