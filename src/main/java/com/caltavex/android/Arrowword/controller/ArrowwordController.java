/*
 * Runs one game on the player screen. Init loads the current item's saved game or parses a fresh
 * one, and it must come before Start, which attaches the touch handler and draws. Every later
 * action (selecting, typing on either keyboard, deleting, hints) changes the Arrowword model,
 * updates solved words through changed, and ends in Draw. Draw paints the visible band of the grid
 * into a bitmap handed to PuzzlePanel. The controller reaches back into PlayerActivity for its
 * header, keyboard and footer, and stopUpdating, set at the finish, stops the animation redraws.
 */
package com.caltavex.android.Arrowword.controller;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.Arrowword.activity.PlayerActivity;
import com.caltavex.android.Arrowword.general.ArrowwordSettings;
import com.caltavex.android.Arrowword.model.Arrowword;
import com.caltavex.android.Arrowword.model.ArrowwordCell;
import com.caltavex.android.Arrowword.model.ArrowwordParser;
import com.caltavex.android.Arrowword.model.ArrowwordWord;
import com.caltavex.android.Arrowword.util.ArrowwordAnimations;
import com.caltavex.android.Arrowword.view.playerscreen.DescriptionView;
import com.caltavex.android.Arrowword.view.playerscreen.PuzzlePanel;
import com.caltavex.android.Arrowword.view.playerscreen.PuzzlePlayerView;
import com.caltavex.android.Arrowword.view.playerscreen.keyboard.ArrowwordAnagramKeyboard;
import com.caltavex.android.Arrowword.view.playerscreen.keyboard.KeyboardKey;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.listener.ControllerListener;
import com.caltavex.android.apps.model.PuzzleHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Game logic of the player screen: loads the current item, keeps the selection, takes the keyboard
 * input and hints, and draws the grid into the panel's buffer. The grid is as wide as the panel and
 * scrolls vertically when it is taller than the field.
 */
public class ArrowwordController {

    public enum SelectionMode {
        /**
         * Ordinals serve as indexes of the saved cellFollow setting and as the cycle order of
         * SwitchTargetMode, so reordering the values changes both.
         */
        None(0), FollowCenterTarget(1), FollowSmartPosition(2);

        private final int value;

        SelectionMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** How the clue of the selected word is zoomed: never, always, or shown then faded. */
    public enum SmartClueMode {None, Default, Smart}

    private static final int CLUE_BG = Color.rgb(215, 236, 217);
    private static final int INK = Color.rgb(29, 94, 34);
    private static final int SELECTED_BG = Color.rgb(200, 240, 204);
    private static final int CURRENT_BG = Color.rgb(122, 219, 150);
    private static final int WRONG_BG = Color.rgb(255, 150, 150);

    /**
     * Set when the puzzle is finished; the fade and wobble animators skip their redraws once it is
     * true.
     */
    public boolean stopUpdating = false;
    public boolean noteMode = false;
    public boolean horizontalSelection = true;
    /**
     * The cell that takes typed letters; select puts it in currentWord, and the input methods keep
     * it there.
     */
    public ArrowwordCell currentSelectedCell;
    /**
     * The model's own list (Init assigns arrowword.selectedCells), so select changes the game's
     * state in place.
     */
    public ArrayList<ArrowwordCell> selectedCells;
    public ArrowwordWord currentWord;
    public DescriptionView wordview;
    /**
     * The setting is used as an ordinal, so it must be 0, 1 or 2.
     */
    public SmartClueMode smartClueMode = SmartClueMode.values()[ArrowwordSettings.clueZoom];
    public SelectionMode selectionMode = SelectionMode.values()[ArrowwordSettings.cellFollow];

    private final PuzzlePanel panel;
    private final ControllerListener listener;
    private final PlayerActivity player;
    private PuzzlePlayerView playerView;
    private Arrowword arrowword;
    private int itemId;

    private Bitmap buffer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cellRect = new RectF();
    /**
     * Arrow bitmaps rendered once per direction by getArrowBitmap and then reused.
     */
    private final HashMap<ArrowwordCell.ArrowDirection, Bitmap> arrowBitmaps = new HashMap<>();
    /**
     * Pixels per cell: the screen width divided by the grid width, for example 1080 / 12 = 90.
     */
    private float cellSize;
    /**
     * 0 until SetFieldSize runs; viewHeight then falls back to the screen width.
     */
    private int fieldHeight;
    /**
     * Pixels of grid scrolled above the field, kept by scrollTo between 0 and the grid height
     * minus the field height.
     */
    private float scrollY;
    /**
     * touchY is the last finger position. dragging is set once the finger has moved far enough to
     * scroll, so the lift is not taken as a tap.
     */
    private float touchY;
    private boolean dragging;
    private boolean showSolution = false;
    /**
     * Opacity of the zoomed clue: 255 when shown, animated down to 0 in smart mode.
     */
    private int zoomAlpha = 255;
    private ValueAnimator zoomFade;

    public ArrowwordController(PuzzlePanel panel, ControllerListener listener) {
        this.panel = panel;
        this.listener = listener;
        // The panel's context must be a PlayerActivity, or this cast throws.
        this.player = (PlayerActivity) panel.getContext();
    }

