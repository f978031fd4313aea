// Stand-in for the Play Billing Library 4 (com.android.billingclient.api): only the members ShopClient calls.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /** purchases is null unless the result is OK. */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
