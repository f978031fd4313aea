/*
 * Plays puzzles on the player screen, which is reached by taking the free level 1 puzzle from the
 * new-puzzle screen in classic or anagram mode. Helpers reach the ArrowwordController through the
 * player's puzzle view. They select words through the controller, tap keyboard keys, send raw
 * touches at cell positions, and read the colour of a cell from the panel's bitmap buffer. Each
 * test then checks the resulting grid state, hint count, timer, saved puzzle or the next activity
 * started. The player's ActivityController is kept in a field, so tests can destroy the screen to
 * save the puzzle, reopen it, and unregister it from App after the test.
 */
package com.caltavex.android.Arrowword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caltavex.android.Arrowword.activity.MainActivity;
import com.caltavex.android.Arrowword.activity.MyPuzzlesActivity;
import com.caltavex.android.Arrowword.activity.NewPuzzleActivity;
import com.caltavex.android.Arrowword.activity.PlayerActivity;
import com.caltavex.android.Arrowword.activity.PuzzleCompletedActivity;
import com.caltavex.android.Arrowword.controller.ArrowwordController;
import com.caltavex.android.Arrowword.general.ArrowwordSettings;
import com.caltavex.android.Arrowword.model.Arrowword;
import com.caltavex.android.Arrowword.model.ArrowwordCell;
import com.caltavex.android.Arrowword.model.ArrowwordWord;
import com.caltavex.android.Arrowword.view.playerscreen.ArrowwordHintDialog;
import com.caltavex.android.Arrowword.view.playerscreen.PuzzleViewerFooterView;
import com.caltavex.android.Arrowword.view.playerscreen.keyboard.ArrowwordAnagramKeyboard;
import com.caltavex.android.Arrowword.view.playerscreen.keyboard.KeyboardKey;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.view.tutorial.TutorialDialog;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.model.PuzzleHeader;
import com.caltavex.android.apps.view.dialog.ConfirmResetDialog;
import com.caltavex.android.apps.view.dialog.IncorrectValuesDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The player screen (issues 5 and 6), reached from the new-puzzle screen's free puzzle. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerTest extends AppTestBase {
    /**
     * Holds the lifecycle of the most recently shown player. show replaces it, so after a reopen
     * only the newest player is unregistered.
     */
    private ActivityController<PlayerActivity> shown;

    @After
    public void forgetPlayer() {
        // Unregisters the player from App's listeners so it is not kept registered after the test
        // ends. The timer setting is restored because one test hides the timer.
        if (shown != null) App.removeAppListener(shown.get());
        Settings.showTimer = true;
    }

    private PlayerActivity open(boolean anagram) {
        MainActivity main = startApp();
        Settings.setShowLowCreditsWarning(false);
        // Fixes mode, letter skipping, follow mode and clue zoom, so that selection and scrolling
        // start from known values. The anagram tab, when wanted, is chosen afterwards by a click.
        ArrowwordSettings.newPuzzleModeNormal = true;
        ArrowwordSettings.skipLetters = true;
        ArrowwordSettings.cellFollow = 0;
        ArrowwordSettings.clueZoom = 0;
        clickText(main.mainView, "New puzzle");
        NewPuzzleActivity screen = follow(main, NewPuzzleActivity.class);
        if (anagram) clickText(screen.mainView, "Anagram");
        // This label is the free level 1 button. Tapping it starts the player directly, without a
        // purchase.
        clickText(screen.mainView, "1 remaining");
        return show(nextStarted(screen));
    }

    /** Opens the player, keeping its lifecycle to leave it later. */
    private PlayerActivity show(Intent intent) {
        shown = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        // Idles two seconds after setup so the puzzle can load and the first word can be selected
        // before any test reads it.
        idle(2000);
        return shown.get();
    }

    private static ArrowwordController controller(PlayerActivity player) {
        return player.puzzlePlayerView.controller;
    }

    /** Taps an enabled key of the keyboard showing this letter. */
    private KeyboardKey press(PlayerActivity player, String letter) {
        // Used keys are skipped as well as unmatched ones, because the anagram keyboard disables a
        // key once its letter is placed. When several keys show the same letter, the first enabled
        // one is tapped.
        for (KeyboardKey key : player.keyboardView.currentKeys) {
            if (key.keyValue.equalsIgnoreCase(letter) && key.enabled) {
                tap(key);
                return key;
            }
        }
        fail("no key " + letter);
        // This return is only there to satisfy the compiler, since fail throws.
        return null;
    }

    /** Selects each word as the clue bar does and types its open cells, right or wrong. */
    private void fill(PlayerActivity player, boolean right) {
        ArrowwordController controller = controller(player);
        for (ArrowwordWord word : controller.getArrowword().wordList) {
            // Selecting the word moves the current cell to its first open cell. Each key press
            // then moves it on, so the loop reads the current cell again on every step.
            controller.SelectWord(word, false, true);
            // The loop runs at most once per cell of the word. It stops as soon as the player
            // finishes, because the solving letter closes the screen.
            for (int i = 0; i < word.word.size() && !player.isFinishing(); i++) {
                ArrowwordCell cell = controller.currentSelectedCell;
                // A wrong letter is "B" when the answer is "A" and "A" otherwise, so every typed
                // letter is guaranteed to be wrong. Cells already filled, such as given letters,
                // are left alone.
                if (cell.filledValue == null) press(player, right ? cell.value : cell.value.equals("A") ? "B" : "A");
            }
        }
    }

    /** Touches the panel a quarter into the cell, as a finger would. */
    private void touch(PlayerActivity player, ArrowwordCell cell) {
        View panel = controller(player).GetPanel();
        // One cell's size in pixels is the panel width divided by the grid width in cells. For
        // example, a 500-pixel panel with 10 columns gives 50.
        float size = panel.getWidth() / (float) controller(player).getArrowword().grid.width;
        int[] at = new int[2];
        panel.getLocationInWindow(at);
        // Aims a quarter into the cell from its top left corner. With size 50 and cell x of 2, x
        // is the panel's left edge plus 112.5.
        float x = at[0] + (cell.x + 0.25f) * size, y = at[1] + (cell.y + 0.25f) * size;
        long now = SystemClock.uptimeMillis();
        View window = panel.getRootView();
        // The events go to the root view in window coordinates, so the touch passes through the
        // normal dispatch to the panel. The down and up events are 50 ms apart.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /** The background of the cell, just inside its top left corner. */
    private static int pixel(PlayerActivity player, ArrowwordCell cell) {
        Bitmap buffer = (Bitmap) field(controller(player).GetPanel(), "buffer");
        float size = buffer.getWidth() / (float) controller(player).getArrowword().grid.width;
        // Samples 3 pixels right of and below the cell's corner, which is inside the cell's
        // background and clear of the grid lines.
        return buffer.getPixel((int) (cell.x * size) + 3, (int) (cell.y * size) + 3);
    }

    private static boolean shows(View root, String prefix) {
        // Matches only views that are shown and whose text starts with the prefix, so hidden
        // copies and longer labels that merely begin the same way do not count. Searches the whole
        // tree below root.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().startsWith(prefix)) return true;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) root).getChildAt(i), prefix)) return true;
            }
        }
        return false;
    }

    @Test
    public void aPuzzleFromTheNewPuzzleScreenShowsItsGridAndFirstWord() {
        PlayerActivity player = open(false);
        ArrowwordController controller = controller(player);
        ArrowwordWord first = controller.getArrowword().wordList.get(0);

        assertEquals(first, controller.currentWord);
        assertEquals(first.word, controller.selectedCells);
        assertTrue(shows(player.mainView, first.clue));
        // The clue cell, the selected cell and the word's last cell each get their own background
        // colour.
        assertEquals(Color.rgb(215, 236, 217), pixel(player, first.clueCell));
        assertEquals(Color.rgb(122, 219, 150), pixel(player, controller.currentSelectedCell));
        assertEquals(Color.rgb(200, 240, 204), pixel(player, first.word.get(first.word.size() - 1)));
    }

    @Test
    public void aClueWrappedAtADoubleSpaceKeepsEveryLetter() {
        PlayerActivity player = open(false);
        ArrowwordCell clueCell = controller(player).currentWord.clueCell;
        Typeface font = CaltavexResourceManager.getBoldFont();
        // The width lies halfway between "FRUITS" with and without a trailing space. "FRUITS" fits
        // on a line but "FRUITS " does not, which forces the wrap at the double space.
        float width = (Helper.getTextWidth(font, 40, "FRUITS") + Helper.getTextWidth(font, 40, "FRUITS ")) / 2;

        // The wrap must give exactly two lines, with no letter lost and no empty line from the
        // second space.
        assertEquals(List.of("FRUITS", "BOWL"), clueCell.devideCluesAsLines(font, 40, width, "FRUITS  BOWL"));
    }

    @Test
    public void typingTheLettersSolvesThePuzzleAndStartsTheCompletedScreen() {
        PlayerActivity player = open(false);
        Arrowword arrowword = controller(player).getArrowword();

        fill(player, true);

        assertTrue(arrowword.isSolved);
        // The last correct letter solves the puzzle and finishes the player at once.
        assertTrue(player.isFinishing());
        Intent completed = nextStarted(player);
        assertEquals(PuzzleCompletedActivity.class.getName(), completed.getComponent().getClassName());
        assertTrue(completed.getLongExtra("timervalue", -1) > 0);
        assertEquals(0, completed.getIntExtra("hintsused", -1));
        assertEquals(Integer.parseInt(arrowword.level), completed.getIntExtra("level", -1));
        // A classic puzzle reports "timed" as false; the anagram test expects true.
        assertFalse(completed.getBooleanExtra("timed", true));
    }

    @Test
    public void aFullWrongGridShowsTheIncorrectValuesDialog() {
        PlayerActivity player = open(false);

        fill(player, false);

        IncorrectValuesDialog dialog = find(player.mainView, IncorrectValuesDialog.class);
        assertNotNull(dialog);
        assertFalse(player.isFinishing());
        assertFalse(controller(player).getArrowword().isSolved);
        clickText(dialog, "Show incorrect fields");
        // Showing the incorrect fields highlights them and is counted as one hint.
        assertFalse(controller(player).getArrowword().highlightedCells.isEmpty());
        assertEquals(1, controller(player).getArrowword().getHintsUsedCount());
    }

    @Test
    public void aHintFillsItsCellAndIsCounted() {
        PlayerActivity player = open(false);
        ArrowwordCell cell = controller(player).currentSelectedCell;

        tap((View) field(player.footerView, "hintButton"));
        clickText(find(player.mainView, ArrowwordHintDialog.class), "Solve cell");

        // Solving the cell fills it with its answer and also counts one hint.
        assertEquals(cell.value, cell.filledValue);
        assertEquals(1, controller(player).getArrowword().getHintsUsedCount());
    }

    @Test
    public void leavingAndReopeningKeepsTheEntriesAndTheTimeEvenWithTheTimerHidden() {
        PlayerActivity player = open(false);
        ArrowwordCell cell = controller(player).currentSelectedCell;
        press(player, cell.value);
        // Sleeps 50 ms so the time played is at least 50 ms when the screen is destroyed.
        sleep(50);
        player.openDrawer();
        idle(100);
        // Hides the timer, so the test shows that time is still counted and saved while the timer
        // is hidden.
        clickText(player.sidebar, "Shown");
        assertFalse(Settings.showTimer);
        player.closeDrawer();

        // Destroying the screen saves the puzzle. The time is read afterwards, so it is the value
        // that was stored.
        shown.pause().stop().destroy();
        long played = controller(player).getTimePlayed();
        assertTrue(played >= 50);

        MainActivity main = startApp();
        // The saved puzzle is offered on the main screen, and continuing it starts a new player
        // from the intent.
        clickText(main.mainView, "Continue puzzle");
        PlayerActivity reopened = show(nextStarted(main));

        ArrowwordCell again = controller(reopened).getArrowword().grid.cellAt(cell.x, cell.y);
        assertEquals(cell.value, again.filledValue);
        // The reopened header starts from the saved time, not from zero.
        assertTrue(reopened.headerView.getTimePlayed() >= played);
    }

    @Test
    public void resetAsksFirstThenClearsTheEntries() {
        PlayerActivity player = open(false);
        ArrowwordCell cell = controller(player).currentSelectedCell;
        press(player, cell.value);

        tap((View) field(player.footerView, "resetButton"));
        ConfirmResetDialog dialog = find(player.mainView, ConfirmResetDialog.class);
        assertNotNull(dialog);
        // The entry is still there while the dialog is open, which shows the reset waits for
        // confirmation.
        assertEquals(cell.value, cell.filledValue);
        clickText(dialog, "Yes, start over");

        assertNull(controller(player).getArrowword().grid.cellAt(cell.x, cell.y).filledValue);
        // Starting over also sets the time played back to zero.
        assertEquals(0, controller(player).getArrowword().getTimePlayed());
    }

    @Test
    public void aSecondTouchOnACellSwitchesTheDirection() {
        PlayerActivity player = open(false);
        ArrowwordController controller = controller(player);
        ArrowwordWord first = controller.getArrowword().wordList.get(0);
        // The test needs the word's second cell to also belong to a crossing word in the other
        // direction.
        ArrowwordCell cell = first.word.get(1);

        // The first touch selects the cell but keeps its current word. The second touch switches
        // to the crossing word, and the third switches back.
        touch(player, cell);
        assertEquals(cell, controller.currentSelectedCell);
        assertEquals(first, controller.currentWord);
        touch(player, cell);
        assertEquals(!first.isHorizontal, controller.currentWord.isHorizontal);
        assertTrue(controller.currentWord.word.contains(cell));
        touch(player, cell);
        assertEquals(first, controller.currentWord);
    }

    @Test
    public void typingSkipsFilledLettersOnlyWithTheSkipSetting() {
        PlayerActivity player = open(false);
        ArrowwordController controller = controller(player);
        ArrowwordWord word = controller.getArrowword().wordList.get(0);
        ArrowwordCell a = word.word.get(0), b = word.word.get(1), c = word.word.get(2);

        // b is filled first, so it sits between a and c.
        touch(player, b);
        press(player, b.value);
        // Runs without skipping first. Each pass touches a again and retypes it, so the only
        // difference between the passes is the setting.
        for (boolean skip : new boolean[]{false, true}) {
            ArrowwordSettings.skipLetters = skip;
            touch(player, a);
            press(player, a.value);
            // Without skipping the cursor stops on the filled b; with skipping it jumps over b to
            // c.
            assertEquals(skip ? c : b, controller.currentSelectedCell);
        }
    }

    @Test
    public void theNoteButtonTypesNotesWithTheAnagramKeys() {
        PlayerActivity player = open(true);
        ArrowwordCell cell = controller(player).currentSelectedCell;

        tap((View) field(player.footerView, "noteButton"));
        press(player, cell.value);

        // A note is stored in lower case and leaves the cell's entry empty.
        assertEquals(cell.value.toLowerCase(), cell.noteValue);
        assertNull(cell.filledValue);
    }

    @Test
    public void onlyTheFollowModesScrollTheGridToTheSelection() {
        PlayerActivity player = open(false);
        ArrowwordController controller = controller(player);
        ArrowwordWord first = controller.getArrowword().wordList.get(0), last = controller.getArrowword().wordList.get(controller.getArrowword().wordList.size() - 1);
        ArrowwordCell low = last.word.get(last.word.size() - 1);

        // open set the follow mode to 0, so selecting the low last cell leaves scrollY at 0.
        controller.SelectLine(low, false, true);
        assertEquals(0f, (Float) field(controller, "scrollY"), 0f);
        controller.SetFollowMode(ArrowwordController.SelectionMode.FollowCenterTarget);
        controller.SelectLine(low, false, true);
        // Centering on the target scrolls down to the last word's last cell, and selecting the
        // first word scrolls back to the top.
        assertTrue((Float) field(controller, "scrollY") > 0);
        controller.SelectWord(first, false, true);
        assertEquals(0f, (Float) field(controller, "scrollY"), 0f);
    }

    @Test
    public void anAnagramPuzzleFilledThroughItsKeysCompletesInAnagramMode() {
        PlayerActivity player = open(true);
        assertTrue(player.keyboardView instanceof ArrowwordAnagramKeyboard);
        ArrowwordController controller = controller(player);
        // The third word holds a given letter at index 1.
        ArrowwordWord idea = controller.getArrowword().wordList.get(2);
        controller.SelectWord(idea, false, true);
        ArrowwordCell given = idea.word.get(1);
        assertTrue(given.IsGiveAway);
        int claimed = 0;
        for (KeyboardKey key : player.keyboardView.currentKeys) {
            // Counts the disabled keys that have the given cell's key id and show "D". Exactly one
            // such key must be taken by the given letter.
            if (key.keyID == given.getKeyID(true) && !key.enabled && key.keyValue.equals("D")) claimed++;
        }
        assertEquals(1, claimed);
        controller.SelectWord(controller.getArrowword().wordList.get(0), false, true);
        ArrowwordCell cell = controller.currentSelectedCell;

        // Placing a letter disables the key it came from.
        KeyboardKey key = press(player, cell.value);
        assertFalse(key.enabled);
        assertEquals(cell.value, cell.filledValue);
        // Tapping the keyboard's last key empties the cell and enables the key again.
        tap(player.keyboardView.currentKeys.get(player.keyboardView.currentKeys.size() - 1));
        assertNull(cell.filledValue);
        assertTrue(key.enabled);
        // Pressing the same letter again uses the same key, and tapping that used key clears the
        // cell once more.
        assertEquals(key, press(player, cell.value));
        tap(key);
        assertNull(cell.filledValue);
        assertTrue(key.enabled);
        // Neither way of clearing may leave a temporary value in the word's cells.
        for (ArrowwordCell c : controller.selectedCells) assertNull(c.tempValue);

        fill(player, true);

        Intent completed = nextStarted(player);
        assertEquals(PuzzleCompletedActivity.class.getName(), completed.getComponent().getClassName());
        // An anagram puzzle reports "timed" as true.
        assertTrue(completed.getBooleanExtra("timed", false));
    }

    @Test
    public void theViewerShowsAFinishedPuzzleWithItsInfoAndLeavesItUnchanged() {
        PlayerActivity player = open(false);
        int id = App.getCurrentItemId();
        // Solves one cell by hint before filling the rest, so the finished puzzle has one hint
        // recorded.
        controller(player).solveCell();
        fill(player, true);
        Intent completed = nextStarted(player);
        shown.pause().stop().destroy();
        // The puzzle is finished by hand with the completed screen's time. This puts it among the
        // finished puzzles that the viewer reads.
        App.finishPuzzle(id, completed.getLongExtra("timervalue", 0), 1, 0, controller(player).getArrowword().wordList.size(), 0, false);
        PuzzleHeader header = App.getUserData().getFinishedPuzzle(id);
        Arrowword saved = (Arrowword) App.LoadPuzzle(id);

        // The viewer's anagram flag comes from the saved header's timed value, false for a classic
        // puzzle.
        PlayerActivity viewer = show(new Intent(player, PlayerActivity.class).putExtra("isAnagramMode", header.GetTimed()).putExtra("isViewer", true));

        assertTrue(viewer.footerView instanceof PuzzleViewerFooterView);
        assertTrue(shows(viewer.infoPanel, Helper.GetTimespanString(header.getTimePlayed())));
        assertTrue(shows(viewer.infoPanel, "Classic"));
        // The info panel shows the time played, the "Classic" mode and a text starting with "1".
        assertTrue(shows(viewer.infoPanel, "1"));
        ArrowwordCell cell = controller(viewer).getArrowword().wordList.get(0).word.get(0);
        assertEquals(cell.value, cell.filledValue);
        // The viewer keeps the timer text empty. Opening and closing the drawer and idling 1.5
        // seconds must not start it.
        assertEquals("", viewer.headerView.timerView.getText().toString());
        viewer.openDrawer();
        idle(100);
        viewer.closeDrawer();
        idle(1500);
        assertEquals("", viewer.headerView.timerView.getText().toString());
        sleep(50);
        clickText(viewer.footerView, "Close");
        // Closing the viewer leads to the list of the player's puzzles.
        assertEquals(MyPuzzlesActivity.class.getName(), nextStarted(viewer).getComponent().getClassName());
        shown.pause().stop().destroy();
        // Viewing must not add time to the saved puzzle or undo its solved state.
        assertEquals(saved.getTimePlayed(), App.LoadPuzzle(id).getTimePlayed());
        assertTrue(((Arrowword) App.LoadPuzzle(id)).isSolved);
    }

    @Test
    public void theSidebarTutorialStopsTheTimerAndClosingItRestartsIt() {
        PlayerActivity player = open(false);
        player.openDrawer();
        idle(100);
        clickText(player.sidebar, "Tutorial");
        assertTrue(TutorialDialog.tutorialOpen);
        // The header's stopTimer field is true while the tutorial is open.
        assertEquals(true, field(player.headerView, "stopTimer"));

        // The back press closes the tutorial, which starts the timer again.
        player.onBackPressed();
        idle(500);

        assertFalse(TutorialDialog.tutorialOpen);
        assertEquals(false, field(player.headerView, "stopTimer"));
    }
}
