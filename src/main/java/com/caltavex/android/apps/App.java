/*
 * Keeps the app's shared state in static fields, reads it from the device on init and keeps it in
 * step with the server. Each request goes out through MbsClient, and its answer comes back to the
 * private ServerListener, which updates the fields, saves them and posts a callback to every
 * AppListener. The ServerListener instance is the single lock: its synchronized answer methods and
 * the synchronized blocks here guard the data and the bookkeeping sets that stop a request being
 * sent twice. Some answers chain further requests: the store starts the stock requests, a stock
 * list starts one fetch per new item, and achievements start the user's achievements. setContext
 * must run before init, and init before any request.
 */
package com.caltavex.android.apps;

import android.app.Activity;
import android.content.Context;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.caltavex.android.apps.client.HDDClient;
import com.caltavex.android.apps.client.MbsClient;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.listener.AppListener;
import com.caltavex.android.apps.listener.MbsListener;
import com.caltavex.android.apps.model.Achievement;
import com.caltavex.android.apps.model.AchievementData;
import com.caltavex.android.apps.model.CreditRewardItem;
import com.caltavex.android.apps.model.CreditStoreItem;
import com.caltavex.android.apps.model.CreditStoreItemPurchase;
import com.caltavex.android.apps.model.GlobalAveragesResultPerLevel;
import com.caltavex.android.apps.model.Puzzle;
import com.caltavex.android.apps.model.PuzzleHeader;
import com.caltavex.android.apps.model.PuzzleState;
import com.caltavex.android.apps.model.StatisticsData;
import com.caltavex.android.apps.model.StockSet;
import com.caltavex.android.apps.model.StoreItem;
import com.caltavex.android.apps.model.UserData;

import framework.util.GZipCompressor;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The static facade the screens call. It keeps the user's data, the store, the stocks and the
 * achievements on the device (HDDClient), fetches them from the game server through MbsClient
 * and tells its AppListeners of every answer, on the UI thread.
 */
public class App {
    public static boolean isAppClosing = false;
    /** Names the puzzle in play, for log lines. */
    public static String currentFileName = "";

    /**
     * HDDClient keeps each piece of data under these names, and keeps puzzle saves and puzzle XML
     * as one file per item id inside the PUZZLE_FOLDER and XML_FOLDER folders.
     */
    private static final String USER_DATA_FILE = "userdata.dat";
    private static final String STORE_FILE = "storeitems.dat";
    private static final String STOCK_FILE = "stock.dat";
    private static final String FREE_STOCK_FILE = "freestock.dat";
    private static final String ACHIEVEMENTS_FILE = "achievements.dat";
    private static final String AVERAGES_FILE = "globalaverages.dat";
    private static final String PUZZLE_FOLDER = "puzzles";
    private static final String XML_FOLDER = "xml";
    private static final String TRACK = "track";
    /** Bought stock kept ready on the device per item type. */
    private static final int STOCK_PER_TYPE = 2;
    /**
     * BuyCreditStoreItem blocks this long for the server's answer and then returns the wait's
     * success flag, which is false unless an answer set it.
     */
    private static final long PURCHASE_TIMEOUT_SECONDS = 30;

    /**
     * Every server answer arrives as a JSON string, and this one Gson reads them all.
     */
    private static final Gson gson = new Gson();
    /** Answers of the server; also the lock of the data below. */
    private static final ServerListener server = new ServerListener();
    /**
     * tellListeners walks this list on the UI thread, and setAppListener and removeAppListener
     * change it.
     */
    private static final ArrayList<AppListener> listeners = new ArrayList<>();

    private static Activity context;
    private static HDDClient hdd;
    private static MbsClient mbsClient;
    private static UserData userData;
    private static ArrayList<StoreItem> storeItems;
    private static StockSet stock;
    private static StockSet freeStock;
    private static ArrayList<Achievement> achievements;
    private static ArrayList<Achievement> receivedAchievements;
    private static GlobalAveragesResultPerLevel[] globalAverages;
    private static int currentItemId;

    /** Requests under way, so that a step asked for again is not sent twice. */
    private static final HashSet<String> loading = new HashSet<>();
    /** Item types whose free stock the server has not answered yet. */
    private static final HashSet<Integer> freeStockDue = new HashSet<>();
    /** Stock items whose data is on its way: item id to whether it is free stock. */
    private static final HashMap<Integer, Boolean> stockItemsDue = new HashMap<>();
    /** The user's items whose data is on its way, as the server listed them. */
    private static final HashMap<Integer, PuzzleHeader> userItemsDue = new HashMap<>();
    /**
     * Maps each credit purchase in flight to the wait its buying thread blocks on.
     * BuyCreditsResult or RequestFailed releases the wait, and lookup follows HashMap rules, so
     * the answer must carry an equal purchase.
     */
    private static final HashMap<CreditStoreItemPurchase, PurchaseWait> purchases = new HashMap<>();

