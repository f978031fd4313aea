// Stand-in for the Play Billing Library 4 (com.android.billingclient.api): only the members ShopClient calls.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
