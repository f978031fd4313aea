/*
 * Callbacks that hand MbsClient's raw server text, one method per request kind. Where a method has
 * a second parameter, it carries the item, item type, purchase or puzzle header that goes with
 * that answer.
 */
package com.caltavex.android.apps.listener;

import com.caltavex.android.apps.model.CreditStoreItemPurchase;
import com.caltavex.android.apps.model.PuzzleHeader;

/**
 * The answers of MbsClient, each with the server's text. Called on MbsClient's worker thread.
 */
public interface MbsListener {
    /**
     * Since this runs off the UI thread, an implementation must not touch views directly.
     */
    void DeviceIdReceived(String result);

    void UserDataReceived(String result);

    void UserItemsReceived(String result);

    void StoreItemsReceived(String result);

    void FreeStockReceived(String result, int itemTypeId);

    void StockReceived(String result, int itemTypeId);

    void BuyItemResult(String result, int itemId);

    void CreditStoreItemsReceived(String result);

    void CreditRewardItemsReceived(String result);

    /**
     * The purchase is handed back together with the answer, so the caller can tell which pack the
     * server answered.
     */
    void BuyCreditsResult(String result, CreditStoreItemPurchase purchase);

    void GetItemForStockResult(String result);

    void RegisterUserResult(String result);

    void GetItemForUserDataResult(String result);

    void VoucherRedeemed(String result);

    void UpdateItemStateResult(String result, PuzzleHeader puzzleHeader);

    void AchievementsReceived(String result);

    void UserAchievementsReceived(String result);

    void ClaimRewardReceived(String result);

    void GetGlobalAveragesPerLevelResult(String result);

    void ShouldSyncUserLog(String result);

    void GetWeeklyPuzzleResult(String result);

    void GetWeeklyPuzzleDateResult(String result);

    /**
     * The message of the exception, or null when the server gave no answer.
     */
    void RequestFailed(String message);
}
