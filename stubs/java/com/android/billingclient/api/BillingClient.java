// Stand-in for the Play Billing Library 4 (com.android.billingclient.api): only the members ShopClient calls.
// It has no Play Store: it offers the SKUs of stubs/billing/products.properties at their prices, and a purchase answers unpaid (USER_CANCELED)
// unless a test has set the next result with setNextPurchaseResult. Bought, unconsumed purchases stay owned.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds whatever was set and checks nothing, where the library's build throws
         * IllegalArgumentException when enablePendingPurchases was not called or no listener was
         * given; here enablePendingPurchases and the context passed to newBuilder are ignored.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static final Properties skuPrices = loadProducts();
    private static final List<Purchase> owned = new ArrayList<>();
    private static int nextPurchaseResult = BillingResponseCode.USER_CANCELED;

    /** The products on offer, read from the working directory; none when the list is missing. */
    private static Properties loadProducts() {
        Properties products = new Properties();
        try (InputStream in = new FileInputStream("stubs/billing/products.properties")) {
            products.load(in);
        } catch (IOException e) {
            // nothing on offer
        }
        return products;
    }

    /** For tests only (the app never calls it): the response code the next launchBillingFlow answers; OK pays. */
    public static synchronized void setNextPurchaseResult(int responseCode) {
        nextPurchaseResult = responseCode;
    }

    private final PurchasesUpdatedListener listener;
    /** Answers arrive on the main thread, as the library's do. */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Always answers OK on the main thread and never calls onBillingServiceDisconnected, where
        // the library binds to the Play Store's billing service and can answer an error code or
        // lose the connection later.
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    /** Lists the asked SKUs that have a price; the others are left out. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : params.skus) {
                if (skuPrices.containsKey(sku)) details.add(new SkuDetails(sku, skuPrices.getProperty(sku)));
            }
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        int code;
        List<Purchase> bought = null;
        synchronized (BillingClient.class) {
            code = nextPurchaseResult;
            nextPurchaseResult = BillingResponseCode.USER_CANCELED;
            for (Purchase purchase : owned) {
                if (purchase.getSkus().contains(sku)) code = BillingResponseCode.ITEM_ALREADY_OWNED;
            }
            if (code == BillingResponseCode.OK) {
                Purchase purchase = new Purchase(activity.getPackageName(), sku);
                owned.add(purchase);
                bought = new ArrayList<>();
                bought.add(purchase);
            }
        }
        BillingResult result = new BillingResult(code, code == BillingResponseCode.ITEM_ALREADY_OWNED ? "Item is already owned." : "");
        List<Purchase> purchases = bought;
        handler.post(() -> listener.onPurchasesUpdated(result, purchases));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /** The owned purchases, those bought and not yet consumed. */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> purchases;
        synchronized (BillingClient.class) {
            purchases = new ArrayList<>(owned);
        }
        handler.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean removed = false;
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    removed = owned.remove(purchase);
                    break;
                }
            }
        }
        BillingResult result = removed ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
        handler.post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }
}
