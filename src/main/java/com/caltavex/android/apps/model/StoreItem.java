/*
 * A plain serializable record of one store item: its type, price, level label, culture, family and
 * order. Other code pairs store items with puzzle headers through itemTypeId. For example,
 * StatisticsData.getFamily scans the store items for a matching type id and returns its
 * itemFamily. id and displayOrder have setters but no getters here, and displayValue has a getter
 * but no setter.
 */
package com.caltavex.android.apps.model;

import java.io.Serializable;

/**
 * A puzzle type the store sells: one level of one language, at a price in credits.
 */
public class StoreItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int itemTypeId;
    private int creditPrice;
    /** The level, "1", "2", ... */
    private String displayValue;
    /** e.g. "en-GB" */
    private String cultureCode;
    private String itemFamily;
    private int displayOrder;

    /**
     * The key that joins a store item to puzzle headers and to StockSet's queues.
     */
    public int getItemTypeId() {
        return itemTypeId;
    }

    public void setItemTypeId(int itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public int getCreditPrice() {
        return creditPrice;
    }

    public void setCreditPrice(int creditPrice) {
        this.creditPrice = creditPrice;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public String getCultureCode() {
        return cultureCode;
    }

    public void setCultureCode(String cultureCode) {
        this.cultureCode = cultureCode;
    }

    /**
     * The family string that StatisticsData's family filter compares against, using equals.
     */
    public String getItemFamily() {
        return itemFamily;
    }

    public void setItemFamily(String itemFamily) {
        this.itemFamily = itemFamily;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setId(int id) {
        this.id = id;
    }
}
