/*
 * Holds verified purchases keyed by SKU; a later purchase of the same SKU replaces the earlier,
 * and unknown SKUs give null.
 */
package org.zalviza.IabBridge.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
