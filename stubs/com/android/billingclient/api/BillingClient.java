/* Stand-in for Google Play Billing Library's client: types only, as the app only declares them. */
package com.android.billingclient.api;

public abstract class BillingClient {
    public @interface BillingResponse {
    }
}
