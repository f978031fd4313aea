/*
 * Covers the my-puzzles screen's three tabs, using puzzles obtained through the new-puzzle screen,
 * and also covers the empty state. The tabs are the puzzle list split into playing and completed,
 * the statistics view with its level, mode and range pickers and their saved choice, and the
 * achievements list. openThree yields three puzzle ids, and App.finishPuzzle marks chosen ones as
 * done. Every check reads the views' private fields by name, so renaming those fields breaks these
 * tests.
 */
package com.caltavex.android.Arrowword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavex.android.Arrowword.activity.MainActivity;
import com.caltavex.android.Arrowword.activity.MyPuzzlesActivity;
import com.caltavex.android.Arrowword.activity.NewPuzzleActivity;
import com.caltavex.android.Arrowword.activity.PlayerActivity;
import com.caltavex.android.Arrowword.controller.AchievementsController;
import com.caltavex.android.Arrowword.view.mypuzzles.ArrowwordAchievementItem;
import com.caltavex.android.Arrowword.view.mypuzzles.ArrowwordMyPuzzlesView;
import com.caltavex.android.Arrowword.view.mypuzzles.ArrowwordMyStatisticsView;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Graph;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.model.PuzzleHeader;
import com.caltavex.android.apps.model.PuzzleStatics;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MyPuzzlesTest extends AppTestBase {

    /**
     * Opens the free level 1 puzzle, buys the other level 1 one and opens the free level 2 one on
     * the new-puzzle screen; returns their item ids in that order.
     */
    private int[] openThree() {
        MainActivity main = startApp();
        Settings.setShowLowCreditsWarning(false);
        // One tap sequence per round. The third round's first "1 remaining" is the level 2 puzzle,
        // because level 1's free puzzle is already used up.
        String[][] taps = {{"1 remaining"}, {"20 credits", "Yes"}, {"1 remaining"}};
        int[] ids = new int[3];
        for (int i = 0; i < 3; i++) {
            clickText(main.mainView, "New puzzle");
            NewPuzzleActivity screen = follow(main, NewPuzzleActivity.class);
            // Waits until the stock counts have loaded before tapping.
            waitFor(() -> findText(screen.mainView, "1 remaining") != null);
            for (String text : taps[i]) {
                clickText(screen.mainView, text);
            }
            assertEquals(PlayerActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
            // Read right after the player starts, before the next round opens another puzzle.
            ids[i] = App.getCurrentItemId();
            // The finished screen's onStop, which the test does not run, clears this.
            PuzzleStatics.isBuying = false;
            // The next round starts from a fresh main screen launched directly, not from the
            // player.
            main = launch(MainActivity.class, new Intent());
        }
        return ids;
    }

    private MyPuzzlesActivity openMyPuzzles() {
        MainActivity main = launch(MainActivity.class, new Intent());
        clickText(main.mainView, "My Arrowword");
        return follow(main, MyPuzzlesActivity.class);
    }

    /** The puzzle ids of a section's rows, top to bottom (child 0 is the section title). */
    private static List<Integer> ids(ViewGroup section) {
        List<Integer> ids = new ArrayList<>();
        // Starts at 1 to skip the title; each row's private header field gives its puzzle id.
        for (int i = 1; i < section.getChildCount(); i++) {
            ids.add(((PuzzleHeader) field(section.getChildAt(i), "header")).getPuzzleId());
        }
        return ids;
    }

    /** The child of a row that reacts to a tap: the continue or the view button. */
    private static View button(View row) {
        ViewGroup group = (ViewGroup) row;
        for (int i = 0; i < group.getChildCount(); i++) {
            // The first child that has a click listener is returned, so if a row has several
            // clickable children the first one wins.
            if (group.getChildAt(i).hasOnClickListeners()) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no button");
    }

    @Test
    public void puzzlesTabListsPlayingAndCompletedAndOpensTheTappedOne() {
        int[] id = openThree();
        // Finishing the first puzzle moves it to completed, while the other two stay in playing.
        App.finishPuzzle(id[0], 300000, 1, 0, 6, 0, false);
        MyPuzzlesActivity screen = openMyPuzzles();
        ArrowwordMyPuzzlesView list = find(screen.mainView, ArrowwordMyPuzzlesView.class);
        ViewGroup playing = (ViewGroup) field(list, "playingLayout");
        ViewGroup completed = (ViewGroup) field(list, "completedLayout");
        // Newest first: the level 2 puzzle, opened last, heads the playing list.
        assertEquals(List.of(id[2], id[1]), ids(playing));
        assertEquals(List.of(id[0]), ids(completed));
        // GetItemCount counts both sections: 2 playing plus 1 completed.
        assertEquals(3, list.GetItemCount());

        // A tap enlarges the older playing puzzle; its continue button opens that one.
        View older = playing.getChildAt(2);
        tap(older);
        // The tapped row is now taller than the untapped row above it.
        assertTrue(older.getHeight() > playing.getChildAt(1).getHeight());
        tap(button(older));
        Intent player = nextStarted(screen);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // A playing puzzle opens the player without the isViewer extra; a completed one sets it to
        // true below.
        assertFalse(player.hasExtra("isViewer"));
        // Tapping makes the opened puzzle App's current item.
        assertEquals(id[1], App.getCurrentItemId());

        tap(button(completed.getChildAt(1)));
        Intent viewer = nextStarted(screen);
        assertTrue(viewer.getBooleanExtra("isViewer", false));
        assertEquals(id[0], App.getCurrentItemId());
    }

    @Test
    public void statisticsFollowTheChosenLevelModeAndRangeAndTheChoiceIsKept() {
        int[] id = openThree();
        // Times are in milliseconds. Only the second call passes true, and its 250000 ms is the
        // one anagram time reported below.
        App.finishPuzzle(id[0], 300000, 2, 1, 6, 0, false);
        App.finishPuzzle(id[1], 250000, 0, 0, 6, 1, true);
        App.finishPuzzle(id[2], 200000, 1, 3, 6, 0, false);
        MyPuzzlesActivity screen = openMyPuzzles();
        clickText(screen.mainView, "Statistics");
        ArrowwordMyStatisticsView stats = find(screen.mainView, ArrowwordMyStatisticsView.class);
        Graph graph = (Graph) field(stats, "statisticsGraph");

        // All three games count, whichever level is chosen.
        assertEquals("3", text(stats, "gamesPlayedText"));
        // 200000 ms is 200 s, shown as 3:20, the level 2 puzzle's time; 250000 ms is 250 s, shown
        // as 4:10.
        assertEquals("3:20", text(stats, "quickestGameText"));
        assertEquals("4:10", text(stats, "quickestAnagramText"));
        // The third finishPuzzle arguments, 2 + 0 + 1, give 3.
        assertEquals("3", text(stats, "hintsUsedText"));
        // Follows the chosen level: the fourth argument is 1 for level 1's classic game, and 3 for
        // level 2's game further down.
        assertEquals("1", text(stats, "notesUsedText"));
        assertEquals("1", text(stats, "levelViewText"));
        // The graph opens on level 1 classic, which holds only the first puzzle's 300000 ms.
        assertEquals(List.of(300000L), bars(graph));

        // The level label is tapped to open the picker before a level is picked.
        tap((View) field(stats, "showLevelView"));
        clickText((View) field(stats, "levelPickView"), "2");
        assertEquals("2", text(stats, "levelViewText"));
        assertEquals("3", text(stats, "notesUsedText"));
        // Level 2 holds only the third puzzle, with 200000 ms.
        assertEquals(List.of(200000L), bars(graph));

        // The anagram grid's level 1 button: each level has a classic and an anagram button.
        tap((View) field(stats, "showLevelView"));
        tap((View) ((List<?>) field(stats, "levelBtns")).get(1));
        // Anagram level 1 holds only the second puzzle's 250000 ms.
        assertEquals(List.of(250000L), bars(graph));

        tap((View) field(stats, "numberViewText"));
        clickText((View) field(stats, "numberPickView"), "20");
        assertEquals("20", text(stats, "numberViewText"));
        // The graph's range follows the picked 20.
        assertEquals(20, (int) (Integer) field(graph, "range"));

        // A new screen instance has to read back the saved level, range and mode.
        MyPuzzlesActivity again = openMyPuzzles();
        clickText(again.mainView, "Statistics");
        ArrowwordMyStatisticsView kept = find(again.mainView, ArrowwordMyStatisticsView.class);
        assertEquals("1", text(kept, "levelViewText"));
        assertEquals("20", text(kept, "numberViewText"));
        // Anagram mode is restored too, since the bars still show the 250000 ms game.
        assertEquals(List.of(250000L), bars((Graph) field(kept, "statisticsGraph")));
        // The next choice keeps the anagram mode that the saved choice opened with.
        tap((View) field(kept, "numberViewText"));
        clickText((View) field(kept, "numberPickView"), "20");
        assertEquals(List.of(250000L), bars((Graph) field(kept, "statisticsGraph")));
        // "All" is kept as the largest range of the picker.
        tap((View) field(kept, "numberViewText"));
        clickText((View) field(kept, "numberPickView"), "All");
        // A choice of All is shown as an asterisk on the label.
        assertEquals("*", text(kept, "numberViewText"));
        MyPuzzlesActivity third = openMyPuzzles();
        clickText(third.mainView, "Statistics");
        // After All was chosen, a new screen shows 50, the picker's largest range.
        assertEquals("50", text(find(third.mainView, ArrowwordMyStatisticsView.class), "numberViewText"));
    }

    private static String text(Object view, String name) {
        // Reads a private TextView field by name and returns its text.
        return ((TextView) field(view, name)).getText().toString();
    }

    private static List<Long> bars(Graph graph) {
        List<Long> values = new ArrayList<>();
        // Collects the value of each Graph.GraphValue in graphValues, in list order.
        for (Object value : (List<?>) field(graph, "graphValues")) {
            values.add(((Graph.GraphValue) value).value);
        }
        return values;
    }

    @Test
    public void achievementsTabMarksTheReachedOnes() {
        int[] id = openThree();
        App.finishPuzzle(id[0], 300000, 2, 0, 6, 0, false);
        App.finishPuzzle(id[2], 200000, 0, 0, 6, 0, false);
        // As the puzzle-completed screen does after each solve.
        new AchievementsController().checkAchievements();
        // One second of looper time lets checkAchievements' results settle before the screen reads
        // them.
        idle(1000);
        MyPuzzlesActivity screen = openMyPuzzles();
        clickText(screen.mainView, "Achievements");

        assertAchievement(screen, "First puzzle", true, "1/1");
        assertAchievement(screen, "On my own", true, "1/1");
        assertAchievement(screen, "English", true, "1/1");
        // Two finished puzzles give this counter 2 of 10.
        assertAchievement(screen, "Getting started", false, "2/10");
        // A language never played does not count as every level solved.
        assertAchievement(screen, "All Dutch levels", false, null);
        assertAchievement(screen, "Word shuffler", false, "0/1");
    }

    private void assertAchievement(MyPuzzlesActivity screen, String title, boolean reached, String progress) {
        // The title sits in a text group inside the achievement row, so its grandparent is the
        // row.
        ViewGroup row = (ViewGroup) findText(screen.mainView, title).getParent().getParent();
        assertTrue(row instanceof ArrowwordAchievementItem);
        ImageView icon = find(row, ImageView.class);
        // The icon's resource name, recovered from the shadow drawable's source resource id, must
        // end in _enabled or _disabled.
        String drawable = screen.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(title + " " + drawable, drawable.endsWith(reached ? "_enabled" : "_disabled"));
        // Progress is checked only when given, and it is read from the third child of the title's
        // text group.
        if (progress != null) {
            ViewGroup texts = (ViewGroup) findText(row, title).getParent();
            assertEquals(progress, ((TextView) texts.getChildAt(2)).getText().toString());
        }
    }

    @Test
    public void withoutPuzzlesTheScreenSaysSo() {
        startApp();
        MyPuzzlesActivity screen = openMyPuzzles();
        String text = "You don't have any puzzle to show. To play a new game, go to the new puzzle screen and open a new puzzle.";
        // With no puzzles, the explanatory text is visible.
        assertEquals(View.VISIBLE, findText(screen.mainView, text).getVisibility());
        // A puzzle that comes in while the list is shown replaces the text.
        int type = App.getStoreItems().get(0).getItemTypeId();
        waitFor(() -> App.getFreeStock().getStockCountForItemType(type) > 0);
        // Taken while the list screen is open, so the list has to update itself.
        App.GetItemFromFreeStock(type, "1", "");
        waitFor(() -> find(screen.mainView, ArrowwordMyPuzzlesView.class).GetItemCount() == 1);
        // Once a puzzle exists, the text becomes INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, findText(screen.mainView, text).getVisibility());
        clickText(screen.mainView, "Statistics");
        // The statistics tab keeps the text hidden as well.
        assertEquals(View.INVISIBLE, findText(screen.mainView, text).getVisibility());
        ArrowwordMyStatisticsView stats = find(screen.mainView, ArrowwordMyStatisticsView.class);
        // A puzzle that has been taken but not finished gives no statistics: the games label reads
        // "No data yet" and the graph is empty.
        assertEquals("No data yet", text(stats, "gamesPlayedText"));
        assertEquals(List.of(), bars((Graph) field(stats, "statisticsGraph")));
    }
}