    /**
     * The SoundPool is built on the first playSound call.
     */
    private static SoundPool soundPool;
    /**
     * Maps a raw resource id to the SoundPool sound id that load returned, so each resource is
     * loaded only once.
     */
    private static final HashMap<Integer, Integer> soundIds = new HashMap<>();

    public static Activity context() {
        return context;
    }

    public static void setContext(Context newContext) {
        // The cast throws if the context is not an Activity. init builds HDDClient from this
        // value, so setContext must be called first.
        context = (Activity) newContext;
    }

    /**
     * Reads what the device kept and connects to the server. The screens' main view id is not
     * needed here.
     */
    @SuppressWarnings("unchecked")
    public static void init(int mainViewId) {
        // The loads run under the lock, so no server answer can write these fields halfway
        // through. Clearing the bookkeeping drops marks left by an earlier init, since the new
        // MbsClient has none of those requests in flight.
        synchronized (server) {
            hdd = new HDDClient(context);
            mbsClient = new MbsClient();
            mbsClient.setResultListener(server);

            userData = (UserData) hdd.loadObjectFromDisk(USER_DATA_FILE, UserData.class, null, true);
            storeItems = (ArrayList<StoreItem>) hdd.loadObjectFromDisk(STORE_FILE, ArrayList.class, null, true);
            stock = (StockSet) hdd.loadObjectFromDisk(STOCK_FILE, StockSet.class, null, true);
            freeStock = (StockSet) hdd.loadObjectFromDisk(FREE_STOCK_FILE, StockSet.class, null, true);
            achievements = (ArrayList<Achievement>) hdd.loadObjectFromDisk(ACHIEVEMENTS_FILE, ArrayList.class, null, true);
            globalAverages = (GlobalAveragesResultPerLevel[]) hdd.loadObjectFromDisk(AVERAGES_FILE, GlobalAveragesResultPerLevel[].class, null, true);

            loading.clear();
            freeStockDue.clear();
            stockItemsDue.clear();
            userItemsDue.clear();
        }
    }

    public static void setAppListener(AppListener listener) {
        listeners.add(listener);
    }

    public static void removeAppListener(AppListener listener) {
        listeners.remove(listener);
    }

    /**
     * Runs call for each listener on the UI thread, for the listeners there are by then.
     */
    private static void tellListeners(final Consumer<AppListener> call) {
        // The post defers the callbacks even when the caller is on the UI thread. Many callers
        // hold the lock when they call this, and listener code then runs only after they release
        // it.
        new Handler(Looper.getMainLooper()).post(() -> {
            // Walking a copy lets the loop drop closed screens and lets a listener add or remove
            // listeners while it is called, without a ConcurrentModificationException.
            for (AppListener listener : new ArrayList<>(listeners)) {
                // A closed screen gets no more callbacks, and leaves the list.
                if (listener instanceof Activity && (((Activity) listener).isFinishing() || ((Activity) listener).isDestroyed())) {
                    listeners.remove(listener);
                } else {
                    call.accept(listener);
                }
            }
        });
    }

    // Device and user data

    public static boolean isDeviceRegistered() {
        String deviceId = Settings.getDeviceId();
        return deviceId != null && !deviceId.isEmpty();
    }

    public static void registerDevice() {
        // The "device" mark stays until DeviceIdReceived or RequestFailed clears it, so repeated
        // calls send one request.
        if (startLoading("device"))
            mbsClient.RegisterDevice(Settings.getLocale());
    }

    public static boolean hasUserData() {
        return userData != null;
    }

    public static void loadUserData() {
        // The answer arrives in UserDataReceived, which clears the "userdata" mark.
        if (startLoading("userdata"))
            mbsClient.GetUserData();
    }

    public static UserData getUserData() {
        return userData;
    }

    public static void saveUserData() {
        // The write happens under the lock, so a server answer cannot change userData while it is
        // being saved.
        synchronized (server) {
            hdd.saveObjectToDisk(userData, USER_DATA_FILE, null);
        }
    }

    /**
     * Fixes the content language to the device's language on the first start.
     */
    public static void setDefaultContentLanguage() {
        if (!Settings.hasLocale()) {
            Settings.setLocale(Locale.getDefault());
            Settings.saveSettings();
        }
    }

