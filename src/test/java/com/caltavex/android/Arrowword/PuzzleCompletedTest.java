/*
 * Drives the app the way a user would, from the main screen through solving the free English
 * puzzle to the completion screen, and checks what that leaves behind: the saved puzzle headers,
 * the achievement counts, the server's record, the screens the completion buttons open, the share
 * text and the rating prompts. The helpers chain in order: start resets the Settings statics,
 * openFreePuzzle walks to the player, typeLetters fills cells by tapping real keyboard keys
 * through pressKey, and solveFreePuzzle types every cell and follows to the completion screen. The
 * rating test skips play entirely. It adds finished headers straight into the user data and
 * launches the completion screen with the extras it reads.
 */
package com.caltavex.android.Arrowword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.caltavex.android.Arrowword.activity.MainActivity;
import com.caltavex.android.Arrowword.activity.MyPuzzlesActivity;
import com.caltavex.android.Arrowword.activity.NewPuzzleActivity;
import com.caltavex.android.Arrowword.activity.PlayerActivity;
import com.caltavex.android.Arrowword.activity.PuzzleCompletedActivity;
import com.caltavex.android.Arrowword.general.ArrowwordSettings;
import com.caltavex.android.Arrowword.model.ArrowwordCell;
import com.caltavex.android.Arrowword.model.Arrowword;
import com.caltavex.android.Arrowword.view.playerscreen.keyboard.KeyboardKey;
import com.caltavex.android.Arrowword.view.puzzlecomplete.PuzzleCompleteFacebookButton;
import com.caltavex.android.Arrowword.view.puzzlecomplete.PuzzleCompleteStatisticsButton;
import com.caltavex.android.Arrowword.view.puzzlecomplete.PuzzleCompleteTwitterButton;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.model.PuzzleHeader;
import com.caltavex.android.apps.model.PuzzleState;
import com.caltavex.android.apps.view.AchievementToast;
import com.caltavex.android.apps.view.dialog.OpinionDialog;
import com.caltavex.android.apps.view.dialog.RateUsDialog;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

public class PuzzleCompletedTest extends AppTestBase {

    /** The app started, with the settings these tests rest on. */
    private MainActivity start() {
        // The settings below are set after startApp, so from here on they hold whatever the start
        // loaded.
        MainActivity main = startApp();
        Settings.setShowLowCreditsWarning(false);
        Settings.hasCrashedBefore = false;
        // The rating test expects to find 0 still unchanged after the second finished puzzle, so
        // it must start here.
        Settings.ratingState = 0;
        return main;
    }

    /** Opens the free English puzzle from the main screen, as a new user does. */
    private PlayerActivity openFreePuzzle(boolean classic) {
        MainActivity main = start();
        // true leads to an untimed puzzle and false to a timed one, as the GetTimed assertions in
        // the first two tests check. It must be set before New puzzle is clicked.
        ArrowwordSettings.newPuzzleModeNormal = classic;
        clickText(main.mainView, "New puzzle");
        NewPuzzleActivity newPuzzle = follow(main, NewPuzzleActivity.class);
        // Waits until the free puzzle's button text can be found, so that the click below has
        // something to hit.
        waitFor(() -> findText(newPuzzle.mainView, "1 remaining") != null);
        clickText(newPuzzle.mainView, "1 remaining");
        PlayerActivity player = follow(newPuzzle, PlayerActivity.class);
        // typeLetters and pressKey read keyboardView.currentKeys, so the player is only handed
        // back once the keyboard exists.
        waitFor(() -> player.keyboardView != null);
        return player;
    }

    /** Types the letters of up to max empty cells on the keyboard, each after touching its cell; returns how many. */
    private int typeLetters(PlayerActivity player, int max) {
        Arrowword arrowword = player.puzzlePlayerView.controller.getArrowword();
        int typed = 0;
        // Walks the grid row by row, left to right, so with max 3 the first three open empty cells
        // in reading order are typed. Fixed cells and cells already holding a letter are passed
        // over.
        for (int y = 0; y < arrowword.grid.height; y++) {
            for (int x = 0; x < arrowword.grid.width; x++) {
                ArrowwordCell cell = arrowword.grid.cellAt(x, y);
                // The max check sits in the condition, so once the limit is reached the loops run
                // on to the end without typing anything more.
                if (typed < max && !cell.isFixed && cell.filledValue == null) {
                    // Selecting the cell first makes the key press below land in it. The letter
                    // typed is the cell's own value.
                    player.puzzlePlayerView.controller.SelectLine(cell, false, true);
                    pressKey(player, cell.value);
                    typed++;
                }
            }
        }
        return typed;
    }

