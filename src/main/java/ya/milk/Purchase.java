/*
 * Parses the store's JSON purchase data once, keeping the item type given by the caller plus the
 * SKU, token and developer payload read from the JSON; every field is final after the constructor.
 */
package ya.milk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ストアの購入データ (INAPP_PURCHASE_DATA) から作る購入情報。
 */
public class Purchase {
    private final String mItemType;
    private final String mSku;
    private final String mToken;
    private final String mDeveloperPayload;

    /**
     * @param itemType "inapp" または "subs"
     * @param purchaseData ストアが返す購入データ (JSON)
     */
    public Purchase(String itemType, String purchaseData) throws JSONException {
        // Malformed JSON throws JSONException to the caller, which IabHelper reports as
        // IABHELPER_BAD_RESPONSE.
        JSONObject o = new JSONObject(purchaseData);
        mItemType = itemType;
        // optString gives "" for an absent key, so a purchase without a token fails consumeAsync
        // with IABHELPER_MISSING_TOKEN.
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
        mDeveloperPayload = o.optString("developerPayload");
    }

    public String getItemType() { return mItemType; }
    public String getSku() { return mSku; }
    public String getToken() { return mToken; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
}
