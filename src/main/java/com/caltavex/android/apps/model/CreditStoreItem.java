/*
 * A read-only record that ties a store item id to its billing SKU and the credits it grants.
 */
package com.caltavex.android.apps.model;

/**
 * A pack of credits sold through the platform's billing under its SKU.
 */
public class CreditStoreItem {
    private int id;
    private String sku;
    private int credits;

    public int getId() {
        return id;
    }

    public String getSku() {
        return sku;
    }

    public int getCredits() {
        return credits;
    }
}