    private void pressKey(PlayerActivity player, String letter) {
        // Takes the first enabled key whose keyValue matches the letter ignoring case, so a
        // lowercase value still finds its key. A matching key that is disabled is passed over.
        for (KeyboardKey key : player.keyboardView.currentKeys) {
            if (key.keyValue.equalsIgnoreCase(letter) && key.enabled) {
                long now = SystemClock.uptimeMillis();
                // A down and an up at the key's centre, 50 ms apart in event time, so the keyboard
                // sees one tap inside the key's rectangle.
                player.keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, key.keyRect.centerX(), key.keyRect.centerY(), 0));
                player.keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, key.keyRect.centerX(), key.keyRect.centerY(), 0));
                idle(50);
                return;
            }
        }
        // Reached only when no enabled key matches, which fails the test instead of silently
        // skipping a cell.
        fail("no key " + letter);
    }

    private PuzzleCompletedActivity solveFreePuzzle() {
        PlayerActivity player = openFreePuzzle(true);
        // Integer.MAX_VALUE lifts the limit, so every open empty cell is typed.
        typeLetters(player, Integer.MAX_VALUE);
        // From here animations run with the clock, so that a toast stays up for its time.
        ShadowChoreographer.setPaused(true);
        PuzzleCompletedActivity completed = follow(player, PuzzleCompletedActivity.class);
        idle(100);
        return completed;
    }

    @Test
    public void completingAPuzzleRecordsItFinishedAndUnlocksTheFirstPuzzleAchievement() {
        PuzzleCompletedActivity completed = solveFreePuzzle();
        // Gives the completion screen half a second more before the achievement toast is searched
        // for.
        idle(500);
        AchievementToast toast = find(completed.mainView, AchievementToast.class);
        assertNotNull(findText(toast, "First puzzle"));
        int itemId = App.getCurrentItemId();

        // The finished puzzle must leave the current list and appear in the finished list under
        // the same item id.
        assertNull(App.getUserData().getCurrentPuzzle(itemId));
        PuzzleHeader header = App.getUserData().getFinishedPuzzle(itemId);
        assertEquals(PuzzleState.Finished, header.getPuzzleState());
        assertFalse(header.GetTimed());
        assertEquals(1, App.getUserData().getAchievementData().getNrNormalPuzzlesSolved());
        // Both counts are 1 because this is the first solve and typeLetters only pressed letter
        // keys.
        assertEquals(1, App.getUserData().getAchievementData().getPuzzlesSolvedWithoutHintsCount());
        assertEquals("0", ((TextView) field(completed, "value3")).getText().toString());
        // The server side is checked by polling, since its state is not asserted to be ready when
        // the screen shows.
        waitFor(() -> "finished".equals(server.getItemState(Settings.getDeviceId(), itemId)));
        waitFor(() -> server.getAchievements(Settings.getDeviceId()).contains(124));
    }

    @Test
    public void theHeaderKeepsTheModeTimeAndFillOfAPuzzleInPlay() {
        // false opens a timed puzzle. Only three cells are typed, so the puzzle stays in play with
        // a partial fill.
        PlayerActivity player = openFreePuzzle(false);
        int typed = typeLetters(player, 3);
        Arrowword arrowword = player.puzzlePlayerView.controller.getArrowword();
        // open counts every non-fixed cell, filled or not, and serves as the denominator of the
        // fill percentage.
        int open = 0;
        for (int y = 0; y < arrowword.grid.height; y++) {
            for (int x = 0; x < arrowword.grid.width; x++) {
                if (!arrowword.grid.cellAt(x, y).isFixed) open++;
            }
        }
        // Opening the menu pauses the game and saves it.
        player.openDrawer();
        idle(100);

        PuzzleHeader header = App.getUserData().getCurrentPuzzle(App.getCurrentItemId());
        assertTrue(header.GetTimed());
        // Fill is typed cells over open cells as a rounded percentage: 3 typed of 40 open gives
        // 7.5, which Math.round makes 8.
        assertEquals(Math.round(typed * 100f / open), header.getFillPercentage());
        assertTrue(header.getTimePlayed() > 0);
        // The saved time must equal the view's own count, not merely be positive.
        assertEquals(player.puzzlePlayerView.getTimePlayed(), header.getTimePlayed());
    }

    /**
     * Each click is checked against the next activity started from the completion screen, so
     * clicks and checks must stay paired in this order.
     */
    @Test
    public void theButtonsLeadWhereTheySay() {
        PuzzleCompletedActivity completed = solveFreePuzzle();

        clickText(completed.mainView, "Home");
        assertEquals(MainActivity.class.getName(), nextStarted(completed).getComponent().getClassName());

        clickText(completed.mainView, "View puzzle");
        Intent view = nextStarted(completed);
        assertEquals(PlayerActivity.class.getName(), view.getComponent().getClassName());
        // View puzzle opens the player with isViewer set. The false default means an absent extra
        // fails this check.
        assertTrue(view.getBooleanExtra("isViewer", false));

        clickText(completed.mainView, "New puzzle");
        assertEquals(NewPuzzleActivity.class.getName(), nextStarted(completed).getComponent().getClassName());

        tap(find(completed.mainView, PuzzleCompleteStatisticsButton.class));
        Intent statistics = nextStarted(completed);
        assertEquals(MyPuzzlesActivity.class.getName(), statistics.getComponent().getClassName());
        // The statistics button opens MyPuzzlesActivity with the opentab extra naming its
        // statistics tab.
        assertEquals("statistics", statistics.getStringExtra("opentab"));

        tap(find(completed.mainView, PuzzleCompleteTwitterButton.class));
        Intent tweet = nextStarted(completed);
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        // Twitter is reached through a VIEW intent on a web URL, with the text as its query
        // parameter, not through a SEND intent.
        assertTrue(tweet.getDataString().startsWith("https://twitter.com/intent/tweet?text="));
    }

    @Test
    public void aFacebookShareMarksTheSharedResult() {
        PuzzleCompletedActivity completed = solveFreePuzzle();
        // Checked first, so the later true can only come from the tap.
        assertFalse(App.getUserData().getAchievementData().hasSharedResult());

        tap(find(completed.mainView, PuzzleCompleteFacebookButton.class));

        Intent share = nextStarted(completed);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String level = App.getUserData().getFinishedPuzzle(App.getCurrentItemId()).getLevel();
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).matches("I solved a level " + level + " arrowword in \\d+:\\d\\d! https://.*"));
        assertTrue(App.getUserData().getAchievementData().hasSharedResult());
    }

    /** Finished puzzles other than the one just played, as the user data keeps them. */
    private void addFinishedPuzzles(int count) {
        for (int i = 0; i < count; i++) {
            // Each id is 9000 plus the number of headers already stored, so from an empty list two
            // calls give 9000 and 9001. The size grows by one per put, so ids made here do not
            // repeat.
            int id = 9000 + App.getUserData().getFinishedPuzzles().size();
            // Gson builds the header from only puzzleId, level and language, and finish is applied
            // before it is stored.
            PuzzleHeader header = new Gson().fromJson("{\"puzzleId\":" + id + ",\"level\":\"1\",\"language\":\"en\"}", PuzzleHeader.class);
            header.finish(60000, 0, 0, 6, 0, false);
            App.getUserData().getFinishedPuzzles().put(id, header);
        }
    }

    private PuzzleCompletedActivity showCompleted() {
        // The completion screen is launched directly with a 60000 timer value, English and level
        // 1, without any puzzle being played.
        Intent intent = new Intent().putExtra("timervalue", 60000L).putExtra("language", "en").putExtra("level", 1);
        PuzzleCompletedActivity completed = launch(PuzzleCompletedActivity.class, intent);
        idle(1100);
        return completed;
    }

    @Test
    public void theRatingCheckAsksOnTheThirdFinishedPuzzleAndNotOnTheSecond() {
        // Only addFinishedPuzzles adds finished puzzles here, so the counts below are exact: 2,
        // then 3, then 6.
        start();
        addFinishedPuzzles(2);
        // With two finished puzzles no opinion dialog appears and ratingState stays 0.
        PuzzleCompletedActivity second = showCompleted();
        assertNull(find(second.mainView, OpinionDialog.class));
        assertEquals(0, Settings.ratingState);

        addFinishedPuzzles(1);
        // The third finished puzzle brings up the opinion dialog and moves ratingState to 1.
        PuzzleCompletedActivity third = showCompleted();
        assertNotNull(find(third.mainView, OpinionDialog.class));
        assertEquals(1, Settings.ratingState);

        // Later multiples of three ask for the rating itself, once the state is back to 0.
        Settings.ratingState = 0;
        addFinishedPuzzles(3);
        PuzzleCompletedActivity sixth = showCompleted();
        assertNotNull(find(sixth.mainView, RateUsDialog.class));
    }
}