    public static void RegisterUser(String email, boolean allowNewsletters) {
        // No mark is set here, so each call sends a request; RegisterUserResult takes the email
        // and credits from the answer.
        mbsClient.RegisterUser(email, allowNewsletters);
    }

    // Store and stock

    public static boolean isStoreLoaded() {
        return storeItems != null;
    }

    public static void loadStoreItems() {
        // The store's answer calls loadStock in turn, so the stock follows the store without
        // another call.
        if (startLoading("store"))
            mbsClient.GetStoreItems();
    }

    public static ArrayList<StoreItem> getStoreItems() {
        return storeItems;
    }

    public static StockSet getStock() {
        return stock;
    }

    /**
     * Asks for bought stock of every item type the store sells; before the store is known there
     * is nothing to ask, and the store's answer asks again.
     */
    public static void loadStock() {
        // The stock is created empty on first use, so GetItemForStockResult always has a set to
        // add to.
        synchronized (server) {
            if (stock == null)
                stock = new StockSet();
            for (int itemTypeId : getItemTypeIds()) {
                requestStock(itemTypeId);
            }
        }
    }

    private static void requestStock(int itemTypeId) {
        // The key joins "stock" and the type id, e.g. "stock3", so StockReceived can tell by the
        // "stock" prefix whether any type is still being fetched. Each request asks for
        // STOCK_PER_TYPE, i.e. 2, items.
        if (loading.add("stock" + itemTypeId))
            mbsClient.GetStock(itemTypeId, STOCK_PER_TYPE);
    }

    public static StockSet getFreeStock() {
        return freeStock;
    }

    /**
     * True once the server has answered the free stock of every item type.
     */
    public static boolean hasFreeStock() {
        return freeStock != null && freeStockDue.isEmpty();
    }

    public static void loadFreeStock() {
        synchronized (server) {
            // The due set is filled only when the free stock is first made. After RequestFailed a
            // later call therefore asks again only for types still unanswered; e.g. with types 1
            // and 2 and only type 1 answered, it resends type 2. A free stock read from the device
            // at init has nothing due, so it counts as complete at once.
            if (freeStock == null) {
                freeStock = new StockSet();
                freeStockDue.addAll(getItemTypeIds());
            }
            for (int itemTypeId : freeStockDue) {
                if (loading.add("free" + itemTypeId))
                    mbsClient.GetFreeStock(itemTypeId);
            }
            // A store without item types has no free stock to wait for.
            if (freeStockDue.isEmpty())
                tellListeners(AppListener::FreeStockReceived);
        }
    }

    /**
     * Takes a free item of this type and starts it as a current puzzle; returns its item id, or 0
     * when there is none.
     */
    public static int GetItemFromFreeStock(int itemTypeId, String level, String variation) {
        synchronized (server) {
            // freeStock must already exist, read at init or made by loadFreeStock. A null from
            // take means none of this type is on hand, and then nothing is saved or sent.
            PuzzleHeader header = freeStock.take(itemTypeId);
            if (header == null)
                return 0;
            startPuzzle(header);
            return header.getPuzzleId();
        }
    }

    /**
     * Buys an item of this type for its credit price and starts it as a current puzzle; returns
     * its item id, or 0 when the stock has none.
     */
    public static int GetItemFromStock(int itemTypeId, String level, String variation) {
        synchronized (server) {
            PuzzleHeader header = stock.take(itemTypeId);
            if (header == null)
                return 0;
            // The price is taken off locally before the server confirms. With 10 credits and a
            // price of 3 the user shows 7 until BuyItemResult writes the server's own count over
            // it.
            userData.setCredits(userData.getCredits() - getCreditPrice(itemTypeId));
            userData.getAchievementData().puzzlePurchased();
            startPuzzle(header);
            // Asking for this type again keeps STOCK_PER_TYPE items on hand. requestStock sends
            // nothing if that type's request is still under way.
            requestStock(itemTypeId);
            return header.getPuzzleId();
        }
    }

    /**
     * The stock item's data is on the device already; the server's BuyItem makes it the user's
     * (free stock costs nothing there) and answers the credits left.
     */
    private static void startPuzzle(PuzzleHeader header) {
        // The header moves from the stock into the current puzzles under its puzzle id. Both files
        // are saved before BuyItem is sent, so the device holds the change whether or not an
        // answer comes.
        header.setPuzzleState(PuzzleState.Playing);
        header.setLastPlayedDate(new Date());
        userData.getCurrentPuzzles().put(header.getPuzzleId(), header);
        saveStock();
        saveUserData();
        mbsClient.BuyItem(header.getPuzzleId());
    }

