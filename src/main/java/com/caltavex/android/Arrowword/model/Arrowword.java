/*
 * Holds the state of one Arrowword puzzle: its grid, its word list, timing, skips and which cells
 * are selected or highlighted. The object is serializable, but the selection and highlight lists
 * are transient, so init must run after deserialization to recreate them before any selection
 * method is used. Reset clears the player's entries from words and cells, and initAnagramLetters
 * builds for each word a shuffled set of letter tiles. Random word picks come either fresh from
 * the whole list or from orderedList, a stored order that is built once and kept until
 * PopulateOrderedWordList replaces it.
 */
package com.caltavex.android.Arrowword.model;

import com.caltavex.android.apps.model.Puzzle;
import com.caltavex.android.apps.model.PuzzleStatics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class Arrowword extends Puzzle implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean isAnagramMode;

    public ArrowwordGrid grid;
    public boolean showResetButton;
    public String title;
    public String theme;
    public String variation;
    public String variationCode;
    public String language;
    public int puzzleType;
    public boolean isFreePuzzle;

    public boolean hasFailed;
    public int initialRemainingTime;
    public int remainingTime;

    public int skipsUsed;

    public ArrowwordWord currentWord;
    public ArrayList<ArrowwordWord> wordList;
    /**
     * Transient, so both lists are null after deserialization until init runs again.
     */
    public transient ArrayList<ArrowwordCell> selectedCells;
    public transient ArrayList<ArrowwordCell> highlightedCells;

    /**
     * Kept in the serialized state, so a shuffled order survives saving and loading.
     */
    public ArrayList<ArrowwordWord> orderedList;
    public ArrayList<ArrowwordWord> solvedList;
    public ArrowwordWord resultWord;

    public boolean isSolved;

    public Arrowword() {
        this.isFreePuzzle = false;
        this.showResetButton = true;
        this.isAnagramMode = false;
        this.remainingTime = 0;
        this.skipsUsed = 0;
        this.hasFailed = false;
        this.isSolved = false;

        // initialRemainingTime is still 0 here, so a new puzzle starts with remainingTime 0 until
        // init is called again after the time limit is set.
        init();
    }

    /**
     * Recreates the transient lists, which also discards any earlier selection; a remaining time
     * of 0 is taken as unset and restored to the initial time limit.
     */
    public void init() {
        this.selectedCells = new ArrayList<>();
        this.highlightedCells = new ArrayList<>();
        if (remainingTime == 0) {
            remainingTime = initialRemainingTime;
        }
    }

    public void Reset() {
        // Give-away words keep their solved state and letters; every other word is marked unsolved
        // and cleared.
        for (int i = 0; i < wordList.size(); i++) {
            if (!wordList.get(i).isGiveAway) {
                wordList.get(i).isSolved = false;
                wordList.get(i).ResetWord();
            }
        }

        // hintsUsedCount is inherited from Puzzle; timer and skipsUsed are not touched here.
        this.hintsUsedCount = 0;
        solvedList.clear();

        // Every cell loses its entered letter and note, and its anagram key IDs go back to -1, the
        // value ArrowwordCell uses for "no key".
        for (int x=0; x<grid.width; x++){
            for (int y =0; y<grid.height; y++){
                ArrowwordCell cell = grid.cellAt(x, y);
                cell.filledValue = null;
                cell.noteValue = null;

                cell.horizontalAnagramKeyID = -1;
                cell.verticalAnagramKeyID = -1;
                cell.horizontalAnagramNoteKeyID = -1;
                cell.verticalAnagramNoteKeyID = -1;
            }
        }
    }

    /**
     * Gives each word a tile set made of its own letters plus four random ones, shuffled by
     * shuffleLetters so the answer never reads off in order.
     */
    public void initAnagramLetters() {
        for (int i = 0; i < wordList.size(); i++) {
            ArrowwordWord tempWord = wordList.get(i);

            ArrayList<String> fullWord = new ArrayList<>();
            for (int j = 0; j < tempWord.word.size(); j++) {
                fullWord.add(tempWord.word.get(j).value);
            }

            ArrayList<String> extraLetters = new ArrayList<>();

            // The four extra letters differ from each other regardless of case but may repeat
            // letters of the word; a three-letter word gets seven tiles.
            while (extraLetters.size() < 4) {
                String newLetter = PuzzleStatics.getRandomLetter();
                boolean letterValid = true;

                for (int j = 0; j < extraLetters.size(); j++) {
                    if (newLetter.equalsIgnoreCase(extraLetters.get(j))) letterValid = false;
                }
                if (letterValid) {
                    extraLetters.add(newLetter);
                    fullWord.add(newLetter);
                }
            }

            ArrayList<String> shuffledLetters = shuffleLetters(fullWord, tempWord.puzzleWord);
            tempWord.setAnagramCharacters(shuffledLetters);
        }
    }

    /**
     * Linear search matching both the word index and the direction, since a horizontal and a
     * vertical word can share an index; returns null when nothing matches.
     */
    public ArrowwordWord GetWordByIndex(int wordIndex, boolean horizontal) {
        for (int i = 0; i < wordList.size(); i++) {
            if (wordList.get(i).index == wordIndex && wordList.get(i).isHorizontal == horizontal) {
                return wordList.get(i);
            }
        }

        return null;
    }

    /**
     * Shuffles the list in place and returns it; a puzzle word of one letter or fewer is returned
     * unshuffled.
     */
    private ArrayList<String> shuffleLetters(ArrayList<String> lettersToShuffle, String originalWord) {
        if (originalWord.length() <= 1) return lettersToShuffle;

        boolean validShuffle = false;
        Collections.shuffle(lettersToShuffle);

        // Shuffles again until the joined tiles do not contain the upper-cased answer as a
        // substring; with tiles A,C,T,X for "CAT", the order C,A,T,X is rejected and X,T,C,A is
        // accepted.
        while (validShuffle == false) {
            Collections.shuffle(lettersToShuffle);
            if (listToString(lettersToShuffle).indexOf(originalWord.toUpperCase()) == -1) {
                validShuffle = true;
            }
        }

        return lettersToShuffle;
    }

    private String listToString(ArrayList<String> listToTransform) {
        String returnString = "";

        for (int i = 0; i < listToTransform.size(); i++) {
            returnString += listToTransform.get(i);
        }

        return returnString;
    }

    /**
     * Negative times are clamped to 0.
     */
    public void SetTimeRemaining(int time) {
        this.remainingTime = time;
        if (this.remainingTime < 0) {
            this.remainingTime = 0;
        }
    }

    public boolean isCellSelected(ArrowwordCell cell) {
        // Uses equals, so a cell counts as selected when an equal cell is in the list.
        return this.selectedCells.indexOf(cell) != -1;
    }

    public void addCellToSelection(ArrowwordCell cell) {
        // A null list (before init) makes this a silent no-op, while isCellSelected and
        // removeCellFromSelection need the list to exist.
        if (this.selectedCells != null)
            this.selectedCells.add(cell);
    }

    public void removeCellFromSelection(ArrowwordCell cell) {
        this.selectedCells.remove(cell);
    }

    /**
     * Counts only cells that are not fixed; for example 30 filled of 40 gives 30/40*100 = 75. With
     * no such cells the float division gives NaN and Math.round returns 0.
     */
    public int GetFilledPercentage() {
        int filled = 0;
        int total = 0;

        for (int y = 0; y < grid.height; y++) {
            for (int x = 0; x < grid.width; x++) {
                ArrowwordCell currentCell = grid.cellAt(x, y);
                if (!currentCell.isFixed) {
                    total++;
                    if (currentCell.filledValue != null) {
                        filled++;
                    }
                }
            }
        }

        return Math.round(filled / (float) total * 100);
    }

    public int getSolvedCount() {
        int count = 0;

        for (int i = 0; i < wordList.size(); i++) {
            if (wordList.get(i).isSolved) count++;
        }

        return count;
    }

    /**
     * Picks uniformly among words whose solved flag equals the argument, with a new Random each
     * call; returns null when no word matches.
     */
    public ArrowwordWord GetRandomWord(boolean issolved) {
        ArrayList<ArrowwordWord> specificList = new ArrayList<>();
        for (int i = 0; i < wordList.size(); i++) {
            if (wordList.get(i).isSolved == issolved) {
                specificList.add(wordList.get(i));
            }
        }

        if (specificList.size() > 0) {
            return specificList.get(new Random().nextInt(specificList.size()));
        } else {
            return null;
        }
    }

    /**
     * On first use orderedList becomes a shuffled copy of wordList, seeded from the clock; later
     * calls reuse that order, so repeated calls return the first word in it whose solved flag
     * matches, or null if none does.
     */
    public ArrowwordWord GetRandomOrderedWord(boolean issolved) {
        if (orderedList == null) {
            long seed = System.nanoTime();
            orderedList = new ArrayList<>(wordList);
            Collections.shuffle(orderedList, new Random(seed));

        }
        ArrowwordWord result = null;
        for (int i = 0; i < orderedList.size(); i++) {

            if (orderedList.get(i).isSolved == issolved) {
                result = orderedList.get(i);
                break;
            }
        }
        return result;
    }

    /**
     * Replaces the stored order with all solved words followed by all unsolved ones, which
     * GetRandomOrderedWord then walks in that order.
     */
    public void PopulateOrderedWordList(ArrayList<ArrowwordWord> solvedArray, ArrayList<ArrowwordWord> unsolvedArray) {
        if (orderedList == null) {
            orderedList = new ArrayList<>();
        } else {
            orderedList.clear();
        }

        orderedList.addAll(solvedArray);
        orderedList.addAll(unsolvedArray);
    }
}
