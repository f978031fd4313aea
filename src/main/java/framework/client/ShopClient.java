/*
 * Wraps the Play Billing client for consumable in-app items and reports every outcome through
 * IShopListener. For prices, setSkus then getPrices sends one onShopPriceResult per SKU found,
 * followed by a (null, null) call that marks the end. For purchases, buyItem looks up the single
 * SKU, launchBillingFlow records it in purchasingSkuDetails, and the billing client then calls
 * onPurchasesUpdated. There each completed purchase is reported and consumed, and consumePurchase
 * reports its own result. ITEM_ALREADY_OWNED leads to getPreviousPurchased, which reports and
 * consumes every owned purchase. Only one purchase at a time is tracked, through
 * purchasingSkuDetails.
 */
package framework.client;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import framework.androidonly.AndroidS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShopClient implements PurchasesUpdatedListener {
    /**
     * Set only by launchBillingFlow and read by onPurchasesUpdated and the consume error path to
     * name the SKU, so it always holds the most recently launched item.
     */
    private SkuDetails purchasingSkuDetails;
    private final IShopListener shoplistener;
    /**
     * Empty by default; getPrices uses whatever array setSkus last stored.
     */
    private String[] skus = {};
    private BillingClient billingClient;

    public ShopClient(final IShopListener shoplistener) {
        this.shoplistener = shoplistener;
        // enablePendingPurchases lets purchases that are not yet paid reach onPurchasesUpdated in
        // PENDING state, which is why that method checks the purchase state.
        billingClient = BillingClient.newBuilder(AndroidS.context)
                .enablePendingPurchases()
                .setListener(this).build();
        // Both callbacks are empty, so connection readiness is not tracked; the other methods call
        // the client whatever its connection state.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) { }
            @Override
            public void onBillingServiceDisconnected() { }
        });
    }

    //set skus of items to buy in app
    public void setSkus(String[] skus) {
        Log.w("IAB - ShopClient", "setSkus " + Arrays.toString(skus));
        this.skus = skus;
    }

    //when skus filled, we get the prices of them
    public void getPrices(){
        Log.w("IAB - ShopClient", "getPrices");
        SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
        // Only the INAPP product type is queried.
        skuDetailsParams.setSkusList(Arrays.asList(skus)).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(skuDetailsParams.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                            Log.w("IAB - ShopClient", "getPrices - onSkuDetailsResponse success");
                            // On failure only a log line is written; the listener gets no price
                            // results and no (null, null) end marker.
                            processSkuDetailsResponse(skuDetailsList);
                        }
                        else{
                            Log.w("IAB - ShopClient", "getPrices - onSkuDetailsResponse failed");
                        }
                    }
                });
    }

    //for each of the available skus, we look up their price
    private void processSkuDetailsResponse(List<SkuDetails> skuDetailsList) {
        Log.w("IAB - ShopClient", "processSkuDetailsResponse");
        // Loops over the requested SKUs rather than the response, so results follow setSkus order.
        // For example, with skus a, b, c and details for only a and c, the listener gets price a,
        // then price c, then (null, null).
        for (String sku : skus) {
            SkuDetails productDetail = getDetailFromListBySku(sku, skuDetailsList);
            if (productDetail == null) {
                //continue, so at least the other prices will still be shown
                Log.w("IAB - ShopClient", "processSkuDetailsResponse - price error " + sku);
            } else {
                Log.w("IAB - ShopClient", "processSkuDetailsResponse - product online " + sku);
                shoplistener.onShopPriceResult(productDetail.getPrice(), sku);
            }
        }
        //final response
        shoplistener.onShopPriceResult(null,null);
    }

    //buying item with SKU
    public void buyItem(final Activity context, final String sku, final IShopListener shoplistener) {
        Log.w("IAB - ShopClient", "buyItem - " + sku);

        //first get item from the google servers: if item exists, launch buyitem dialog
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
        skuDetailsParams.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(skuDetailsParams.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                            SkuDetails selectedItem = getDetailFromListBySku(sku, skuDetailsList);
                            if (selectedItem == null){
                                Log.w("IAB - ShopClient", "buyItem - querySkuDetailsAsync - sku not found " + sku);
                                // shoplistener here is the method parameter, which hides the
                                // field; only these two lookup failures go to it, and the purchase
                                // results go to the field.
                                shoplistener.onShopPurchaseResult(sku, billingResult.getDebugMessage(), true, null);
                            }
                            else{
                                Log.w("IAB - ShopClient", "buyItem - querySkuDetailsAsync - success");
                                launchBillingFlow(context, selectedItem);
                            }
                        }
                        else{
                            Log.w("IAB - ShopClient", "buyItem - querySkuDetailsAsync - failed");
                            shoplistener.onShopPurchaseResult(sku, billingResult.getDebugMessage(), true, null);
                        }
                    }
                });

    }

    private void launchBillingFlow(Activity context, SkuDetails selectedItem) {
        Log.w("IAB - ShopClient", "launchBillingFlow " +selectedItem.getSku());
        // Recorded before the flow starts so that onPurchasesUpdated can match the returned
        // purchases against it.
        purchasingSkuDetails = selectedItem;
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(selectedItem)
                .build();
        // The launch response code is read and then dropped; the outcome arrives only through
        // onPurchasesUpdated.
        billingClient.launchBillingFlow(context, billingFlowParams).getResponseCode();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.w("IAB - ShopClient", "onPurchasesUpdated " + purchasingSkuDetails + ", " + billingResult + ", " + purchases);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w("IAB - ShopClient", "onPurchasesUpdated - error " + billingResult.getResponseCode());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                // When the item is already owned, no error is sent; instead the owned purchases
                // are fetched again so they can be reported and consumed, which frees the item.
                getPreviousPurchased();
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                //do nothing
            } else {
                // Any other error is reported against the most recently launched SKU, with isError
                // set to true.
                shoplistener.onShopPurchaseResult(purchasingSkuDetails.getSku(), billingResult.getDebugMessage(), true, null);
            }
        } else {
            // found records whether any returned purchase names the expected SKU, whatever its
            // state, so a pending purchase still counts as a match.
            Boolean found = false;
            for (Purchase purchase : purchases) {
                for (String sku : purchase.getSkus()) {
                    Log.w("IAB - ShopClient", "onPurchasesUpdated - success " + sku);
                    if (sku.equals(purchasingSkuDetails.getSku())){
                        found = true;
                    }
                    // Purchases that are not completed, such as pending ones, are neither reported
                    // nor consumed here.
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        Log.w("IAB - ShopClient", "onPurchasesUpdated - not yet purchased " + sku + ", state " + purchase.getPurchaseState());
                        continue;
                    }
                    String originalJson = purchase.getOriginalJson();
                    shoplistener.onShopPurchaseResult(sku, "OK#json#" + originalJson, false, purchase);
                    // consumePurchase runs once for each SKU in the purchase, so a purchase
                    // listing several SKUs is consumed several times.
                    consumePurchase(purchase);
                }
            }
            // Reports ERRORWRONGSKU even after other SKUs have been reported and consumed above,
            // if none of them matched the launched item.
            if (!found){
                Log.w("IAB - ShopClient", "onPurchasesUpdated - no matching sku found " + billingResult.getDebugMessage());
                shoplistener.onShopPurchaseResult(purchasingSkuDetails.getSku(), "ERRORWRONGSKU#json#" + billingResult.getDebugMessage(),true, null);
            }
        }
    }

    /**
     * Public, so it can also be called directly; results carry the "OK2#json#" prefix, unlike the
     * "OK#json#" of new purchases. A non-OK response reports nothing.
     */
    public void getPreviousPurchased() {

        Log.w("IAB - ShopClient", "getPreviousPurchased");
        PurchasesResponseListener responseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
                Log.w("IAB - ShopClient", "getPreviousPurchased response " + billingResult + ", " + purchasesList);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    for (Purchase purchase : purchasesList) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            for (String sku : purchase.getSkus()) {
                                Log.w("IAB - ShopClient", "HandlePreviousPurchases - purchased " + sku);
                                // As in onPurchasesUpdated, consumePurchase is called once for
                                // each SKU of a purchase.
                                shoplistener.onShopPurchaseResult(sku, "OK2#json#" + purchase.getOriginalJson(), false, purchase);
                                consumePurchase(purchase);
                            }
                        }
                    }
                }
            }
        };
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, responseListener);
    }

    /**
     * Consuming by purchase token is what allows a consumable item to be bought again.
     */
    public void consumePurchase(final Purchase purchase) {
        Log.w("IAB - ShopClient", "consumePurchase " + purchase.getSkus());
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                Log.w("IAB - ShopClient", " onConsumeResponse " + outToken);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Success is reported once for each SKU, with the original JSON and the
                    // signature in the message.
                    for (String sku : purchase.getSkus()) {
                        Log.w("IAB - ShopClient", "onConsumeFinished - success " + sku);
                        String signature = purchase.getSignature();
                        String originalJson = purchase.getOriginalJson();
                        shoplistener.onShopConsumeResult(sku, "CONSUMEOK#json#" + originalJson + "#signature#" + signature, false);
                    }
                } else {
                    Log.w("IAB - ShopClient", "onConsumeFinished - error " + billingResult.getDebugMessage());
                    // Disconnection errors are only logged; other errors are reported against
                    // purchasingSkuDetails, not against this purchase's own SKUs.
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                        shoplistener.onShopConsumeResult(purchasingSkuDetails.getSku(), "CONSUMEERROR#msg#" + billingResult.getDebugMessage(), true);
                    }
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Linear search that returns the first detail whose SKU matches, or null if none does.
     */
    private SkuDetails getDetailFromListBySku(String sku, List<SkuDetails> skuDetailsList) {
        for (SkuDetails detail : skuDetailsList) {
            if ((detail.getSku().equals(sku))) return detail;
        }
        return null;
    }

}