    private static void saveStock() {
        // The free stock is written only once every type has answered. A free stock read back at
        // init has nothing due and counts as complete, so a partial one must never reach the file.
        hdd.saveObjectToDisk(stock, STOCK_FILE, null);
        if (hasFreeStock())
            hdd.saveObjectToDisk(freeStock, FREE_STOCK_FILE, null);
    }

    /**
     * Gives the distinct type ids in store order, e.g. items of types 1, 1, 2 give [1, 2], and an
     * empty list before the store is known.
     */
    private static ArrayList<Integer> getItemTypeIds() {
        ArrayList<Integer> itemTypeIds = new ArrayList<>();
        if (storeItems != null) {
            for (StoreItem item : storeItems) {
                if (!itemTypeIds.contains(item.getItemTypeId()))
                    itemTypeIds.add(item.getItemTypeId());
            }
        }
        return itemTypeIds;
    }

    /**
     * The first store item of the type gives the price, and 0 is returned if the store sells no
     * such type; storeItems must be loaded.
     */
    private static int getCreditPrice(int itemTypeId) {
        for (StoreItem item : storeItems) {
            if (item.getItemTypeId() == itemTypeId)
                return item.getCreditPrice();
        }
        return 0;
    }

    /**
     * The number of levels the store sells in this language ("en").
     */
    private static int getLevelCount(String language) {
        int count = 0;
        for (StoreItem item : storeItems) {
            if (item.getCultureCode().split("-")[0].equalsIgnoreCase(language))
                count++;
        }
        return count;
    }

    // Puzzles of the user

    public static void setCurrentItemId(int itemId) {
        // Item 42 gives the name "xml/42".
        currentItemId = itemId;
        currentFileName = XML_FOLDER + "/" + itemId;
    }

    public static int getCurrentItemId() {
        return currentItemId;
    }

    public static ArrayList<PuzzleHeader> getCurrentPuzzlesByRecency() {
        return byRecency(userData.getCurrentPuzzles().values());
    }

    public static ArrayList<PuzzleHeader> getFinishedPuzzlesByRecency() {
        return byRecency(userData.getFinishedPuzzlesValues());
    }

    /**
     * The copy and sort run under the lock, so the caller gets a list of its own that later
     * answers don't change. The newest last-played date comes first, e.g. Wednesday before Monday.
     */
    private static ArrayList<PuzzleHeader> byRecency(Collection<PuzzleHeader> headers) {
        synchronized (server) {
            ArrayList<PuzzleHeader> list = new ArrayList<>(headers);
            list.sort((a, b) -> b.getLastPlayedDate().compareTo(a.getLastPlayedDate()));
            return list;
        }
    }

    /**
     * The puzzle XML of an item the device has received.
     */
    public static String getPuzzleXml(int itemId) {
        // saveXml wrote this XML under the item id when the server sent the item, for the user's
        // items and for stock alike.
        return (String) hdd.loadObjectFromDisk(String.valueOf(itemId), String.class, XML_FOLDER, true);
    }

    /**
     * The game saved for this item, or null when it was never saved.
     */
    public static Puzzle LoadPuzzle(int itemId) {
        return (Puzzle) hdd.loadObjectFromDisk(String.valueOf(itemId), Puzzle.class, PUZZLE_FOLDER, true);
    }

    /**
     * Keeps the game in play; a current puzzle counts as played now.
     */
    public static void savePuzzle(Puzzle puzzle, int itemId) {
        synchronized (server) {
            hdd.saveObjectToDisk(puzzle, String.valueOf(itemId), PUZZLE_FOLDER);
            // Only a current puzzle has a header here; a finished puzzle's game is still written,
            // but its date is left alone.
            PuzzleHeader header = userData.getCurrentPuzzle(itemId);
            if (header != null) {
                header.setLastPlayedDate(new Date());
                saveUserData();
            }
        }
    }

    /**
     * Moves a current puzzle to the finished ones with the results of its game (time in
     * milliseconds), counts it in the achievement data and tells the server. A puzzle finished
     * before is left as it is.
     */
    public static void finishPuzzle(int itemId, long timePlayed, int hintsUsed, int notesUsed, int wordsFound, int skipsUsed, boolean timed) {
        synchronized (server) {
            // Removing the puzzle first makes a second call for the same item return at once, so a
            // puzzle is never counted twice in the achievement data.
            PuzzleHeader header = userData.getCurrentPuzzles().remove(itemId);
            if (header == null)
                return;
            header.finish(timePlayed, hintsUsed, notesUsed, wordsFound, skipsUsed, timed);
            userData.getFinishedPuzzles().put(itemId, header);
            // The level must be a number. The level count for the puzzle's language comes from the
            // store items, so storeItems must be loaded.
            userData.getAchievementData().puzzleSolved(timed, hintsUsed, skipsUsed, timePlayed, header.getLanguage(),
                    Integer.parseInt(header.getLevel()), getLevelCount(header.getLanguage()));
            saveUserData();
            // UpdateItemStateResult ignores the server's answer to this.
            mbsClient.UpdateItemState(header);
        }
    }

