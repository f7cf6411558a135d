/*
 * Stand-in for the Play Store's billing service: a store where nothing has been paid. Billing is
 * supported, nothing is owned, a buy intent opens the store's purchase screen, and consuming what
 * is not owned fails. Nothing in the app creates it; a test binds it to the billing intent, and only
 * that test's own code (a subclass) may change its answers.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class UnpaidStore extends IInAppBillingService.Stub {
    public static final String PURCHASE_SCREEN = "com.android.vending.billing.PURCHASE";
    static final int OK = 0, ITEM_NOT_OWNED = 8;

    private final Context context;

    public UnpaidStore(Context context) {
        this.context = context;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Answers OK for any API version and type, where the store rejects versions it does not
        // support.
        return OK;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        return getBuyIntentToReplaceSkus(apiVersion, packageName, null, sku, type, developerPayload);
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus,
            String newSku, String type, String developerPayload) {
        Intent screen = new Intent(PURCHASE_SCREEN).putExtra("sku", newSku).putExtra("type", type);
        if (oldSkus != null) {
            screen.putStringArrayListExtra("oldSkus", new ArrayList<>(oldSkus));
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        answer.putParcelable("BUY_INTENT",
                PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        // The store's answer also carries INAPP_PURCHASE_ITEM_LIST; this one omits it, so reading
        // that key gives null here.
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return ITEM_NOT_OWNED;
    }
}
