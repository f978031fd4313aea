/*
 * Runs the credit store end to end against the local server and BillingClient. The tests cover
 * opening the store from two places, listing packs and rewards, an unpaid and a paid purchase,
 * replaying queued purchases on the next start, and claiming a reward. Each purchase outcome is
 * chosen through BillingClient.setNextPurchaseResult. The queue is counted through a new
 * PurchaseQueue, so the count reflects what the queue has stored rather than what one instance
 * holds.
 */
package com.caltavex.android.Arrowword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.caltavex.android.Arrowword.activity.BuyCreditsActivity;
import com.caltavex.android.Arrowword.activity.MainActivity;
import com.caltavex.android.Arrowword.activity.NewPuzzleActivity;
import com.caltavex.android.Arrowword.activity.StartActivity;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Settings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import framework.client.PurchaseQueue;

public class BuyCreditsTest extends AppTestBase {

    /** The billing stand-in's statics outlive a test: leave no paid result set. */
    @Before
    public void setUpBilling() {
        // With USER_CANCELED as the default, every purchase is unpaid unless a test sets OK
        // itself, as the paid test does after the store opens.
        BillingClient.setNextPurchaseResult(BillingClient.BillingResponseCode.USER_CANCELED);
    }

    /** Opens the store from the main screen's credit button and waits for the prices. */
    private BuyCreditsActivity openStore() {
        MainActivity main = startApp();
        // The credit button shows the balance, and these tests start from 100 credits.
        clickText(main.mainView, "100 credits");
        BuyCreditsActivity store = follow(main, BuyCreditsActivity.class);
        // The €0.99 price appears only once the price answer has been delivered, so the store is
        // returned ready to tap.
        waitFor(() -> findText(store.mainView, "€0.99") != null);
        return store;
    }

