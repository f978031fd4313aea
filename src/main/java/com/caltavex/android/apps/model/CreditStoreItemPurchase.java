/*
 * Carries the proof of a completed credit pack purchase. The item id, receipt and signature are
 * final once constructed. Only price stays a public, mutable field.
 */
package com.caltavex.android.apps.model;

/**
 * A paid credit pack to register at the server (MbsClient.BuyCreditStoreItem).
 */
public class CreditStoreItemPurchase {
    /** The price as billing shows it. */
    public String price;
    private final int creditStoreItemId;
    private final String validationReceipt;
    private final String signature;

    /**
     * Stores the arguments as given, without checking any of them for null.
     */
    public CreditStoreItemPurchase(int creditStoreItemId, String validationReceipt, String signature, String price) {
        this.creditStoreItemId = creditStoreItemId;
        this.validationReceipt = validationReceipt;
        this.signature = signature;
        this.price = price;
    }

    public int getCreditStoreItemId() {
        return creditStoreItemId;
    }

    public String getValidationReceipt() {
        return validationReceipt;
    }

    public String getSignature() {
        return signature;
    }
}
