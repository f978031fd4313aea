/*
 * Client for the app's backend. Each public method builds a query string from the shared device
 * header plus its own parameters, then hands it to ExecuteAction with an endpoint path and a
 * RequestMethod tag. ExecuteAction posts on a new thread through executePost, and HandleResult
 * uses the tag to pick the listener callback, passing back any requestData so the caller can match
 * an answer to its request. A null body leads to RequestFailed(null), and an exception leads to
 * RequestFailed with its message. Results reach a listener only after setResultListener, and every
 * callback runs on the worker thread, not the UI thread.
 */
package com.caltavex.android.apps.client;

import android.os.Build;

import com.google.gson.Gson;
import com.caltavex.android.apps.general.Config;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.listener.MbsListener;
import com.caltavex.android.apps.model.CreditStoreItemPurchase;
import com.caltavex.android.apps.model.PuzzleHeader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class MbsClient extends MbsBase {
    private MbsListener clientListener;

    /**
     * Travels with each request so HandleResult knows which callback to call. GetItemForStock and
     * GetItemForUserData post to the same /App/GetItem endpoint and differ only in this tag.
     */
    private enum RequestMethod {
        RegisterDevice,
        GetUserData,
        GetUserItems,
        GetStoreItems,
        GetFreeStock,
        GetStock,
        BuyItem,
        GetCreditStoreItems,
        GetCreditRewardItems,
        ClaimReward,
        BuyCreditsForAndroid,
        GetItemForStock,
        GetItemForUserData,
        RegisterUser,
        UpdateItemState,
        RedeemVoucher,
        GetAchievements,
        GetUserAchievements,
        AddAchievement,
        GetGlobalAveragesPerLevel,
        CheckUserLogSync,
        SendUserLog,
        GetWeeklyPuzzleDate,
        GetWeeklyPuzzle
    }

    /**
     * Only one listener is held, and a later call replaces it. A request still in flight reports
     * to whichever listener is set when it finishes.
     */
    public void setResultListener(MbsListener listener) {
        clientListener = listener;
    }

    /**
     * For Locale nl_NL this sends locale=nl-NL; a locale with no country gives nl-.
     */
    public void RegisterDevice(Locale locale) {
        String headerParams = getHeaderParams();

        // [language code]-[country code]
        String localeParam = locale.getLanguage().toLowerCase() + "-" + locale.getCountry().toUpperCase();
        ExecuteAction("/App/RegisterDevice", headerParams + "&locale=" + localeParam, RequestMethod.RegisterDevice, null);
    }

    public void GetUserData() {
        String params = getHeaderParams();
        ExecuteAction("/App/GetUserData", params, RequestMethod.GetUserData, null);
    }

    public void CheckUserLogSync() {
        String params = getHeaderParams();
        ExecuteAction("/App/CheckUserLogSync", params, RequestMethod.CheckUserLogSync, null);
    }

    public void SendUserLog(String userLog) {
        Gson gson = new Gson();
        // Gson writes the log as a JSON string literal, quoted and escaped; a"b becomes "a\"b".
        // It is URL-encoded like the other values, so '&', '+' or '%' in it cannot cut it.
        String headerParams = getHeaderParams();
        try {
            // If encoding throws, logData is left out but the request is still sent. Java always
            // supports UTF-8, so this branch is not expected to run.
            headerParams += "&logData=" + URLEncoder.encode(gson.toJson(userLog, String.class), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ExecuteAction("/App/SendUserLog", headerParams, RequestMethod.SendUserLog, null);
    }

    public void RedeemVoucher(String voucherCode) {
        String headerParams = getHeaderParams();
        headerParams += "&voucherCode=" + voucherCode;
        ExecuteAction("/App/RedeemVoucher", headerParams, RequestMethod.RedeemVoucher, null);
    }

    public void GetUserItems() {
        String params = getHeaderParams();
        ExecuteAction("/App/GetUserItems", params, RequestMethod.GetUserItems, null);
    }

    public void GetStoreItems() {
        String params = getHeaderParams();
        ExecuteAction("/App/GetStoreItems", params, RequestMethod.GetStoreItems, null);
    }

    public void GetCreditStoreItems() {
        String params = getHeaderParams();
        ExecuteAction("/App/GetCreditStoreItems", params, RequestMethod.GetCreditStoreItems, null);
    }

    public void GetCreditRewardItems() {
        String params = getHeaderParams();
        ExecuteAction("/App/GetCreditRewardItems", params, RequestMethod.GetCreditRewardItems, null);
    }

    public void ClaimReward(int id) {
        String headerParams = getHeaderParams() + "&creditRewardItemId=" + id;
        ExecuteAction("/App/ClaimReward", headerParams, RequestMethod.ClaimReward, null);
    }

    public void BuyItem(int id) {
        String headerParams = getHeaderParams() + "&itemId=" + id;
        // The item id is passed as requestData so that BuyItemResult can tell which purchase an
        // answer belongs to, since requests may finish in any order.
        ExecuteAction("/App/BuyItem", headerParams, RequestMethod.BuyItem, id);
    }

    public void UpdateItemState(PuzzleHeader puzzleHeader) {
        // Sends the puzzle id, the state's toString() in lower case, the finish date and the
        // seconds played. The whole header is handed back to UpdateItemStateResult.
        String headerParams = getHeaderParams() + "&itemId=" + puzzleHeader.getPuzzleId() + "&newState=" + puzzleHeader.getPuzzleState().toString().toLowerCase() + "&finishdate=" + puzzleHeader.getFinishDate() + "&duration=" + puzzleHeader.getTimePlayedInSeconds();
        ExecuteAction("/App/UpdateItemState", headerParams, RequestMethod.UpdateItemState, puzzleHeader);
    }

    public void BuyCreditStoreItem(CreditStoreItemPurchase purchase) {
        String headerParams = null;
        try {
            // The receipt, signature and price are URL-encoded, so any '&', '+' or '=' in them
            // cannot split or change the query.
            headerParams = getHeaderParams() + "&creditStoreItemId=" + purchase.getCreditStoreItemId() + "&storeReceipt=" + URLEncoder.encode(purchase.getValidationReceipt(), "UTF-8") + "&signature=" + URLEncoder.encode(purchase.getSignature(), "UTF-8") + "&price=" + URLEncoder.encode(purchase.price, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ExecuteAction("/App/BuyCreditsForAndroid", headerParams, RequestMethod.BuyCreditsForAndroid, purchase);
    }

    public void GetFreeStock(int itemTypeId) {
        String headerParams = getHeaderParams() + "&itemTypeId=" + itemTypeId;
        // The item type id is handed back to FreeStockReceived, autoboxed here and unboxed in
        // HandleResult.
        ExecuteAction("/App/GetFreeStock", headerParams, RequestMethod.GetFreeStock, itemTypeId);
    }

    public void GetStock(int itemTypeId) {
        GetStock(itemTypeId, -1);
    }

    /**
     * A maxItems of zero or less leaves the parameter out; the one-argument overload passes -1 for
     * that.
     */
    public void GetStock(int itemTypeId, int maxItems) {
        // E.g. GetStock(3, 5) adds &itemTypeId=3&maxItems=5, while GetStock(3) sends only
        // &itemTypeId=3.
        String headerParams = getHeaderParams() + "&itemTypeId=" + itemTypeId;

        if (maxItems > 0) {
            headerParams += "&maxItems=" + maxItems;
        }

        ExecuteAction("/App/GetStock", headerParams, RequestMethod.GetStock, itemTypeId);
    }

    public void GetItemForStock(int itemTypeId, String itemKey) {
        // The item type id is sent under the name itemId, together with the item key.
        String headerParams = getHeaderParams() + "&itemId=" + itemTypeId + "&itemKey=" + itemKey;
        ExecuteAction("/App/GetItem", headerParams, RequestMethod.GetItemForStock, null);
    }

    public void GetItemForUserData(int itemTypeId, String itemKey) {
        String headerParams = getHeaderParams() + "&itemId=" + itemTypeId + "&itemKey=" + itemKey;
        ExecuteAction("/App/GetItem", headerParams, RequestMethod.GetItemForUserData, null);
    }

    public void RegisterUser(String emailAddress, boolean allowNewsletters)
    {
        String headerParams = getHeaderParams();
        try {
            // Encoded as the purchase's values are, so a '+' in the address is not read as a space.
            headerParams += "&email=" + URLEncoder.encode(emailAddress, "UTF-8") + "&allowNewsLetter=" + (allowNewsletters ? "true" : "false");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ExecuteAction("/App/RegisterUser", headerParams, RequestMethod.RegisterUser, null);
    }

    public void GetAchievements() {
        String headerParams = getHeaderParams();
        ExecuteAction("/App/GetAchievements", headerParams, RequestMethod.GetAchievements, null);
    }

    public void GetUserAchievements() {
        String headerParams = getHeaderParams();
        ExecuteAction("/App/GetUserAchievements", headerParams, RequestMethod.GetUserAchievements, null);
    }

    public void AddAchievement(int achievementId) {
        String headerParams = getHeaderParams();
        headerParams += "&achievementId=" + achievementId;
        ExecuteAction("/App/AddAchievement", headerParams, RequestMethod.AddAchievement, null);
    }

    public void GetGlobalGameAveragesPerLevel() {
        String headerParams = getHeaderParams();
        ExecuteAction("/App/GetGlobalGameAveragesPerLevel", headerParams, RequestMethod.GetGlobalAveragesPerLevel, null);
    }

    public void GetWeeklyPuzzleDate() {
        String headerParams = getHeaderParams();
        ExecuteAction("/App/GetNextFreePuzzleDate", headerParams, RequestMethod.GetWeeklyPuzzleDate, null);
    }

    public void GetWeeklyPuzzle() {
        String headerParams = getHeaderParams();
        ExecuteAction("/App/GetCurrentFreePuzzle", headerParams, RequestMethod.GetWeeklyPuzzle, null);
    }

    /**
     * Any exception thrown here, including one from a listener callback, is caught in
     * ExecuteAction and reported as RequestFailed.
     */
    private void HandleResult(String result, RequestMethod requestMethod, final Object requestData) {
        // Forget about it, in case nobody is listening
        if (clientListener == null)
            return;

        // A non-null body goes to the callback for its tag. AddAchievement and SendUserLog have no
        // callback, so their answers are dropped.
        if (result != null) {
            if (requestMethod == RequestMethod.RegisterDevice) {
                clientListener.DeviceIdReceived(result);
            } else if (requestMethod == RequestMethod.GetUserData) {
                clientListener.UserDataReceived(result);
            } else if (requestMethod == RequestMethod.GetUserItems) {
                clientListener.UserItemsReceived(result);
            } else if (requestMethod == RequestMethod.GetStoreItems) {
                clientListener.StoreItemsReceived(result);
            } else if (requestMethod == RequestMethod.GetFreeStock) {
                // The int-taking callers pass their id as an autoboxed Integer, so this unboxing
                // cast matches GetFreeStock, GetStock and BuyItem.
                clientListener.FreeStockReceived(result, (int) requestData);
            } else if (requestMethod == RequestMethod.GetStock) {
                clientListener.StockReceived(result, (int) requestData);
            } else if (requestMethod == RequestMethod.BuyItem) {
                clientListener.BuyItemResult(result, (int) requestData);
            } else if (requestMethod == RequestMethod.GetCreditStoreItems) {
                clientListener.CreditStoreItemsReceived(result);
            } else if (requestMethod == RequestMethod.GetCreditRewardItems) {
                clientListener.CreditRewardItemsReceived(result);
            } else if (requestMethod == RequestMethod.BuyCreditsForAndroid) {
                clientListener.BuyCreditsResult(result, (CreditStoreItemPurchase) requestData);
            } else if (requestMethod == RequestMethod.GetItemForStock) {
                clientListener.GetItemForStockResult(result);
            } else if (requestMethod == RequestMethod.RegisterUser) {
                clientListener.RegisterUserResult(result);
            } else if (requestMethod == RequestMethod.GetItemForUserData) {
                clientListener.GetItemForUserDataResult(result);
            } else if (requestMethod == RequestMethod.RedeemVoucher) {
                clientListener.VoucherRedeemed(result);
            } else if (requestMethod == RequestMethod.UpdateItemState) {
                clientListener.UpdateItemStateResult(result, (PuzzleHeader) requestData);
            } else if (requestMethod == RequestMethod.GetAchievements) {
                clientListener.AchievementsReceived(result);
            } else if (requestMethod == RequestMethod.GetUserAchievements) {
                clientListener.UserAchievementsReceived(result);
            } else if (requestMethod == RequestMethod.ClaimReward) {
                clientListener.ClaimRewardReceived(result);
            } else if (requestMethod == RequestMethod.AddAchievement) {
                // No callback for this request
            } else if (requestMethod == RequestMethod.GetGlobalAveragesPerLevel) {
                clientListener.GetGlobalAveragesPerLevelResult(result);
            } else if (requestMethod == RequestMethod.CheckUserLogSync) {
                clientListener.ShouldSyncUserLog(result);
            } else if (requestMethod == RequestMethod.SendUserLog) {
                // No callback for this request
            } else if (requestMethod == RequestMethod.GetWeeklyPuzzle) {
                clientListener.GetWeeklyPuzzleResult(result);
            } else if (requestMethod == RequestMethod.GetWeeklyPuzzleDate) {
                clientListener.GetWeeklyPuzzleDateResult(result);
            }
        } else {
            // A null body is reported with no message, unlike the exception path, which passes
            // e.getMessage().
            clientListener.RequestFailed(null);
        }
    }

    private void ExecuteAction(final String action, final String params, final RequestMethod requestMethod, final Object requestData) {
        // Each request gets its own thread, so calls are not ordered: two requests started back to
        // back may answer in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = executePost(Config.getServerUrl() + action, params);

                    HandleResult(result, requestMethod, requestData);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Checked again here because HandleResult's own null check is never reached
                    // when executePost throws.
                    if (clientListener != null) {
                        clientListener.RequestFailed(e.getMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * Built anew for every request, so the device id is whatever Settings returns at that moment.
     * The result looks like AppId=<id>&AppVersion=<version>&DeviceName=<model>&OS=Android
     * <release>&devicekey=<device id>.
     */
    private String getHeaderParams() {
        String deviceId = Settings.getDeviceId();
        String osVersion = "Android " + android.os.Build.VERSION.RELEASE;
        return "AppId=" + Config.getAppId() + "&AppVersion=" + Config.getAppVersion() + "&DeviceName=" + android.os.Build.MODEL + "&OS=" + osVersion + "&devicekey=" + deviceId;
    }
}