    // Achievements and averages

    public static boolean hasAchievements() {
        return achievements != null;
    }

    public static void loadAchievements() {
        // The answer comes in two steps, AchievementsReceived then UserAchievementsReceived, and
        // the "achievements" mark is cleared only after the second.
        if (startLoading("achievements"))
            mbsClient.GetAchievements();
    }

    public static ArrayList<Achievement> getAchievements() {
        return achievements;
    }

    /**
     * Keeps the achievements and the user data on the device, and tells the server of each
     * achievement reached since.
     */
    public static void saveAchievements() {
        synchronized (server) {
            for (Achievement achievement : achievements) {
                // Setting reported before sending, and saving that flag just below, means each
                // reached achievement is sent to the server once.
                if (achievement.isAchievedByUser() && !achievement.isReported()) {
                    achievement.setReported(true);
                    mbsClient.AddAchievement(achievement.getId());
                }
            }
            hdd.saveObjectToDisk(achievements, ACHIEVEMENTS_FILE, null);
            saveUserData();
        }
        // This runs after the lock is released, and the callbacks are posted to the UI thread.
        tellListeners(AppListener::AchievementsChanged);
    }

    public static void GetGlobalAverages() {
        // No mark is set, and the answer is only stored and saved; no listener is told of it.
        mbsClient.GetGlobalGameAveragesPerLevel();
    }

    /**
     * Null until the server has answered once.
     */
    public static GlobalAveragesResultPerLevel[] GetGlobalAverageResults() {
        return globalAverages;
    }

    // Credits

    /** Answered through AppListener.CreditStoreItemsReceived. */
    public static void GetCreditStoreItems() {
        mbsClient.GetCreditStoreItems();
    }

    /** Answered through AppListener.CreditRewardItemsReceived. */
    public static void GetCreditRewardItems() {
        mbsClient.GetCreditRewardItems();
    }

    public static void ClaimReward(int creditRewardItemId) {
        mbsClient.ClaimReward(creditRewardItemId);
    }

