/*
 * Callbacks App sends to its listening screens when server data arrives or changes, or when an
 * action fails. The credit store and reward lists come already parsed into item arrays, while the
 * other calls carry no data.
 */
package com.caltavex.android.apps.listener;

import com.caltavex.android.apps.model.CreditRewardItem;
import com.caltavex.android.apps.model.CreditStoreItem;

/**
 * What App tells the screens that listen to it. App delivers every call on the UI thread.
 */
public interface AppListener {
    void UserDataReceived();

    void FreeStockReceived();

    void StockReceived();

    void DeviceKeyReceived();

    void StoreItemsReceived();

    void WeeklyPuzzleReceived();

    void UserItemsChanged();

    void ActionFailed();

    void AchievementsReceived();

    void NewStockItemTypeReceived();

    /**
     * Delivers the parsed credit packs, which a screen can then pass to ShopController.getPrices.
     */
    void CreditStoreItemsReceived(CreditStoreItem[] items);

    void CreditRewardItemsReceived(CreditRewardItem[] items);

    void AchievementsChanged();
}