    /** Each row of a list as "label = button". */
    private static List<String> rows(Object list) {
        List<String> rows = new ArrayList<>();
        // Each row is read with its label at child 1 and its button text at child 2; child 0 is
        // not read.
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) group.getChildAt(i);
            rows.add(((TextView) row.getChildAt(1)).getText() + " = " + ((TextView) row.getChildAt(2)).getText());
        }
        return rows;
    }

    private static int queued() {
        return new PurchaseQueue().loadPurchaseQueue().size();
    }

    @Test
    public void storeFromTheNewPuzzleFooterListsPacksWithTheirPricesAndTheRewards() {
        MainActivity main = startApp();
        Settings.setShowLowCreditsWarning(false);
        clickText(main.mainView, "New puzzle");
        NewPuzzleActivity newPuzzle = follow(main, NewPuzzleActivity.class);
        clickText(newPuzzle.mainView, "Buy credits");
        BuyCreditsActivity store = follow(newPuzzle, BuyCreditsActivity.class);
        // Waits for both lists: the last pack price and a Claim button come from two separate
        // requests and may arrive in either order.
        waitFor(() -> findText(store.mainView, "€3.99") != null && findText(store.mainView, "Claim") != null);

        assertEquals(Arrays.asList("100 credits = €0.99", "250 credits = €1.99", "600 credits = €3.99"), rows(field(store, "packList")));
        // Reward labels hold a newline between the title and the credit amount, so the expected
        // strings include it.
        assertEquals(Arrays.asList("Rate the app\n20 credits = Claim", "Sign up for the newsletter\n10 credits = Claim"), rows(field(store, "rewardList")));

        // The store's own footer button must not start another store, so no activity may be
        // started.
        clickText((View) field(store, "footerView"), "Buy credits");
        assertNull(shadowOf(store).getNextStartedActivity());
    }

    @Test
    public void answersThatComeBeforeTheStoreIsBuiltLeaveItListingItsOwn() {
        startApp();
        // Only created and started, so the store exists but has not resumed or laid out its lists
        // when the answers arrive.
        ActivityController<BuyCreditsActivity> controller = Robolectric.buildActivity(BuyCreditsActivity.class).create().start();
        // A store left at once: its answers come in while the new store is resumed but not laid out.
        App.GetCreditStoreItems();
        App.GetCreditRewardItems();
        // Waits only on the server's request log and on real time, so the answers stay queued on
        // the looper until resume.
        waitForAnswers();
        // Resuming delivers the queued answers to a store that is only now becoming visible; the
        // pack list must still end with exactly three rows.
        BuyCreditsActivity store = controller.resume().visible().get();

        waitFor(() -> findText(store.mainView, "€3.99") != null && findText(store.mainView, "Claim") != null);
        assertEquals(3, ((ViewGroup) field(store, "packList")).getChildCount());
        // Taken through its lifecycle by hand, because this activity was not made by launch and so
        // stopServer does not know about it.
        controller.pause().stop().destroy();
    }

    /** Lets the server answer both requests without running the main looper that delivers them. */
    private void waitForAnswers() {
        long end = System.currentTimeMillis() + 20000;
        // containsAll passes once each request name has been recorded at least once, in either
        // order.
        while (!server.getRequests().containsAll(Arrays.asList("GetCreditStoreItems", "GetCreditRewardItems"))) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep(5);
        }
        // Another half second of real time lets both replies come back, while the looper still
        // does not run.
        sleep(500);
    }

    @Test
    public void unpaidPurchaseSaysSoAndAddsNoCredit() {
        BuyCreditsActivity store = openStore();
        clickText(store.mainView, "€0.99");
        // The USER_CANCELED set in setUpBilling makes this purchase fail.
        waitFor(() -> findText(store.mainView, "The purchase did not go through. No credits were added.") != null);
        // One more second of looper time gives any late credit change a chance to show before the
        // balances are checked.
        idle(1000);

        assertEquals(100, App.getUserData().getCredits());
        assertEquals(100, server.getCredits(Settings.getDeviceId()));
        // The server received no purchase registration, and nothing was left in the purchase
        // queue.
        assertFalse(server.getRequests().contains("BuyCreditsForAndroid"));
        assertEquals(0, queued());
    }

    @Test
    public void paidPurchaseRegistersAtTheServerAndRaisesTheCreditsShown() {
        BuyCreditsActivity store = openStore();
        // Set after openStore, so only this purchase is paid.
        BillingClient.setNextPurchaseResult(BillingClient.BillingResponseCode.OK);
        clickText(store.mainView, "€0.99");

        // 100 starting credits plus the 100-credit pack gives 200, first in the app's balance and
        // then on the server.
        waitFor(() -> App.getUserData().getCredits() == 200);
        assertEquals(200, server.getCredits(Settings.getDeviceId()));
        waitFor(() -> findText((View) field(store, "footerView"), "200 credits") != null);
        // The queue has to drain to zero, so the paid purchase is not replayed on the next start.
        waitFor(() -> queued() == 0);
        assertNull(findText(store.mainView, "The purchase did not go through. No credits were added."));
    }

    @Test
    public void queuedPurchaseIsRegisteredOnTheNextStartAndARefusedOneStaysQueued() {
        startApp();
        PurchaseQueue queue = new PurchaseQueue();
        // Field 0 of each entry is the pack, which is checked as "99" below; the nanoTime suffix
        // gives a receipt that no earlier test used.
        queue.QueuePurchase(new String[]{"2", "receipt-" + System.nanoTime(), "", "€1.99"});
        queue.QueuePurchase(new String[]{"99", "receipt-unknown-pack", "", "€9.99"});

        // A fresh StartActivity replays the queue; waiting for the screen it starts next lets its
        // startup work run.
        nextStarted(launch(StartActivity.class, new Intent()));

        // Pack 2 is worth 250 credits, so registering it raises the balance from 100 to 350.
        waitFor(() -> server.getCredits(Settings.getDeviceId()) == 350);
        // Exactly one entry remains: the accepted entry is removed and the refused pack 99 entry
        // stays.
        waitFor(() -> queued() == 1);
        assertEquals("99", new PurchaseQueue().loadPurchaseQueue().get(0)[0]);
    }

    @Test
    public void claimingARewardAddsItsCreditsAndMarksItClaimed() {
        BuyCreditsActivity store = openStore();
        waitFor(() -> findText(store.mainView, "Claim") != null);
        // Taps the first Claim, the 20-credit rate reward, so the balance becomes 100 + 20 = 120.
        clickText(store.mainView, "Claim");

        waitFor(() -> App.getUserData().getCredits() == 120);
        waitFor(() -> findText(store.mainView, "Claimed") != null);
        assertEquals(120, server.getCredits(Settings.getDeviceId()));
        assertEquals("Rate the app\n20 credits = Claimed", rows(field(store, "rewardList")).get(0));
        // Another reward still shows Claim, so claiming one reward leaves the others open.
        assertNotNull(findText(store.mainView, "Claim"));
    }
}
