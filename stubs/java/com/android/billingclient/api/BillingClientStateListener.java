// Stand-in for the Play Billing Library 4 (com.android.billingclient.api): only the members ShopClient calls.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
