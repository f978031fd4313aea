// Stand-in for the Play Billing Library 4 (com.android.billingclient.api): only the members ShopClient calls.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