    /**
     * Takes the saved game of the current item, or a fresh one from its XML when there is none or
     * reset is set.
     */
    public void Init(boolean reset) {
        // The item id comes from App, as set by the screen that opened the player.
        itemId = App.getCurrentItemId();
        // Without reset, the saved game is tried first; when none loads, the XML is parsed.
        if (!reset) {
            arrowword = (Arrowword) App.LoadPuzzle(itemId);
        }
        if (arrowword == null) {
            try {
                arrowword = ArrowwordParser.parse(App.getPuzzleXml(itemId));
            } catch (Exception e) {
                // A puzzle that cannot be parsed stops the player with an IllegalStateException
                // naming the item.
                throw new IllegalStateException("puzzle " + itemId + " cannot be read", e);
            }
            arrowword.setId(itemId);
            // A fresh puzzle gets its anagram letters; a saved one gets init instead.
            arrowword.initAnagramLetters();
        } else {
            arrowword.init();
        }
        selectedCells = arrowword.selectedCells;
        // The grid fills the screen width, which MainActivity.buildScreen stored in Helper: 1080
        // px over 12 columns gives 90-px cells.
        cellSize = Helper.getScreenSize().x / (float) arrowword.grid.width;
    }

    public void Start() {
        panel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        touchY = event.getY();
                        dragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A move of a quarter cell turns the touch into a drag that scrolls the grid.
                        if (dragging || Math.abs(event.getY() - touchY) > cellSize / 4) {
                            dragging = true;
                            // Scrolls by the finger's travel since the last move event: a 30-px
                            // move up adds 30 to scrollY, and touchY is then reset to the new
                            // point.
                            scrollTo(scrollY + touchY - event.getY());
                            touchY = event.getY();
                            Draw(false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A touch without a drag is a tap on the cell under it, found in grid
                        // coordinates by adding scrollY. With 90-px cells and scrollY 200, a tap
                        // at (100, 250) hits column 1, row 5.
                        if (!dragging) {
                            CellTouched(arrowword.grid.cellAt((int) (event.getX() / cellSize), (int) ((event.getY() + scrollY) / cellSize)));
                        }
                        break;
                }
                // Every event is consumed, so the move and up events keep coming to this listener.
                return true;
            }
        });
        player.headerView.setPuzzleInfo(arrowword);
        player.headerView.setDifficulty(arrowword.level);
        Draw(false);
    }

    public Arrowword getArrowword() {
        return arrowword;
    }

    public PuzzlePanel GetPanel() {
        return panel;
    }

    public void SetFieldSize(int height) {
        fieldHeight = height;
        // Re-clamps the scroll for the new field height.
        scrollTo(scrollY);
        Draw(false);
    }

    public void SetDescriptionView(DescriptionView view) {
        wordview = view;
    }

    public void SetPlayerView(PuzzlePlayerView view) {
        playerView = view;
    }

    public void setTimePlayed(long ms) {
        arrowword.setTimePlayed(ms);
    }

    public long getTimePlayed() {
        return arrowword.getTimePlayed();
    }

    /** Keeps the game and its header's time, mode and fill; the viewer never saves over a finished game. */
    public void savePuzzle() {
        if (player.isViewerMode) return;
        // When the header is missing, only the game itself is saved.
        PuzzleHeader header = App.getUserData().getCurrentPuzzle(itemId);
        if (header != null) {
            header.setTimePlayed(arrowword.getTimePlayed());
            header.setTimed(arrowword.isAnagramMode);
            header.setFillPercentage(arrowword.GetFilledPercentage());
        }
        App.savePuzzle(arrowword, itemId);
    }

    /* ---------- selection ---------- */

    /** A clue cell selects its word, and a second touch its next clue; a letter cell a second touch turns. */
    private void CellTouched(ArrowwordCell cell) {
        if (cell == null) return;
        if (cell.IsClue) {
            ArrayList<ArrowwordCell.CellClue> clues = cell.CellClues();
            // next stays 0 unless the current word is one of this clue cell's clues; it then
            // becomes the clue after that one, wrapping. With two clues, repeated touches
            // alternate 0, 1, 0.
            int next = 0;
            for (int i = 0; i < clues.size(); i++) {
                if (currentWord != null && currentWord.clueCell == cell && clues.get(i).wordIndex == currentWord.index
                        && clues.get(i).horizontal == currentWord.isHorizontal) {
                    next = (i + 1) % clues.size();
                }
            }
            SelectWord(arrowword.GetWordByIndex(clues.get(next).wordIndex, clues.get(next).horizontal), false, true);
        } else {
            // Touching the selected cell again switches direction.
            SelectLine(cell, cell == currentSelectedCell, true);
        }
    }

    /** Selects the word through the cell in the current direction (the other one when switching), else the crossing word. */
    public void SelectLine(ArrowwordCell cell, boolean switchDirection, boolean updateViews) {
        // switchDirection flips the current direction: with horizontalSelection true and a switch,
        // the vertical word is tried first.
        boolean horizontal = switchDirection != horizontalSelection;
        ArrowwordWord word = wordAt(cell, horizontal);
        if (word == null) word = wordAt(cell, !horizontal);
        if (word != null) select(word, cell, updateViews);
    }

    /** Selects the word at its first empty cell, or keeps the selected cell when it lies in the word. */
    public void SelectWord(ArrowwordWord word, boolean keepCell, boolean updateViews) {
        select(word, keepCell && word.word.contains(currentSelectedCell) ? currentSelectedCell : firstOpenCell(word), updateViews);
    }

    private void select(ArrowwordWord word, ArrowwordCell cell, boolean updateViews) {
        // Compared by reference; the zoomed clue restarts only for a different word.
        boolean newWord = word != currentWord;
        currentWord = word;
        arrowword.currentWord = word;
        currentSelectedCell = cell;
        horizontalSelection = word.isHorizontal;
        selectedCells.clear();
        selectedCells.addAll(word.word);
        follow(cell);
        if (newWord) showZoom();
        if (updateViews) {
            wordview.UpdateDescriptionWord(word);
            // The keyboard is laid out again only when it still shows another word.
            if (player.keyboardView.currentWord != word) player.keyboardView.updateKeyboardLayout(word);
            player.footerView.updateAlignmentButton();
        }
        Draw(false);
    }

    private ArrowwordWord wordAt(ArrowwordCell cell, boolean horizontal) {
        for (ArrowwordWord word : arrowword.wordList) {
            if (word.isHorizontal == horizontal && word.word.contains(cell)) return word;
        }
        return null;
    }

    private ArrowwordCell firstOpenCell(ArrowwordWord word) {
        // Picks the first empty non-fixed cell, else the first non-fixed cell, else the word's
        // first cell: [fixed, A, empty] gives the third, and [fixed, A, B] the second.
        ArrowwordCell open = null;
        for (ArrowwordCell cell : word.word) {
            if (!cell.isFixed && cell.filledValue == null) return cell;
            if (!cell.isFixed && open == null) open = cell;
        }
        return open != null ? open : word.word.get(0);
    }

    /** Moves on in the word, past fixed cells and, with the skip setting, past filled ones. */
    private void nextCell(ArrowwordCell cell) {
        // When no later cell qualifies, the selection stays where it is.
        ArrayList<ArrowwordCell> cells = currentWord.word;
        for (int i = cells.indexOf(cell) + 1; i < cells.size(); i++) {
            ArrowwordCell c = cells.get(i);
            if (!c.isFixed && !(ArrowwordSettings.skipLetters && c.filledValue != null)) {
                currentSelectedCell = c;
                follow(c);
                return;
            }
        }
    }

    public void SetFollowMode(SelectionMode mode) {
        selectionMode = mode;
    }

    public void SwitchTargetMode() {
        // Cycles None, FollowCenterTarget, FollowSmartPosition, and back to None.
        SetFollowMode(SelectionMode.values()[(selectionMode.ordinal() + 1) % SelectionMode.values().length]);
    }

    public void SetSmartClueMode(SmartClueMode mode) {
        smartClueMode = mode;
        showZoom();
        Draw(false);
    }

    public void SwitchSmartClueMode() {
        SetSmartClueMode(SmartClueMode.values()[(smartClueMode.ordinal() + 1) % SmartClueMode.values().length]);
    }

    private float viewHeight() {
        // Until the field height is known, the field is treated as square.
        return fieldHeight > 0 ? fieldHeight : Helper.getScreenSize().x;
    }

    private void scrollTo(float y) {
        // With 15 rows of 90 px and a 1000-px field, the range is 0 to 350. A grid shorter than
        // the field makes the upper bound negative, and max then gives 0.
        scrollY = Math.max(0, Math.min(y, arrowword.grid.height * cellSize - viewHeight()));
    }

    /** Centre mode keeps the cell in the middle; smart mode scrolls only to keep a cell of room around it. */
    private void follow(ArrowwordCell cell) {
        float top = cell.y * cellSize;
        if (selectionMode == SelectionMode.FollowCenterTarget) {
            // Centre mode with 90-px cells and a 1000-px field puts row 10 (top 900) at
            // scrollTo(900 + 45 - 500) = 445.
            scrollTo(top + cellSize / 2 - viewHeight() / 2);
        } else if (selectionMode == SelectionMode.FollowSmartPosition) {
            // The upper bound is tested first, so in a field shorter than three cells the row
            // above wins.
            if (top - cellSize < scrollY) scrollTo(top - cellSize);
            else if (top + 2 * cellSize > scrollY + viewHeight()) scrollTo(top + 2 * cellSize - viewHeight());
        }
    }

    /** In smart mode the zoomed clue shows for 1.5 s and then fades out. */
    private void showZoom() {
        // A running fade is cancelled and the alpha reset, so a new word restarts the 1.5 s delay
        // and Default mode shows the clue at full opacity.
        if (zoomFade != null) zoomFade.cancel();
        zoomAlpha = 255;
        if (smartClueMode != SmartClueMode.Smart) return;
        zoomFade = ValueAnimator.ofInt(255, 0);
        zoomFade.setStartDelay(1500);
        zoomFade.setDuration(500);
        zoomFade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                zoomAlpha = (Integer) animation.getAnimatedValue();
                if (!stopUpdating) Draw(false);
            }
        });
        zoomFade.start();
    }

    /* ---------- input ---------- */

    /** Writes an entry; check looks for a finished grid afterwards. */
    public void FillCell(ArrowwordCell cell, String value, boolean check, boolean draw) {
        if (cell.isFixed) return;
        // Entries are stored in upper case and notes in lower case; the solution checks still
        // compare ignoring case.
        cell.filledValue = value.toUpperCase();
        // changed runs before checkPuzzle, so the solved states are current when the grid is
        // checked.
        changed(cell);
        if (check) checkPuzzle();
        if (draw) Draw(false);
    }

    public void FillNote(ArrowwordCell cell, String value, boolean draw) {
        if (cell.isFixed) return;
        cell.noteValue = value.toLowerCase();
        if (draw) Draw(false);
    }

    /** The key of the classic keyboard: enters the letter (or note) and, after a key-up, moves on. */
    public void fillNormalCurrentCell(String value, boolean fromKeyUp) {
        ArrowwordCell cell = currentSelectedCell;
        if (noteMode) FillNote(cell, value, false);
        else FillCell(cell, value, true, false);
        // The fill calls pass draw false, and Draw runs once at the end; only a key-up moves on to
        // the next cell.
        if (fromKeyUp) nextCell(cell);
        Draw(false);
    }

    /**
     * An anagram key: the cell keeps the key's id for the selected direction, and the crossing word
     * gives up a free key of the same letter, so both keyboards show it used.
     */
    public void fillAnagramCurrentCell(String value, int keyID, boolean fromKeyUp) {
        ArrowwordCell cell = currentSelectedCell;
        // tempValue is drawn in grey in place of the entry, so it is dropped before the real
        // letter goes in.
        cell.tempValue = null;
        if (noteMode) {
            FillNote(cell, value, false);
            cell.setNoteKeyID(keyID, horizontalSelection);
        } else {
            cell.setKeyID(keyID, horizontalSelection);
            // The crossing direction gets a free key of the same letter through assignKey, or -1
            // when none is left.
            assignKey(cell, value, !horizontalSelection);
            FillCell(cell, value, true, false);
        }
        // The anagram keyboard updates which keys show as used.
        refreshKeys();
        if (fromKeyUp) nextCell(cell);
        Draw(false);
    }

    /** A used key was tapped again: the cell of the selected word that holds it is emptied. */
    public void clearAnagramKeyCell(int keyID) {
        currentSelectedCell.tempValue = null;
        for (ArrowwordCell cell : selectedCells) {
            // A cell may hold the key as a note or as an entry in the selected direction; either
            // one is emptied, and that cell becomes the selected one.
            if (cell.getNoteKeyID(horizontalSelection) == keyID) {
                cell.noteValue = null;
                cell.setNoteKeyID(-1, horizontalSelection);
                currentSelectedCell = cell;
            }
            if (cell.getKeyID(horizontalSelection) == keyID) {
                clearEntry(cell);
                currentSelectedCell = cell;
            }
        }
        Draw(false);
    }

    /** Backspace: empties the selected cell, or when it is empty the one before it. */
    public void DeleteCell() {
        ArrowwordCell cell = currentSelectedCell;
        // When there is nothing to delete in the current mode, or the cell is fixed, backspace
        // goes to the previous non-fixed cell: in [A, B, empty] with the third selected, B is
        // cleared and selected. With no such cell, nothing happens.
        if (cell.isFixed || (noteMode ? cell.noteValue : cell.filledValue) == null) {
            int i = currentWord.word.indexOf(cell) - 1;
            while (i >= 0 && currentWord.word.get(i).isFixed) i--;
            if (i < 0) return;
            cell = currentWord.word.get(i);
            currentSelectedCell = cell;
            follow(cell);
        }
        clear(cell);
        Draw(false);
    }

    /** Empties the selected word; letters of solved words stay unless includeSolved. */
    public void DeleteWord(boolean includeSolved) {
        for (ArrowwordCell cell : currentWord.word) {
            // IsSolved is set by changed for give-away cells and for cells in a solved word, so
            // those keep their letters.
            if (!cell.isFixed && (includeSolved || !cell.IsSolved)) clear(cell);
        }
        // The selection moves back to where typing would start.
        currentSelectedCell = firstOpenCell(currentWord);
        Draw(false);
    }

    private void clear(ArrowwordCell cell) {
        if (noteMode) {
            cell.noteValue = null;
            // The note keys of both directions are freed, since a note key is stored for the
            // direction selected when it was typed.
            cell.setNoteKeyID(-1, true);
            cell.setNoteKeyID(-1, false);
            refreshKeys();
        } else {
            clearEntry(cell);
        }
    }

    private void clearEntry(ArrowwordCell cell) {
        cell.filledValue = null;
        // Both directions are reset because the entry may hold a key for each (see
        // fillAnagramCurrentCell).
        cell.setKeyID(-1, true);
        cell.setKeyID(-1, false);
        changed(cell);
        refreshKeys();
    }

    /** Gives the cell a key of its word in that direction that no other cell of the word holds, or -1. */
    private void assignKey(ArrowwordCell cell, String value, boolean horizontal) {
        // Cleared first, so the cell's old key counts as free below and -1 remains when no key
        // matches.
        cell.setKeyID(-1, horizontal);
        ArrowwordWord word = wordAt(cell, horizontal);
        if (word == null) return;
        for (KeyboardKey key : word.getPremadeKeys()) {
            boolean used = false;
            // A key is taken when any cell of the word holds its id: with E keys 3 and 7 and
            // another cell holding 3, this cell gets 7.
            for (ArrowwordCell c : word.word) used |= c.getKeyID(horizontal) == key.keyID;
            if (!used && key.keyValue.equalsIgnoreCase(value)) {
                cell.setKeyID(key.keyID, horizontal);
                return;
            }
        }
    }

    private void refreshKeys() {
        if (player.keyboardView instanceof ArrowwordAnagramKeyboard) {
            ((ArrowwordAnagramKeyboard) player.keyboardView).updateKeyVisibility();
        }
    }

    /** Updates the solved state of the words through the cell and queues them for the clue list. */
    private void changed(ArrowwordCell cell) {
        ArrayList<ArrowwordWord> words = new ArrayList<>();
        for (ArrowwordWord word : arrowword.wordList) {
            if (!word.word.contains(cell)) continue;
            words.add(word);
            boolean solved = true;
            // A word is solved when every cell's entry matches its value ignoring case. Newly
            // solved words join solvedList and wobble; words no longer solved leave it.
            for (ArrowwordCell c : word.word) solved &= c.filledValue != null && c.filledValue.equalsIgnoreCase(c.value);
            if (solved && !word.isSolved) {
                word.isSolved = true;
                arrowword.solvedList.add(word);
                wobble(word);
            } else if (!solved && word.isSolved) {
                word.isSolved = false;
                arrowword.solvedList.remove(word);
            }
            wordview.AddItemToUpdate(word);
        }
        // Cell flags are recomputed afterwards from both crossing words, so a cell stays solved
        // while either of its words is solved.
        for (ArrowwordWord word : words) {
            for (ArrowwordCell c : word.word) {
                ArrowwordWord h = wordAt(c, true), v = wordAt(c, false);
                c.IsSolved = c.IsGiveAway || (h != null && h.isSolved) || (v != null && v.isSolved);
            }
        }
        wordview.UpdateClueList(false);
    }

    private void wobble(ArrowwordWord word) {
        for (int i = 0; i < word.word.size(); i++) {
            // Cells start 80 ms apart and wobble for 1000 ms, and the redraw animator runs 1100 +
            // 80n ms so it outlasts the last one. With 5 letters, the last wobble ends at 1320 ms
            // and the redraws run to 1500 ms.
            ArrowwordAnimations.WobbleCell(word.word.get(i), 1000, i * 80, 0.12f, this);
        }
        ValueAnimator redraw = ValueAnimator.ofFloat(0, 1);
        redraw.setDuration(1100 + word.word.size() * 80);
        redraw.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!stopUpdating) Draw(false);
            }
        });
        redraw.start();
    }

    /**
     * A full grid either completes the puzzle or, when wrong, brings up the incorrect-values dialog.
     * Finishing saves the game with its time (through the view's PuzzleFinished) and then records
     * the result; cells holding a note count as notes used.
     */
    private void checkPuzzle() {
        boolean right = true;
        int notes = 0;
        // Notes are counted over the whole grid, but only a full grid gets past the early return,
        // so the count is used only then.
        for (int x = 0; x < arrowword.grid.width; x++) {
            for (int y = 0; y < arrowword.grid.height; y++) {
                ArrowwordCell cell = arrowword.grid.cellAt(x, y);
                if (cell.noteValue != null) notes++;
                if (cell.isFixed) continue;
                // Any empty cell ends the check without a result.
                if (cell.filledValue == null) return;
                right &= cell.filledValue.equalsIgnoreCase(cell.value);
            }
        }
        if (!right) {
            player.showFilledButWrongDialog();
            return;
        }
        arrowword.isSolved = true;
        // Set before the finish callbacks, so no animation redraws the finished grid.
        stopUpdating = true;
        listener.PuzzleFinished();
        App.finishPuzzle(itemId, arrowword.getTimePlayed(), arrowword.getHintsUsedCount(), notes, arrowword.getSolvedCount(),
                arrowword.skipsUsed, arrowword.isAnagramMode);
        player.puzzleCompleted(arrowword);
    }

    /* ---------- hints ---------- */

    private void useHint() {
        // Every hint action counts one, however many cells it fills.
        arrowword.hintsUsedCount++;
        listener.HintButtonClicked();
    }

    private void solve(ArrowwordCell cell) {
        if (cell.isFixed) return;
        // In anagram mode the solved letter also takes a free key in both directions, so both
        // keyboards show it as used.
        if (player.isAnagramMode) {
            assignKey(cell, cell.value, true);
            assignKey(cell, cell.value, false);
        }
        // check is false here; the callers run checkPuzzle once, after all their cells are filled.
        FillCell(cell, cell.value, false, false);
    }

    public void solveCell() {
        useHint();
        solve(currentSelectedCell);
        refreshKeys();
        checkPuzzle();
        Draw(false);
    }

    public void solveWord() {
        useHint();
        for (ArrowwordCell cell : currentWord.word) solve(cell);
        refreshKeys();
        checkPuzzle();
        Draw(false);
    }

    /** Wrong entries light up for three seconds. */
    public void ShowIncorrectFields() {
        useHint();
        for (ArrowwordCell cell : wrongCells()) cell.SetCellHighlighted(3, this);
        Draw(false);
    }

    public void clearIncorrectFields() {
        useHint();
        // clearEntry also frees the cells' keys and updates the solved words.
        for (ArrowwordCell cell : wrongCells()) clearEntry(cell);
        Draw(false);
    }

    private ArrayList<ArrowwordCell> wrongCells() {
        ArrayList<ArrowwordCell> wrong = new ArrayList<>();
        for (int x = 0; x < arrowword.grid.width; x++) {
            for (int y = 0; y < arrowword.grid.height; y++) {
                ArrowwordCell cell = arrowword.grid.cellAt(x, y);
                if (!cell.isFixed && cell.filledValue != null && !cell.filledValue.equalsIgnoreCase(cell.value)) wrong.add(cell);
            }
        }
        return wrong;
    }

    public void solvePuzzle() {
        for (int x = 0; x < arrowword.grid.width; x++) {
            // No hint is counted; fixed cells are skipped inside solve.
            for (int y = 0; y < arrowword.grid.height; y++) solve(arrowword.grid.cellAt(x, y));
        }
        checkPuzzle();
    }

    /** Toggles showing the solution in the empty cells. */
    public void SeeCorrectValues() {
        showSolution = !showSolution;
        Draw(false);
    }

    /** Clears every entry, note, hint and the time; give-away letters come back. */
    public void ResetPuzzle() {
        arrowword.Reset();
        arrowword.isSolved = false;
        arrowword.setTimePlayed(0);
        arrowword.highlightedCells.clear();
        for (ArrowwordWord word : arrowword.wordList) {
            for (ArrowwordCell cell : word.word) {
                if (cell.IsGiveAway) cell.filledValue = cell.value;
            }
            if (word.isGiveAway) arrowword.solvedList.add(word);
            wordview.AddItemToUpdate(word);
        }
        // The first word is selected, which sets currentWord for the keyboard layout that follows.
        SelectWord(arrowword.wordList.get(0), false, true);
        player.keyboardView.updateKeyboardLayout(currentWord);
        player.headerView.startTimer(0);
        savePuzzle();
        // Draw(true) also refreshes the clue list with the words queued above.
        Draw(true);
    }

    /* ---------- drawing ---------- */

    /** Renders the grid into the panel's buffer; updateDescription also refreshes the clue list. */
    public void Draw(boolean updateDescription) {
        int width = Math.round(cellSize * arrowword.grid.width);
        int height = Math.round(viewHeight());
        // The buffer is as wide as the grid and as high as the field, and it is replaced only when
        // either size changes, as after SetFieldSize.
        if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(buffer);
        canvas.drawColor(Color.WHITE);
        // Shifting the canvas up by scrollY shows the visible band; cells outside it fall off the
        // bitmap.
        canvas.translate(0, -scrollY);

        for (int x = 0; x < arrowword.grid.width; x++) {
            for (int y = 0; y < arrowword.grid.height; y++) {
                cellRect.set(x * cellSize, y * cellSize, (x + 1) * cellSize, (y + 1) * cellSize);
                drawCell(canvas, arrowword.grid.cellAt(x, y), cellRect);
            }
        }
        // Arrows go after all the cells so that no later cell background covers them, and the zoom
        // box goes last, above everything.
        paint.setColor(INK);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(cellSize * 0.03f);
        for (ArrowwordWord word : arrowword.wordList) {
            ArrowwordCell start = word.word.get(0);
            // Each word's arrow sits in its first cell, pointing the way its clue's direction
            // gives.
            drawArrow(canvas, word.clueCell.GetClue(word.isHorizontal, word.index).direction, start.x * cellSize, start.y * cellSize, cellSize, 0.14f, paint);
        }
        drawZoom(canvas);

        panel.setBuffer(buffer);
        // postInvalidate asks the panel to redraw with the new buffer.
        panel.postInvalidate();
        if (updateDescription) wordview.UpdateClueList(false);
    }

    private void drawCell(Canvas canvas, ArrowwordCell cell, RectF r) {
        int bg = Color.WHITE;
        // Background priority: clue, black square (no value), highlighted wrong cell, selected
        // cell, rest of the word, white.
        if (cell.IsClue) bg = CLUE_BG;
        else if (cell.value == null) bg = INK;
        else if (arrowword.highlightedCells.contains(cell)) bg = WRONG_BG;
        else if (cell == currentSelectedCell) bg = CURRENT_BG;
        else if (selectedCells.contains(cell)) bg = SELECTED_BG;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bg);
        canvas.drawRect(r, paint);

        paint.setTypeface(CaltavexResourceManager.getBoldFont());
        paint.setTextAlign(Paint.Align.CENTER);
        if (cell.IsClue) {
            drawClues(canvas, cell, r);
        } else if (cell.value != null) {
            // A grey temporary letter takes precedence over the entry; entries are dark grey for
            // give-aways, ink for solved cells and black otherwise.
            String letter = cell.tempValue != null ? cell.tempValue : cell.filledValue;
            if (letter != null) {
                paint.setColor(cell.tempValue != null ? Color.GRAY : cell.IsGiveAway ? Color.DKGRAY : cell.IsSolved ? INK : Color.BLACK);
                // The letter is lifted by timeAnimated cells: 0.1 raises it a tenth of a cell.
                drawText(canvas, letter.toUpperCase(), r.centerX(), r.centerY() - (float) cell.timeAnimated * cellSize, cellSize * 0.6f);
            } else if (cell.noteValue != null) {
                paint.setColor(Color.GRAY);
                paint.setTypeface(CaltavexResourceManager.getItalicFont());
                // Notes are small italics centred a quarter cell in from the top-left corner.
                drawText(canvas, cell.noteValue.toLowerCase(), r.left + cellSize * 0.25f, r.top + cellSize * 0.25f, cellSize * 0.3f);
            } else if (showSolution) {
                // The solution shows only in cells with neither an entry nor a note.
                paint.setColor(Color.rgb(224, 160, 160));
                drawText(canvas, cell.value, r.centerX(), r.centerY(), cellSize * 0.6f);
            }
        }

        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        // Grid lines are at least 1 px wide on small cells.
        paint.setStrokeWidth(Math.max(1, cellSize * 0.015f));
        canvas.drawRect(r, paint);
        // Word separators: 1 on the left edge (horizontal words), 2 on the top edge.
        paint.setStrokeWidth(cellSize * 0.06f);
        if (cell.hasExtraBorder == 1) canvas.drawLine(r.left, r.top, r.left, r.bottom, paint);
        if (cell.hasExtraBorder == 2) canvas.drawLine(r.left, r.top, r.right, r.top, paint);
        // Stripes are short ticks crossing the left (1) or top (2) edge, reaching 0.12 cell to
        // each side.
        if (cell.hasExtraStripe == 1) canvas.drawLine(r.left - cellSize * 0.12f, r.centerY(), r.left + cellSize * 0.12f, r.centerY(), paint);
        if (cell.hasExtraStripe == 2) canvas.drawLine(r.centerX(), r.top - cellSize * 0.12f, r.centerX(), r.top + cellSize * 0.12f, paint);
    }

    private void drawText(Canvas canvas, String text, float cx, float cy, float size) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Moves the baseline so the text is centred on cy: with ascent -40 and descent 10, the
        // baseline is cy + 15.
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, paint);
    }

    /** Two clues share the cell by their line counts, with a line between them. */
    private void drawClues(Canvas canvas, ArrowwordCell cell, RectF r) {
        float textSize = cellSize * 0.12f;
        Typeface font = CaltavexResourceManager.getBoldFont();
        ArrayList<String> lines = cell.getCalculatedCellClues(font, textSize, r.width() * 0.92f);
        ArrayList<ArrowwordCell.CellClue> clues = cell.CellClues();
        paint.setColor(INK);
        if (clues.size() > 1) {
            int first = clues.get(0).lines.size();
            // The first clue's share of the lines sets the split: 2 lines out of 5 puts the
            // divider 40% down the cell.
            cell.SetClueRatio(first / (float) lines.size());
            float split = r.top + r.height() * cell.GetClueRatio();
            drawLines(canvas, lines.subList(0, first), r.centerX(), r.top, split, textSize);
            drawLines(canvas, lines.subList(first, lines.size()), r.centerX(), split, r.bottom, textSize);
            paint.setStrokeWidth(Math.max(1, cellSize * 0.01f));
            canvas.drawLine(r.left + cellSize * 0.1f, split, r.right - cellSize * 0.1f, split, paint);
        } else {
            drawLines(canvas, lines, r.centerX(), r.top, r.bottom, textSize);
        }
    }

    private void drawLines(Canvas canvas, List<String> lines, float cx, float top, float bottom, float textSize) {
        float lineHeight = textSize * 1.15f;
        // Lines are centred in the band: with 3 lines, the first sits one line height above the
        // middle.
        float y = (top + bottom) / 2 - lineHeight * (lines.size() - 1) / 2;
        for (String line : lines) {
            drawText(canvas, line, cx, y, textSize);
            y += lineHeight;
        }
    }

    /**
     * An arrow in the word's first cell (left, top, size s) coming from the clue cell: the first part
     * of the name is the side it comes from, a second direction bends it, and top or bottom places
     * it on that half of the side. k sizes the arrow against s.
     */
    private void drawArrow(Canvas canvas, ArrowwordCell.ArrowDirection direction, float left, float top, float s, float k, Paint p) {
        String n = direction.name();
        // Names containing down run downward, except those starting with downright.
        boolean runDown = n.contains("down") && !n.startsWith("downright");
        float ex = n.startsWith("right") ? 1 : n.startsWith("left") ? -1 : 0;
        float ey = ex != 0 ? 0 : n.startsWith("up") ? -1 : 1;
        float px, py;
        if (ex != 0) {
            // Names starting with right begin on the left edge and those starting with left on the
            // right edge, at a quarter, half or three quarters of the height according to a top or
            // bottom ending.
            px = ex > 0 ? left : left + s;
            py = top + s * (n.endsWith("top") ? 0.25f : n.endsWith("bottom") ? 0.75f : 0.5f);
        } else {
            // Vertical entries start at the middle when running down, else at a quarter of the
            // width; they start on the top edge unless the name starts with up.
            px = left + s * (runDown ? 0.5f : 0.25f);
            py = ey > 0 ? top : top + s;
        }
        float a = s * k;
        float rx = runDown ? 0 : 1, ry = runDown ? 1 : 0;
        // When entry and run differ, a stem of length a leads in along the entry before the head
        // turns. For a name that starts with right and contains down, the stem goes right from the
        // middle of the left edge, and the head points down.
        if (rx != ex || ry != ey) {
            canvas.drawLine(px, py, px + ex * a, py + ey * a, p);
            px += ex * a;
            py += ey * a;
        }
        Path path = new Path();
        // The head is a triangle with its tip a ahead in the run direction and a base of width a
        // across it.
        path.moveTo(px + rx * a, py + ry * a);
        path.lineTo(px - ry * a / 2, py + rx * a / 2);
        path.lineTo(px + ry * a / 2, py - rx * a / 2);
        path.close();
        canvas.drawPath(path, p);
    }

    public Bitmap getArrowBitmap(ArrowwordCell.ArrowDirection direction) {
        Bitmap bitmap = arrowBitmaps.get(direction);
        if (bitmap == null) {
            // A 64-px white arrow filling the middle 70%, drawn larger against its cell (0.4) than
            // in the grid (0.14).
            int size = 64;
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(Color.WHITE);
            p.setStyle(Paint.Style.FILL_AND_STROKE);
            p.setStrokeWidth(size * 0.08f);
            drawArrow(new Canvas(bitmap), direction, size * 0.15f, size * 0.15f, size * 0.7f, 0.4f, p);
            arrowBitmaps.put(direction, bitmap);
        }
        return bitmap;
    }

    /** The selected word's clue, enlarged in a box beside the word so that it hides none of its cells. */
    private void drawZoom(Canvas canvas) {
        // Nothing is drawn without a word, in None mode, or once the fade reaches 0.
        if (currentWord == null || smartClueMode == SmartClueMode.None || zoomAlpha == 0) return;
        ArrowwordCell clueCell = currentWord.clueCell;
        ArrowwordCell start = currentWord.word.get(0);
        float size = 2 * cellSize;
        float bx, by;
        // A horizontal word's box, two cells square, starts at the clue's column two rows above
        // the word, or one row below it when the word is in row 0 or 1.
        if (currentWord.isHorizontal) {
            bx = clueCell.x * cellSize;
            by = (start.y >= 2 ? start.y - 2 : start.y + 1) * cellSize;
        } else {
            // A vertical word's box goes one column to the right when three columns from the start
            // fit, else two columns to the left: a start at column 10 in a 12-wide grid gives
            // columns 8 and 9.
            bx = (start.x + 3 <= arrowword.grid.width ? start.x + 1 : start.x - 2) * cellSize;
            by = clueCell.y * cellSize;
        }
        // Both coordinates are then clamped so the box stays inside the grid.
        bx = Math.max(0, Math.min(bx, arrowword.grid.width * cellSize - size));
        by = Math.max(0, Math.min(by, arrowword.grid.height * cellSize - size));
        RectF r = new RectF(bx, by, bx + size, by + size);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAlpha(zoomAlpha);
        canvas.drawRect(r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(INK);
        paint.setAlpha(zoomAlpha);
        paint.setStrokeWidth(cellSize * 0.04f);
        canvas.drawRect(r, paint);

        float textSize = cellSize * 0.24f;
        Typeface font = CaltavexResourceManager.getBoldFont();
        String clue = clueCell.GetClue(currentWord.isHorizontal, currentWord.index).clue.toUpperCase();
        ArrayList<String> lines = new ArrayList<>();
        // Only a clue wider than 90% of the box is split. When the split gives nothing, the whole
        // clue goes on one line with its tags removed.
        if (Helper.getTextWidth(font, textSize, clue) >= size * 0.9f) lines = clueCell.devideCluesAsLines(font, textSize, size * 0.9f, clue);
        if (lines.isEmpty()) lines.add(ArrowwordCell.CleanLineFromTags(clue));
        paint.setTypeface(font);
        paint.setAlpha(zoomAlpha);
        drawLines(canvas, lines, r.centerX(), r.top, r.bottom, textSize);
        // The paint is shared with cell drawing, so full opacity is restored.
        paint.setAlpha(255);
    }
}
