// Stand-in for the Play Billing Library 4 (com.android.billingclient.api): only the members ShopClient calls.
// A stand-in purchase is always purchased; with no signing key its signature is empty.
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Purchase {

    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String sku;
    private final String purchaseToken = UUID.randomUUID().toString();
    private final String originalJson;

    /**
     * The library's Purchase is built from its original JSON and signature; this one writes its
     * own JSON, with a random order id and token.
     */
    Purchase(String packageName, String sku) {
        this.sku = sku;
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("orderId", "GPA." + UUID.randomUUID());
        json.put("packageName", packageName);
        json.put("productId", sku);
        json.put("purchaseTime", System.currentTimeMillis());
        json.put("purchaseState", 0);
        json.put("purchaseToken", purchaseToken);
        originalJson = new JSONObject(json).toString();
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(sku);
        return skus;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSignature() {
        return "";
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
