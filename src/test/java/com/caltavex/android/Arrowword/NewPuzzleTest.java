/*
 * Drives the new-puzzle screen through the main screen and the test server. It checks how tapping
 * a level chooses between four outcomes: a free puzzle, a confirmed purchase, a denial for too few
 * credits, or a reminder to continue an open puzzle. Each test calls start or startApp, then sets
 * up stock or credits, and only then opens the screen, because open waits for the normal tab to
 * have its buttons. The helpers fetch the tabs and buttons by field name and map each button to
 * its store item type, so the assertions compare type ids rather than labels. Static settings and
 * buying flags carry over between tests, so each test sets the ones it relies on.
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
import android.widget.TextView;

import com.caltavex.android.Arrowword.activity.BuyCreditsActivity;
import com.caltavex.android.Arrowword.activity.MainActivity;
import com.caltavex.android.Arrowword.activity.NewPuzzleActivity;
import com.caltavex.android.Arrowword.activity.PlayerActivity;
import com.caltavex.android.Arrowword.general.ArrowwordSettings;
import com.caltavex.android.Arrowword.view.dialog.TimedReminderDialog;
import com.caltavex.android.Arrowword.view.newpuzzle.NewPuzzlePuzzleButton;
import com.caltavex.android.Arrowword.view.newpuzzle.NewPuzzleTab;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.model.PuzzleHeader;
import com.caltavex.android.apps.model.PuzzleStatics;
import com.caltavex.android.apps.model.StoreItem;
import com.caltavex.android.apps.view.PurchaseToast;
import com.caltavex.android.apps.view.dialog.BuyConfirmDialog;
import com.caltavex.android.apps.view.dialog.PurchaseDeniedDialog;
import com.caltavex.android.apps.view.dialog.RemindCreditsDialog;
import com.caltavex.android.apps.view.dialog.RemindPuzzleDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

public class NewPuzzleTest extends AppTestBase {

    /**
     * The buying flags are statics that a test left mid-purchase would keep set, for the next test
     * here and for later classes that share the sandbox.
     */
    @Before
    @After
    public void clearBuying() {
        PuzzleStatics.isBuying = false;
        PuzzleStatics.isButtonPressed = false;
    }

    /** Starts the app in the given mode and English, with the low-credits reminder already seen. */
    private MainActivity start(boolean normalMode) {
        // Settings are changed after startApp so that they apply to the screens this test opens
        // next.
        MainActivity main = startApp();
        Settings.setShowLowCreditsWarning(false);
        ArrowwordSettings.newPuzzleModeNormal = normalMode;
        ArrowwordSettings.selectedLanguage = "en";
        return main;
    }

    /**
     * The wait is always on the normal tab, whichever mode is set, because both tabs list the same
     * store types.
     */
    private NewPuzzleActivity open(MainActivity main) {
        clickText(main.mainView, "New puzzle");
        NewPuzzleActivity screen = follow(main, NewPuzzleActivity.class);
        waitFor(() -> !types(tab(screen, true)).isEmpty());
        return screen;
    }

    /** The item type of level 1 in English. */
    private static StoreItem level1() {
        // Returns the first store item whose culture code starts with "en" and whose display value
        // is "1". If the store has no such item, the test fails with an AssertionError rather than
        // a null.
        for (StoreItem item : App.getStoreItems()) {
            if (item.getCultureCode().startsWith("en") && item.getDisplayValue().equals("1"))
                return item;
        }
        throw new AssertionError("no English level 1");
    }

    private static int free(int type) {
        // This reads the free stock only; waitForStock separately requires the bought stock of the
        // same type.
        return App.getFreeStock().getStockCountForItemType(type);
    }

    private void waitForStock(int type) {
        // The test must hold both a free and a bought item of the type before it can use or check
        // either one.
        waitFor(() -> free(type) > 0 && App.getStock().getStockCountForItemType(type) > 0);
    }

    /** Opens the free stock of the type as earlier games would have, leaving the server at these credits. */
    private void useUpFreeStock(MainActivity main, int type, int credits) {
        // The server's credits are set before the free items are taken. The local credit count
        // then settles at that value once the server answers, which is what the wait below checks.
        // For example, with credits equal to the level's price, the later purchase leaves exactly
        // 0.
        waitForStock(type);
        server.setCredits(Settings.getDeviceId(), credits);
        // Takes free items one at a time until the count reaches 0, so the next tap on this level
        // has to buy.
        while (free(type) > 0)
            App.GetItemFromFreeStock(type, "1", "");
        waitFor(() -> App.getUserData().getCredits() == credits);
        waitForRebuild(main);
    }

    /** The server's answer to a sale rebuilds the main screen, which then offers the open puzzle. */
    private void waitForRebuild(MainActivity main) {
        // The "Continue puzzle" text only appears after the rebuild, so finding it shows the
        // server has answered.
        waitFor(() -> findText(main.mainView, "Continue puzzle") != null);
    }

    private static NewPuzzleTab tab(NewPuzzleActivity screen, boolean normal) {
        // The boolean selects the field: true gives the normal tab, false gives the anagram tab.
        return (NewPuzzleTab) field(screen, normal ? "normalTab" : "anagramTab");
    }

    @SuppressWarnings("unchecked")
    private static List<NewPuzzlePuzzleButton> buttons(NewPuzzleTab tab) {
        List<NewPuzzlePuzzleButton> buttons = (List<NewPuzzlePuzzleButton>) field(tab, "buttonList");
        // A tab that has not built its list yet gives an empty list instead of null, so polling
        // callers keep waiting instead of failing.
        return buttons == null ? new ArrayList<>() : buttons;
    }

    private static List<Integer> types(NewPuzzleTab tab) {
        // Types are listed in button order, which lets the tests compare them directly with
        // storeTypes.
        List<Integer> types = new ArrayList<>();
        for (NewPuzzlePuzzleButton button : buttons(tab))
            types.add(((StoreItem) field(button, "storeItem")).getItemTypeId());
        return types;
    }

    /** The store's item types in this language, in store order. */
    private static List<Integer> storeTypes(String language) {
        List<Integer> types = new ArrayList<>();
        for (StoreItem item : App.getStoreItems()) {
            // Only the language part of the culture code is compared: "en-GB" splits to "en".
            // Unlike level1, this does not match codes that merely start with the language.
            if (item.getCultureCode().split("-")[0].equals(language))
                types.add(item.getItemTypeId());
        }
        return types;
    }

    /** Taps the level's button in the tab shown, once laid out (stock answers redraw the tabs). */
    private void tapLevel(NewPuzzleActivity screen, int type) {
        // The tab is chosen from the current mode setting, so callers must set newPuzzleModeNormal
        // before tapping.
        NewPuzzleTab tab = tab(screen, ArrowwordSettings.newPuzzleModeNormal);
        // The button list is looked up again on each poll and again for the tap, because a redraw
        // replaces the buttons. A width above 0 shows the new button has been laid out and can
        // take a tap.
        waitFor(() -> buttons(tab).get(types(tab).indexOf(type)).getWidth() > 0);
        tap(buttons(tab).get(types(tab).indexOf(type)));
    }

    private void assertPlayerStarted(Intent intent, int itemId, boolean anagram) {
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The default is the opposite of the expected value, so an intent without the extra fails
        // the check.
        assertEquals(anagram, intent.getBooleanExtra("isAnagramMode", !anagram));
        assertEquals(itemId, App.getCurrentItemId());
    }

    @Test
    public void lowCreditsReminderShowsOnceAndLeadsToTheStore() {
        // This uses startApp rather than start so that the reminder flag can be turned back on
        // before the screen opens.
        MainActivity main = startApp();
        Settings.setShowLowCreditsWarning(true);
        NewPuzzleActivity screen = open(main);

        RemindCreditsDialog dialog = find(screen.mainView, RemindCreditsDialog.class);
        assertNotNull(dialog);
        // Showing the dialog clears the flag straight away, which is why it shows only once.
        assertFalse(Settings.getShowLowCreditsWarning());
        clickText(dialog, "Buy credits");
        assertEquals(BuyCreditsActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void freeItemOpensInTheChosenModeWithoutSpendingCredits() {
        // Anagram mode is chosen here so the test can check that the started player carries the
        // mode.
        MainActivity main = start(false);
        int type = level1().getItemTypeId();
        waitForStock(type);
        int freeBefore = free(type);
        NewPuzzleActivity screen = open(main);

        tapLevel(screen, type);

        Intent player = nextStarted(screen);
        PuzzleHeader opened = App.getUserData().getCurrentPuzzle(App.getCurrentItemId());
        assertEquals(type, opened.getItemTypeId());
        assertPlayerStarted(player, opened.getPuzzleId(), true);
        // Exactly one free item is used.
        assertEquals(freeBefore - 1, free(type));
        // The puzzle's text is kept as the server sent it, line breaks included.
        assertTrue(App.getPuzzleXml(opened.getPuzzleId()).contains(">\n    <cell"));
        waitFor(() -> "playing".equals(server.getItemState(Settings.getDeviceId(), opened.getPuzzleId())));
        // Both the server and the device still hold 100 credits, so a free puzzle costs nothing.
        assertEquals(100, server.getCredits(Settings.getDeviceId()));
        assertEquals(100, App.getUserData().getCredits());
    }

    @Test
    public void boughtItemAfterConfirmingSpendsItsPriceAndJoinsTheCurrentPuzzles() {
        MainActivity main = start(true);
        StoreItem level1 = level1();
        int type = level1.getItemTypeId();
        int price = level1.getCreditPrice();
        // The free stock is used up with the credits set to exactly the price, so this tap leads
        // to a paid confirmation.
        useUpFreeStock(main, type, price);
        int current = App.getUserData().getCurrentPuzzlesSize();
        NewPuzzleActivity screen = open(main);

        tapLevel(screen, type);
        // Declining must leave both the credits and the list of current puzzles unchanged.
        clickText(find(screen.mainView, BuyConfirmDialog.class), "No");
        assertEquals(price, App.getUserData().getCredits());
        assertEquals(current, App.getUserData().getCurrentPuzzlesSize());

        tapLevel(screen, type);
        clickText(find(screen.mainView, BuyConfirmDialog.class), "Yes");
        assertNotNull(findText(find(screen.mainView, PurchaseToast.class), "Level 1 puzzle bought!"));

        Intent player = nextStarted(screen);
        PuzzleHeader bought = App.getUserData().getCurrentPuzzle(App.getCurrentItemId());
        assertEquals(type, bought.getItemTypeId());
        assertPlayerStarted(player, bought.getPuzzleId(), false);
        assertEquals(current + 1, App.getUserData().getCurrentPuzzlesSize());
        waitFor(() -> "playing".equals(server.getItemState(Settings.getDeviceId(), bought.getPuzzleId())));
        // The price minus the price gives 0 on both the server and the device.
        assertEquals(0, server.getCredits(Settings.getDeviceId()));
        assertEquals(0, App.getUserData().getCredits());
    }

    @Test
    public void tooFewCreditsShowTheDeniedDialogAndSpendNothing() {
        MainActivity main = start(true);
        StoreItem level1 = level1();
        int type = level1.getItemTypeId();
        // One credit short of the price, for example 9 credits for a price of 10, so the purchase
        // is refused.
        int credits = level1.getCreditPrice() - 1;
        useUpFreeStock(main, type, credits);
        int stock = App.getStock().getStockCountForItemType(type);
        int current = App.getUserData().getCurrentPuzzlesSize();
        NewPuzzleActivity screen = open(main);

        tapLevel(screen, type);

        assertNotNull(find(screen.mainView, PurchaseDeniedDialog.class));
        assertNull(find(screen.mainView, BuyConfirmDialog.class));
        // The refusal must also clear the buying flag, or the next tap on a level would be treated
        // as a purchase still in progress.
        assertFalse(PuzzleStatics.isBuying);
        // Waits a second first, so that an activity started late would still be caught by the
        // check below.
        idle(1000);
        assertNull(shadowOf(screen).peekNextStartedActivity());
        assertEquals(stock, App.getStock().getStockCountForItemType(type));
        assertEquals(current, App.getUserData().getCurrentPuzzlesSize());
        assertEquals(credits, App.getUserData().getCredits());
        assertEquals(credits, server.getCredits(Settings.getDeviceId()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void openPuzzleOfTheSameLevelLanguageAndModeIsOfferedAndContinued() {
        MainActivity main = start(true);
        int type = level1().getItemTypeId();
        waitForStock(type);
        // Takes an item from the bought stock to leave an open level 1 puzzle in this language and
        // mode.
        int openId = App.GetItemFromStock(type, "1", "");
        waitForRebuild(main);
        int freeBefore = free(type);
        NewPuzzleActivity screen = open(main);

        tapLevel(screen, type);

        RemindPuzzleDialog dialog = find(screen.mainView, RemindPuzzleDialog.class);
        assertNotNull(dialog);
        // The body text is the resource string with "{X}" replaced by the level, "1".
        TextView body = findText(dialog, Helper.GetResourceString(screen, "aw_newpuzzle_dialog_body").replace("{X}", "1"));
        // The bottom of the last line must fit inside the view's height, so no line of the body is
        // cut off.
        assertTrue(body.getLayout().getLineBottom(body.getLineCount() - 1) <= body.getHeight());
        clickText(dialog, "Continue puzzle");
        Intent player = nextStarted(screen);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(openId, App.getCurrentItemId());
        // Continuing the open puzzle uses no free stock.
        assertEquals(freeBefore, free(type));
    }

    @Test
    public void switchingModeAndLanguageRedrawsTheTabsAndIsKept() {
        MainActivity main = start(true);
        NewPuzzleActivity screen = open(main);
        NewPuzzleTab normal = tab(screen, true);
        NewPuzzleTab anagram = tab(screen, false);
        assertEquals(storeTypes("en"), types(normal));
        // start(true) selected normal mode, so only the normal tab is visible.
        assertEquals(View.INVISIBLE, anagram.getVisibility());

        clickText(normal, "Anagram");
        assertEquals(View.VISIBLE, anagram.getVisibility());
        assertEquals(View.INVISIBLE, normal.getVisibility());
        // The setting is overwritten before it is reloaded, so the assertion below proves the mode
        // change was stored rather than just held in memory.
        ArrowwordSettings.newPuzzleModeNormal = true;
        ArrowwordSettings.loadSettings();
        assertFalse(ArrowwordSettings.newPuzzleModeNormal);

        View setter = (View) field(screen, "languageSetter");
        clickText(setter, "Puzzle language: English");
        clickText(setter, "Dutch");
        assertNotNull(findText(setter, "Puzzle language: Dutch"));
        // The language must have store items, otherwise the comparisons below would pass trivially
        // with empty lists.
        assertFalse(storeTypes("nl").isEmpty());
        // Both tabs are redrawn for the new language, not just the visible one.
        assertEquals(storeTypes("nl"), types(anagram));
        assertEquals(storeTypes("nl"), types(normal));

        // The language is overwritten and reloaded in the same way, to prove that "nl" was stored.
        ArrowwordSettings.selectedLanguage = "en";
        ArrowwordSettings.loadSettings();
        assertEquals("nl", ArrowwordSettings.selectedLanguage);
    }

    @Test
    public void anagramReminderAfterThreeClassicSolvesSwitchesTheMode() {
        MainActivity main = start(true);
        // Records three solves, each passing false as the first argument, which are enough to
        // trigger the timed reminder when the screen opens.
        for (int i = 0; i < 3; i++)
            App.getUserData().getAchievementData().puzzleSolved(false, 0, 0, 60000, "en", 1, 1);
        NewPuzzleActivity screen = open(main);

        clickText(find(screen.mainView, TimedReminderDialog.class), "Try anagram mode");

        // Accepting the reminder changes the setting and also switches which tab is visible.
        assertFalse(ArrowwordSettings.newPuzzleModeNormal);
        assertEquals(View.VISIBLE, tab(screen, false).getVisibility());
        assertEquals(View.INVISIBLE, tab(screen, true).getVisibility());
    }
}
