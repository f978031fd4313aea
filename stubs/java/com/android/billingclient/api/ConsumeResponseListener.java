// Stand-in for the Play Billing Library 4 (com.android.billingclient.api): only the members ShopClient calls.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
