/*
 * Holds verified purchases keyed by SKU; IabHelper's inventory query fills it, and getPurchase
 * reads it.
 */
package ya.milk;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有している購入の一覧 (署名を検証できたものだけ)。
 */
public class Inventory {
    private final Map<String, Purchase> mPurchases = new HashMap<>();

    /** skuの購入、持っていなければnull */
    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }

    void addPurchase(Purchase p) {
        // A purchase with the same SKU replaces the earlier one.
        mPurchases.put(p.getSku(), p);
    }
}