    /**
     * Registers a paid credit pack at the server, which adds its credits. Waits for the answer,
     * so call it off the UI thread; true when the server registered the purchase.
     */
    public static boolean BuyCreditStoreItem(CreditStoreItemPurchase purchase) {
        PurchaseWait wait = new PurchaseWait();
        // The wait is registered before the request goes out, both under the lock. The answer
        // needs the same lock, so it always finds the wait.
        synchronized (server) {
            purchases.put(purchase, wait);
            mbsClient.BuyCreditStoreItem(purchase);
        }
        try {
            // await returns when the answer arrives, when RequestFailed releases every wait, or
            // after 30 seconds; in the last two cases success stays false.
            wait.done.await(PURCHASE_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // The interrupt flag is restored, so the caller can still see that the thread was
            // interrupted.
            Thread.currentThread().interrupt();
        }
        synchronized (server) {
            // Once the entry is removed, a late answer finds no wait but still takes the credits
            // it carries.
            purchases.remove(purchase);
        }
        return wait.success;
    }

    /**
     * The answering thread writes success before it counts the latch down, and the buying thread
     * reads success only after await returns.
     */
    private static class PurchaseWait {
        final CountDownLatch done = new CountDownLatch(1);
        volatile boolean success;
    }

    // Sound and tracking

    /**
     * Plays a raw sound; the first time once it has loaded.
     */
    public static void playSound(int resId) {
        // load works in the background, so a sound's first call only loads it, and the completion
        // listener plays it if status is 0, the success code. Later calls play the stored id
        // directly, with up to 4 streams at once.
        if (soundPool == null) {
            soundPool = new SoundPool.Builder().setMaxStreams(4).build();
            soundPool.setOnLoadCompleteListener((pool, soundId, status) -> {
                if (status == 0)
                    pool.play(soundId, 1, 1, 1, 0, 1);
            });
        }
        Integer soundId = soundIds.get(resId);
        if (soundId == null)
            soundIds.put(resId, soundPool.load(context.getApplicationContext(), resId, 1));
        else
            soundPool.play(soundId, 1, 1, 1, 0, 1);
    }

    public static void trackScreenName(String screenName) {
        // Tracking only writes info lines to the log under the tag "track".
        Log.i(TRACK, "screen " + screenName);
    }

    public static void trackCategory(String category) {
        Log.i(TRACK, "category " + category);
    }

    public static void trackAction(String category, String action) {
        Log.i(TRACK, "action " + category + " " + action);
    }

    public static void trackLabel(String category, String action, String label) {
        Log.i(TRACK, "label " + category + " " + action + " " + label);
    }

    // Server answers

    private static boolean startLoading(String request) {
        synchronized (server) {
            // Returns true and sets the mark when the request is not already under way. False
            // means an earlier request of that name still awaits its answer or RequestFailed.
            return loading.add(request);
        }
    }

    private static boolean isLoading(String requestPrefix) {
        // Called with the lock held. A prefix such as "stock" matches every per-type mark, e.g.
        // "stock1" and "stock7".
        for (String request : loading) {
            if (request.startsWith(requestPrefix))
                return true;
        }
        return false;
    }

    private static UserData newUserData() {
        try {
            // The data classes are built through the no-argument constructors of the classToUse
            // classes, and a reflection failure is rethrown as IllegalStateException.
            return new UserData(AchievementData.classToUse.getDeclaredConstructor().newInstance(),
                    StatisticsData.classToUse.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The answer to GetUserData. */
    private static class ServerUserData {
        /**
         * Gson fills these fields by name from the answer's JSON, so the names must match the
         * server's keys.
         */
        int credits;
        String email;
        PuzzleHeader[] items;
    }

    /** The answer to a request that changes the credits. */
    private static class CreditsAnswer {
        boolean success;
        int credits;
        String email;
    }

    /** The answer to GetItem: the item's header fields and its puzzle XML, gzipped and Base64. */
    private static class ItemData {
        String data;
    }

    private static class DeviceAnswer {
        /**
         * Becomes the device id in Settings, which isDeviceRegistered checks.
         */
        String deviceKey;
    }

    /**
     * Called on MbsClient's worker threads, one at a time. An exception here reaches MbsClient,
     * which reports it as RequestFailed.
     */
    private static class ServerListener implements MbsListener {
        /**
         * The synchronized methods lock this instance, the same object the static code locks as
         * server, so an answer and a screen's call never change the data at the same time.
         */
        @Override
        public synchronized void DeviceIdReceived(String result) {
            loading.remove("device");
            Settings.setDeviceId(gson.fromJson(result, DeviceAnswer.class).deviceKey);
            Settings.saveSettings();
            tellListeners(AppListener::DeviceKeyReceived);
        }

        @Override
        public synchronized void UserDataReceived(String result) {
            loading.remove("userdata");
            ServerUserData answer = gson.fromJson(result, ServerUserData.class);
            // The user data is created on the first answer if the device had none; the classToUse
            // classes decide its data types.
            if (userData == null)
                userData = newUserData();
            userData.setCredits(answer.credits);
            userData.setEmail(answer.email);
            receiveUserItems(answer.items);
            saveUserData();
            tellListeners(AppListener::UserDataReceived);
        }

        @Override
        public synchronized void UserItemsReceived(String result) {
            // This request sets no mark, and only items new to the device are fetched.
            receiveUserItems(gson.fromJson(result, PuzzleHeader[].class));
            tellListeners(AppListener::UserItemsChanged);
        }

        /**
         * Fetches the data of the user's items that the device does not have.
         */
        private void receiveUserItems(PuzzleHeader[] items) {
            for (PuzzleHeader item : items) {
                // Items already in the user data, or already being fetched, are skipped, so a list
                // that arrives twice sends one fetch per item. The header from this list is kept
                // and used when the item's data arrives.
                if (!userData.hasPuzzle(item.getPuzzleId()) && !userItemsDue.containsKey(item.getPuzzleId())) {
                    userItemsDue.put(item.getPuzzleId(), item);
                    mbsClient.GetItemForUserData(item.getPuzzleId(), item.getItemKey());
                }
            }
        }

        @Override
        public synchronized void GetItemForUserDataResult(String result) {
            // The answer is parsed here only for its id. A null means the item was never asked
            // for, or RequestFailed cleared its entry, so a late answer is dropped and the next
            // list asks for the item again.
            PuzzleHeader header = userItemsDue.remove(gson.fromJson(result, PuzzleHeader.class).getPuzzleId());
            if (header == null)
                return;
            saveXml(header.getPuzzleId(), result);
            // Setting the date to now puts the received item first in the by-recency lists.
            header.setLastPlayedDate(new Date());
            if (header.getPuzzleState() == PuzzleState.Finished)
                userData.getFinishedPuzzles().put(header.getPuzzleId(), header);
            else
                userData.getCurrentPuzzles().put(header.getPuzzleId(), header);
            saveUserData();
            tellListeners(AppListener::UserItemsChanged);
        }

        @Override
        public synchronized void StoreItemsReceived(String result) {
            loading.remove("store");
            // The whole store list is replaced and saved. loadStock then asks for every type, and
            // it can take the lock because this thread already holds it.
            storeItems = new ArrayList<>(Arrays.asList(gson.fromJson(result, StoreItem[].class)));
            hdd.saveObjectToDisk(storeItems, STORE_FILE, null);
            loadStock();
            tellListeners(AppListener::StoreItemsReceived);
        }

        @Override
        public synchronized void StockReceived(String result, int itemTypeId) {
            loading.remove("stock" + itemTypeId);
            fetchStockItems(result, false);
            // The callback waits until no type's request is under way. With types 1 and 2, the
            // first answer removes "stock1" while "stock2" remains, so only the second answer
            // tells the listeners; the items' data may still be arriving.
            if (!isLoading("stock"))
                tellListeners(AppListener::StockReceived);
        }

        @Override
        public synchronized void FreeStockReceived(String result, int itemTypeId) {
            loading.remove("free" + itemTypeId);
            fetchStockItems(result, true);
            // remove is true only for a type still due, so a repeated answer cannot fire twice.
            // The free stock is saved and the listeners told once, when the last due type answers.
            if (freeStockDue.remove(itemTypeId) && freeStockDue.isEmpty()) {
                saveStock();
                tellListeners(AppListener::FreeStockReceived);
            }
        }

        /**
         * Fetches the data of the listed stock items that are new to the device.
         */
        private void fetchStockItems(String result, boolean free) {
            // The flag is stored with each new item, so its data lands in the stock or the free
            // stock that asked for it.
            for (PuzzleHeader item : gson.fromJson(result, PuzzleHeader[].class)) {
                int itemId = item.getPuzzleId();
                if (!isKnownItem(itemId)) {
                    stockItemsDue.put(itemId, free);
                    mbsClient.GetItemForStock(itemId, item.getItemKey());
                }
            }
        }

        private boolean isKnownItem(int itemId) {
            // An item held anywhere, or already being fetched, is skipped, so an item listed in
            // both stock and free stock is fetched once and goes to whichever list asked first.
            return stockItemsDue.containsKey(itemId) || userData.hasPuzzle(itemId)
                    || (stock != null && stock.contains(itemId)) || (freeStock != null && freeStock.contains(itemId));
        }

        @Override
        public synchronized void GetItemForStockResult(String result) {
            PuzzleHeader header = gson.fromJson(result, PuzzleHeader.class);
            Boolean free = stockItemsDue.remove(header.getPuzzleId());
            // A null means the item was never asked for here, or RequestFailed cleared it, and the
            // answer is dropped.
            if (free == null)
                return;
            // The XML is saved before the header is added, so if saveXml throws, the header never
            // reaches the stock, and the due entry is already gone.
            saveXml(header.getPuzzleId(), result);
            (free ? freeStock : stock).add(header);
            saveStock();
            tellListeners(AppListener::NewStockItemTypeReceived);
        }

        private void saveXml(int itemId, String itemResult) {
            try {
                // The item answer is JSON whose data field decompresses to the puzzle XML; an
                // IOException is rethrown unchecked.
                String xml = GZipCompressor.decompress(gson.fromJson(itemResult, ItemData.class).data);
                hdd.saveObjectToDisk(xml, String.valueOf(itemId), XML_FOLDER);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public synchronized void BuyItemResult(String result, int itemId) {
            // The credits in the answer are taken even when success is false, and they replace the
            // amount taken off in GetItemFromStock.
            if (!receiveCredits(result))
                Log.w("App", "The server did not sell item " + itemId);
            tellListeners(AppListener::UserItemsChanged);
        }

        private boolean receiveCredits(String result) {
            return receiveCredits(gson.fromJson(result, CreditsAnswer.class));
        }

        /**
         * Takes the credits the answer carries; returns whether the server did what was asked.
         */
        private boolean receiveCredits(CreditsAnswer answer) {
            // Every credit answer overwrites the local credits and saves them, whatever its
            // success flag.
            userData.setCredits(answer.credits);
            saveUserData();
            return answer.success;
        }

        @Override
        public synchronized void CreditStoreItemsReceived(String result) {
            CreditStoreItem[] items = gson.fromJson(result, CreditStoreItem[].class);
            // The parsed array is handed to each listener as it is.
            tellListeners(listener -> listener.CreditStoreItemsReceived(items));
        }

        @Override
        public synchronized void CreditRewardItemsReceived(String result) {
            CreditRewardItem[] items = gson.fromJson(result, CreditRewardItem[].class);
            tellListeners(listener -> listener.CreditRewardItemsReceived(items));
        }

        @Override
        public synchronized void BuyCreditsResult(String result, CreditStoreItemPurchase purchase) {
            CreditsAnswer answer = gson.fromJson(result, CreditsAnswer.class);
            // The flag is set before receiveCredits saves the user data, so it is saved with the
            // credits.
            if (answer.success)
                userData.getAchievementData().setPurchasedCredits(true);
            boolean success = receiveCredits(answer);
            PurchaseWait wait = purchases.get(purchase);
            // The wait is found only while the buyer still blocks on it; success is set before the
            // release so the buyer reads it.
            if (wait != null) {
                wait.success = success;
                wait.done.countDown();
            }
            tellListeners(AppListener::UserItemsChanged);
        }

        @Override
        public synchronized void ClaimRewardReceived(String result) {
            receiveCredits(result);
            tellListeners(AppListener::UserItemsChanged);
        }

        @Override
        public synchronized void VoucherRedeemed(String result) {
            receiveCredits(result);
            tellListeners(AppListener::UserItemsChanged);
        }

        @Override
        public synchronized void RegisterUserResult(String result) {
            CreditsAnswer answer = gson.fromJson(result, CreditsAnswer.class);
            // The email is taken and the pending registration cleared only when the server
            // accepted the registration; the credits are taken either way.
            if (answer.success) {
                userData.setEmail(answer.email);
                Settings.registrationPending = false;
                Settings.saveSettings();
            }
            receiveCredits(answer);
            tellListeners(AppListener::UserItemsChanged);
        }

        @Override
        public void UpdateItemStateResult(String result, PuzzleHeader puzzleHeader) {
            // The device holds the new state already.
        }

        @Override
        public synchronized void AchievementsReceived(String result) {
            // The full list waits in receivedAchievements until the user's reached ids arrive, and
            // the "achievements" mark stays set until then.
            receivedAchievements = new ArrayList<>(Arrays.asList(gson.fromJson(result, Achievement[].class)));
            mbsClient.GetUserAchievements();
        }

        @Override
        public synchronized void UserAchievementsReceived(String result) {
            // The answer is a list of achievement ids, e.g. [3, 5], and each match is marked
            // reached and reported, so saveAchievements never sends it again.
            HashSet<Integer> reached = new HashSet<>(Arrays.asList(gson.fromJson(result, Integer[].class)));
            for (Achievement achievement : receivedAchievements) {
                if (reached.contains(achievement.getId())) {
                    achievement.setAchievedByUser(true);
                    achievement.setReported(true);
                }
            }
            // The device's list is replaced wholesale by the server's.
            achievements = receivedAchievements;
            loading.remove("achievements");
            hdd.saveObjectToDisk(achievements, ACHIEVEMENTS_FILE, null);
            tellListeners(AppListener::AchievementsReceived);
        }

        @Override
        public synchronized void GetGlobalAveragesPerLevelResult(String result) {
            // The averages are only stored and saved, and no listener is told.
            globalAverages = gson.fromJson(result, GlobalAveragesResultPerLevel[].class);
            hdd.saveObjectToDisk(globalAverages, AVERAGES_FILE, null);
        }

        @Override
        public void ShouldSyncUserLog(String result) {
            // The app keeps no user log to send.
        }

        @Override
        public void GetWeeklyPuzzleResult(String result) {
            // The result is not read; listeners are only told that the weekly puzzle answer came.
            tellListeners(AppListener::WeeklyPuzzleReceived);
        }

        @Override
        public void GetWeeklyPuzzleDateResult(String result) {
            // Nothing shows the date of the next weekly puzzle.
        }

        /**
         * Which request failed is not known, so every step under way may be asked for again.
         */
        @Override
        public synchronized void RequestFailed(String message) {
            Log.w("App", "Request failed: " + message);
            // Clearing the due maps lets the next list ask for those items again and drops late
            // answers. freeStockDue is kept, so loadFreeStock re-asks only types still due.
            // Waiting buyers are released with success still false.
            loading.clear();
            stockItemsDue.clear();
            userItemsDue.clear();
            for (PurchaseWait wait : purchases.values()) {
                wait.done.countDown();
            }
            tellListeners(AppListener::ActionFailed);
        }
    }
}
