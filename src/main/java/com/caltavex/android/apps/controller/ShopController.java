/*
 * Connects the credit store screens to Google Play billing through one shared instance that
 * instantiate creates at every start. getPrices records each pack by SKU and asks the ShopClient
 * for prices, and each price comes back through onShopPriceResult to the current listener. buyItem
 * starts the billing flow, and the result is reported either from the ShopClient or, for a cancel,
 * from the overridden onPurchasesUpdated. A consumed pack is parsed into an id, receipt, signature
 * and price array and handed to the PurchaseQueue. The queue then calls TryRegister for every
 * queued pack and PurchaseRegistered for each one the server accepted.
 */
package com.caltavex.android.apps.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.model.CreditStoreItem;
import com.caltavex.android.apps.model.CreditStoreItemPurchase;

import java.util.HashMap;
import java.util.List;

import framework.client.IPurchaseQueueHandler;
import framework.client.IShopListener;
import framework.client.PurchaseQueue;
import framework.client.ShopClient;

/**
 * Holds the app's ShopClient and listens to it for the credit store. A paid pack, once consumed,
 * is queued and registered at the server; what the server has not registered stays queued and is
 * tried again at the next start.
 */
public class ShopController implements IShopListener, IPurchaseQueueHandler {
    /**
     * Set only by instantiate; getPrices and buyItem dereference it, so instantiate must run
     * before either of them.
     */
    private static ShopController instance;
    private final ShopClient shopClient;
    private final PurchaseQueue purchaseQueue;
    /** The credit store's packs and their billing prices, by SKU. */
    private final HashMap<String, CreditStoreItem> items = new HashMap<>();
    /**
     * Filled by onShopPriceResult and read when a consumed pack is queued; for a SKU whose price
     * never arrived it yields null.
     */
    private final HashMap<String, String> prices = new HashMap<>();
    /**
     * Only one listener at a time: each getPrices or buyItem call replaces it, and every later
     * callback goes to the latest caller.
     */
    private IShopListener listener;
    /**
     * The SKU of the most recent buyItem call, used only to name the pack in the cancel report
     * below.
     */
    private String buyingSku;

    private ShopController() {
        purchaseQueue = new PurchaseQueue();
        shopClient = new ShopClient(this) {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // ShopClient still handles every update; this override only adds the report of a
                // cancel.
                super.onPurchasesUpdated(billingResult, purchases);
                // ShopClient passes a cancelled purchase over in silence; the screen still has to say it.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // A cancel reaches the listener as an error with no Purchase, carrying the
                    // billing debug message as the result text.
                    onShopPurchaseResult(buyingSku, billingResult.getDebugMessage(), true, null);
                }
            }
        };
    }

    /**
     * Runs at every start. The queue is retried once StartActivity's onCreate has set App up.
     */
    public static void instantiate() {
        final ShopController controller = new ShopController();
        // The instance is stored before the post, so static calls made earlier in the same
        // main-thread pass already find it.
        instance = controller;
        new Handler(Looper.getMainLooper()).post(() -> controller.purchaseQueue.RegisterQueuedPurchasesAsync(controller));
    }

    /** Asks billing the packs' prices, answered through listener.onShopPriceResult. */
    public static void getPrices(CreditStoreItem[] creditStoreItems, IShopListener listener) {
        instance.listener = listener;
        String[] skus = new String[creditStoreItems.length];
        for (int i = 0; i < skus.length; i++) {
            skus[i] = creditStoreItems[i].getSku();
            // Keyed by SKU so that onShopConsumeResult can turn a SKU back into the pack's id; a
            // repeated SKU keeps the last item.
            instance.items.put(skus[i], creditStoreItems[i]);
        }
        instance.shopClient.setSkus(skus);
        instance.shopClient.getPrices();
    }

    /** Buys the pack; listener.onShopPurchaseResult tells whether it was paid. */
    public static void buyItem(Activity activity, String sku, IShopListener listener) {
        instance.listener = listener;
        instance.buyingSku = sku;
        instance.shopClient.buyItem(activity, sku, instance);
    }

    @Override
    public void onShopPriceResult(String price, String sku) {
        if (sku != null) {
            // A null SKU still passes its price to the listener but stores nothing.
            prices.put(sku, price);
        }
        listener.onShopPriceResult(price, sku);
    }

    @Override
    public void onShopPurchaseResult(String sku, String result, boolean error, Purchase purchase) {
        listener.onShopPurchaseResult(sku, result, error, purchase);
    }

    /**
     * result is "CONSUMEOK#json#[receipt]#signature#[signature]". The consumed pack is queued on
     * disk before it is registered, so a failed registration is not lost.
     */
    @Override
    public void onShopConsumeResult(String sku, String result, boolean error) {
        if (error) {
            Log.w("ShopController", "Consume failed for " + sku + ": " + result);
            return;
        }
        // For "CONSUMEOK#json#R#signature#S": "#json#" starts at 9, so the receipt starts at 15;
        // "#signature#" starts at 16, so the receipt is "R" and the signature starts at 27, giving
        // "S".
        int receiptStart = result.indexOf("#json#") + "#json#".length();
        // The last occurrence is used so that a receipt containing the marker text stays whole;
        // only the signature must be free of it.
        int signatureStart = result.lastIndexOf("#signature#");
        // The order id, receipt, signature, price must match the indices that TryRegister reads
        // back.
        final String[] purchase = {Integer.toString(items.get(sku).getId()), result.substring(receiptStart, signatureStart),
                result.substring(signatureStart + "#signature#".length()), prices.get(sku)};
        // Off the UI thread: the queue stays locked while an earlier registration waits for the server.
        new Thread(() -> {
            // The pack is queued first, so this registration pass sends it together with any packs
            // left over from earlier.
            purchaseQueue.QueuePurchase(purchase);
            purchaseQueue.RegisterQueuedPurchasesAsync(this);
        }).start();
    }

    /** Called on the queue's thread: App.BuyCreditStoreItem waits for the server. */
    @Override
    public boolean TryRegister(String[] purchase) {
        // purchase[0] is the pack id that onShopConsumeResult wrote as a decimal string, and
        // parseInt reads it back. The other three fields go over unchanged.
        return App.BuyCreditStoreItem(new CreditStoreItemPurchase(Integer.parseInt(purchase[0]), purchase[1], purchase[2], purchase[3]));
    }

    @Override
    public void PurchaseRegistered(String[] purchase) {
        Log.w("ShopController", "Credit pack " + purchase[0] + " registered");
    }
}
