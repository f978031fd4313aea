/*
 * Callbacks that deliver shop prices, purchase outcomes and consume outcomes, each tagged with its
 * sku.
 */
package framework.client;

import com.android.billingclient.api.Purchase;

/**
 * ShopClient's answers. A null price and sku end a price list; purchase is null unless paid.
 */
public interface IShopListener {
    void onShopPriceResult(String price, String sku);
    void onShopPurchaseResult(String sku, String result, boolean error, Purchase purchase);
    void onShopConsumeResult(String sku, String result, boolean error);
}
