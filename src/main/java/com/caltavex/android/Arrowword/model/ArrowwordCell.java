/*
 * Models one grid cell of an arrow-word puzzle: its entered, note and temporary letters, its
 * anagram key IDs per direction, and for clue cells a list of CellClue entries.
 * getCalculatedCellClues lays out each clue as text lines for a given typeface, size and width,
 * caching the flattened result and setting seperatorIndex and the clue ratio used when two clues
 * share a cell. Layout tries to fit a clue into at most three lines by splitting it at more and
 * more break marks (spaces, hyphens, then backslash markers) and packing the pieces into lines
 * with MergeSegmentsToLines. postProcessLine and CleanLineFromTags turn the markers into visible
 * text before each width check. SetCellHighlighted adds the cell to the puzzle's highlight list
 * and removes it again after a delay.
 */
package com.caltavex.android.Arrowword.model;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;

import com.caltavex.android.Arrowword.controller.ArrowwordController;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.player.Cell;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class ArrowwordCell extends Cell {
    static final long serialVersionUID = 7906765168511529024L;

    /**
     * Anagram key IDs default to -1, the value Arrowword.Reset also restores.
     */
    public int horizontalAnagramKeyID = -1;
    public int verticalAnagramKeyID = -1;
    public int horizontalAnagramNoteKeyID = -1;
    public int verticalAnagramNoteKeyID = -1;
    public boolean IsSolved = false;
    public boolean IsGiveAway = false;
    public boolean IsClue = false;
    /**
     * Colour value from android.graphics.Color, black by default.
     */
    public int color = Color.BLACK;
    public double timeAnimated = 0.0;

    /**
     * Created lazily by SetClue or CellClues, so it stays null for a cell that never had a clue.
     */
    private ArrayList<CellClue> cellClues;
    /**
     * Cache of the flattened clue lines; null means not yet laid out.
     */
    private ArrayList<String> calculatedLines;
    public String noteValue;
    public String tempValue;
    /**
     * Number of lines taken by the first clue, where the second clue's lines begin in the cached
     * list; 0 until layout runs.
     */
    private int seperatorIndex = 0;
    private float clueRatio = 0.0f;
    /**
     * Once set by getCalculatedCellClues, SetClueRatio always stores 0.5 instead of the given
     * ratio.
     */
    private boolean fixedRatio = false;
    /**
     * 0 until a setter runs; 1 when the setter's firstuseofexistingdata flag is true, 2 otherwise.
     */
    public int hasExtraBorder = 0;
    public int hasExtraStripe = 0;

    public ArrowwordCell(int px, int py) {
        super(px, py);
    }

    /**
     * The horizontal argument does not change the stored value; only the second flag selects 1 or
     * 2.
     */
    public void SetExtraBorder(boolean horizontal, boolean firstuseofexistingdata) {
        if (firstuseofexistingdata) {
            this.hasExtraBorder = 1;
        } else {
            this.hasExtraBorder = 2;
        }
    }

    public void SetExtraStripe(boolean horizontal, boolean firstuseofexistingdata) {
        if (firstuseofexistingdata) {
            this.hasExtraStripe = 1;
        } else {
            this.hasExtraStripe = 2;
        }
    }

    /**
     * Returns the first clue matching both direction and word index, or null; needs cellClues to
     * exist, so SetClue must have run at least once.
     */
    public CellClue GetClue(boolean horizontal, int index) {
        for (int i = 0; i < this.cellClues.size(); i++) {
            if (cellClues.get(i).horizontal == horizontal && cellClues.get(i).wordIndex == index) {
                return cellClues.get(i);
            }
        }

        return null;
    }

    /**
     * Inner (non-static) class, so each clue keeps a reference to its cell and serializing a clue
     * also serializes that cell; lines is filled by getCalculatedCellClues.
     */
    public class CellClue implements Serializable {
        private static final long serialVersionUID = 1L;

        public ArrowDirection direction;
        public int wordIndex;
        public boolean horizontal;
        public String clue;
        public ArrayList<String> lines;

        public CellClue(int pwordIndex, ArrowDirection pdirection, boolean horizontal, String clue) {
            this.wordIndex = pwordIndex;
            this.direction = pdirection;
            this.horizontal = horizontal;
            this.clue = clue;

            this.lines = new ArrayList<String>();
        }

    }

    ;

    /**
     * Appends without checking for an existing clue with the same direction and index, so a
     * duplicate call gives two entries.
     */
    public void SetClue(ArrowDirection direction, int wordindex, boolean horizontal, String clue) {
        if (cellClues == null) {
            cellClues = new ArrayList<CellClue>();
        }
        CellClue newclue = new CellClue(wordindex, direction, horizontal, clue);
        cellClues.add(newclue);
    }

    public ArrayList<CellClue> CellClues() {
        if (cellClues == null) {
            cellClues = new ArrayList<CellClue>();
        }
        return cellClues;
    }

    /**
     * A fixed ratio overrides the argument, so the two clues split the cell in half.
     */
    public void SetClueRatio(float ratio) {
        if (fixedRatio) {
            clueRatio = 0.5f;
        } else {
            clueRatio = ratio;
        }
    }

    public float GetClueRatio() {
        return clueRatio;
    }

    private void readObject(java.io.ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }

    /**
     * One key ID per direction, since a cell can lie in both a horizontal and a vertical word.
     */
    public void setKeyID(int id, boolean isHorizontal) {
        if (isHorizontal) {
            horizontalAnagramKeyID = id;
        } else {
            verticalAnagramKeyID = id;
        }
    }

    public int getKeyID(boolean isHorizontal) {
        return (isHorizontal ? horizontalAnagramKeyID : verticalAnagramKeyID);
    }

    public void setNoteKeyID(int id, boolean isHorizontal) {
        if (isHorizontal) {
            horizontalAnagramNoteKeyID = id;
        } else {
            verticalAnagramNoteKeyID = id;
        }
    }

    public int getNoteKeyID(boolean isHorizontal) {
        return (isHorizontal ? horizontalAnagramNoteKeyID : verticalAnagramNoteKeyID);
    }

    /**
     * The cell is added once even if highlighted again, but each call posts its own removal, so
     * the first timer to fire ends the highlight.
     */
    public void SetCellHighlighted(int timeInSeconds, final ArrowwordController controller) {
        if (!controller.getArrowword().highlightedCells.contains(this))
            controller.getArrowword().highlightedCells.add(this);

        final ArrowwordCell thisCell = this;
        // Handler() binds to the calling thread's Looper, so this must run on a thread with one,
        // usually the UI thread; the Runnable removes the cell and redraws.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (controller != null) {
                    controller.getArrowword().highlightedCells.remove(thisCell);
                    controller.Draw(true);
                }
            }
        }, timeInSeconds * 1000);
    }

    /**
     * Tries ever finer break points until the clue fits in one to three lines: first spaces, then
     * also hyphens, then double and single backslash markers. An empty result or more than three
     * lines means try the next set; only the last pass lets MergeSegmentsToLines rebalance a short
     * or too-wide tail, and its result is returned whatever its length.
     */
    public ArrayList<String> devideCluesAsLines(Typeface tf, float textSize, float width, String rawClue) {
        //we turn the string into seperate segments
        ArrayList<String> segments;
        ArrayList<String> clueLines;

        segments = SplitStringByTag(rawClue, " ");
        clueLines = MergeSegmentsToLines(tf, textSize, width, segments, false);

        if (clueLines.size() > 3 || clueLines.size() == 0) {
            String[] tags = new String[2];
            tags[0] = " ";
            tags[1] = "-";

            segments = SplitStringByTags(tags, rawClue);
            clueLines = MergeSegmentsToLines(tf, textSize, width, segments, false);

        }

        if (clueLines.size() > 3 || clueLines.size() == 0) {
            String[] tags = new String[3];
            tags[0] = " ";
            tags[1] = "-";
            tags[2] = "\\\\\\\\";

            segments = SplitStringByTags(tags, rawClue);
            clueLines = MergeSegmentsToLines(tf, textSize, width, segments, false);
        }

        if (clueLines.size() > 3 || clueLines.size() == 0) {
            String[] tags = new String[4];
            tags[0] = " ";
            tags[1] = "-";
            tags[2] = "\\\\\\\\";
            tags[3] = "\\\\";

            segments = SplitStringByTags(tags, rawClue);
            clueLines = MergeSegmentsToLines(tf, textSize, width, segments, true);
        }

        return clueLines;
    }

    // joins the segments into lines that fit within the given width
    private ArrayList<String> MergeSegmentsToLines(Typeface tf, float textSize, float width,
                                                   ArrayList<String> segments, boolean throwError) {
        ArrayList<String> clueLines = new ArrayList<String>();

        // Requires at least one segment; with exactly one the loop never runs, the final line is
        // empty and the length check below turns the result into an empty list.
        String temptext = segments.get(0);
        String previousText = "";

        String currentText = "";

        for (int i = 1; i < segments.size(); i++) {
            String seg = segments.get(i);
            currentText = temptext + seg;


            // Width is measured on the text as it will be shown, with markers turned into hyphens
            // and stripped.
            if (Helper.getTextWidth(tf, textSize, CleanLineFromTags(postProcessLine(currentText))) > width) {
                // The new segment did not fit: the running line is emitted and the segment alone
                // starts the next line.
                currentText = currentText.substring(temptext.length());

                String fullLine = CleanLineFromTags(postProcessLine(temptext));

                // A single running line wider than the width cannot be broken by this split, so
                // the whole attempt fails with an empty list.
                if (Helper.getTextWidth(tf, textSize, fullLine) > width) {
                    return new ArrayList<String>();
                } else {
                    clueLines.add(fullLine);
                }
            } else {
                temptext = previousText;
            }

            String nextText = currentText;

            // Extra handling for the last segment, only when at least one line was already
            // emitted.
            if (i == segments.size() - 1 && clueLines.size() > 0) {
                String lastText = CleanLineFromTags(postProcessLine(currentText));
                // In the final pass a tail under three characters is rebalanced: the
                // second-to-last segment is taken off the previous line and joined to the tail.
                if (lastText.length() < 3 && throwError) {
                    String firstPart = temptext.substring(0, temptext.length() - segments.get(segments.size() - 2).length());

                    clueLines.remove(clueLines.size() - 1);
                    clueLines.add(CleanLineFromTags(postProcessLine(firstPart)));
                    clueLines.add(CleanLineFromTags(postProcessLine(segments.get(segments.size() - 2) + currentText)));

                    return clueLines;
                } else if (Helper.getTextWidth(tf, textSize, lastText)
                        > width) {

                    // A tail still too wide is split at the last segment in the final pass;
                    // earlier passes give up with an empty list instead.
                    if (throwError) {
                        int split = currentText.length() - seg.length();
                        String lastLine = currentText.substring(split);
                        nextText = CleanLineFromTags(postProcessLine(currentText.substring(0, split)));

                        clueLines.add(nextText);
                        clueLines.add(CleanLineFromTags(postProcessLine(lastLine)));
                    } else {
                        return new ArrayList<>();
                    }
                }
            }

            previousText = temptext;
            temptext = nextText;
        }

        // Adds the remaining text unless the last emitted line already contains it, and always
        // when nothing was emitted.
        if (clueLines.size() > 0 && !clueLines.get(clueLines.size() - 1).contains(temptext) || clueLines.size() == 0) {
            temptext = CleanLineFromTags(postProcessLine(currentText));
            clueLines.add(temptext);
        }

        // Any result whose last line is under three characters is treated as a failed layout.
        if (clueLines.size() > 0 && clueLines.get(clueLines.size() - 1).length() < 3) {
            Log.w("cluelog", "merge error: less than 3 characters");
            clueLines = new ArrayList<>();
        }

        return clueLines;
    }

    /**
     * Trims one leading and one trailing space, then turns a trailing backslash marker into a
     * visible hyphen, so "HOUSE\" becomes "HOUSE-".
     */
    private String postProcessLine(String s) {
        if (s.endsWith(" ")) {
            s = s.substring(0, s.length() - 1);
        }

        if (s.startsWith(" ")) {
            s = s.substring(1);
        }
        if (s.endsWith("\\\\")) {
            s = s.substring(0, s.length() - 2);
            s += "-";
        }

        if (s.endsWith("\\")) {
            s = s.substring(0, s.length() - 1);
            s += "-";
        }

        return s;
    }

    private ArrayList<String> SplitListByTag(ArrayList<String> segmentsToSplit, String tag) {
        ArrayList<String> segments = new ArrayList<>();
        for (int i = 0; i < segmentsToSplit.size(); i++) {
            segments.addAll(SplitStringByTag(segmentsToSplit.get(i), tag));
        }

        return segments;
    }

    /**
     * String.split treats the tag as a regular expression, so the backslash tags match fewer
     * literal backslashes than they contain.
     */
    private ArrayList<String> SplitStringByTag(String stringToSplit, String tag) {
        ArrayList<String> segments = new ArrayList<>();

        String text = stringToSplit;
        String[] splitString = text.split(tag);

        for (int i = 0; i < splitString.length; i++) {
            String segmentValue = "";

            // Space pieces always keep their trailing space and hyphen or backslash pieces keep
            // their tag except the last, so joining segments rebuilds the break marks; other tags
            // drop the separator.
            if (tag.equalsIgnoreCase(" ") || ((tag.equalsIgnoreCase("-") || tag.equalsIgnoreCase("\\\\") || tag.equalsIgnoreCase("\\"))
                    && i != splitString.length - 1)) {
                // A hyphen followed by "?" becomes the separate segment " -? " and the next piece
                // loses its first and last characters.
                if (tag.equalsIgnoreCase("-") && splitString[i + 1].substring(0, 1).equalsIgnoreCase("?")) {
                    segmentValue = " -? ";
                    splitString[i + 1] = splitString[i + 1].substring(1, splitString[i + 1].length() - 1);
                } else {
                    segmentValue = splitString[i] + tag;
                }
            } else {
                segmentValue = splitString[i];
            }

            segments.add(segmentValue);
        }

        return segments;
    }

    /**
     * Removes backslash markers so they are never drawn.
     */
    public static String CleanLineFromTags(String line) {
        line = line.replace("\\","");
        line = line.replace("\\\\", "");

        return line;
    }

    /**
     * Splits by the first tag, then splits every resulting piece by each further tag in turn.
     */
    private ArrayList<String> SplitStringByTags(String[] tags, String stringtosplit) {
        ArrayList<String> resultList = SplitStringByTag(stringtosplit, tags[0]);

        for (int i = 1; i < tags.length; i++) {
            resultList = SplitListByTag(resultList, tags[i]);
        }

        return resultList;
    }

    public enum ArrowDirection {
        right,
        righttop,
        rightdowntop,
        rightdown,
        leftdowntop,
        leftdown,
        uprighttop,
        upright,
        down,
        downbottom,
        downrightbottom,
        downright,
        rightbottom
    }

    ;

    public int getSeperatorIndex() {
        return seperatorIndex;
    }

    /**
     * Drops the cached layout and the clues, so a later layout starts from nothing.
     */
    public void ResetDebug() {
        calculatedLines = null;
        cellClues.clear();
    }

    /**
     * Runs the layout once and returns the cached list afterwards, even if typeface, size or width
     * differ; it reads cellClues directly, so SetClue must have run first.
     */
    public ArrayList<String> getCalculatedCellClues(Typeface tfr, float textSize, float width) {
        if (calculatedLines == null) {

            for (int i = 0; i < cellClues.size(); i++) {
                float textLen = Helper.getTextWidth(tfr, textSize, cellClues.get(i).clue.toUpperCase());
                // Clues that fit on one line skip the splitting; lines are appended to each clue's
                // existing list.
                if (textLen < width) {
                    String value = CleanLineFromTags(cellClues.get(i).clue.toUpperCase());

                    cellClues.get(i).lines.add(value);
                } else {
                    cellClues.get(i).lines.addAll(devideCluesAsLines(tfr, textSize, width, cellClues.get(i).clue.toUpperCase()));
                }
                // With two or more clues, seperatorIndex becomes the line count of the first clue;
                // a later clue sets it only if the first clue produced no lines.
                if ((i > 0 && seperatorIndex == 0) || (i == 0 && cellClues.size() > 1))
                    seperatorIndex = cellClues.get(i).lines.size();
            }

            int totallines = 0;
            for (int i = 0; i < cellClues.size(); i++) {
                totallines += cellClues.get(i).lines.size();
            }
            // With two or more clues, more than six lines in total or more than four in one of the
            // first two clues forces a half-and-half split and cuts each clue to three lines.
            if (cellClues.size() > 1 && (totallines > 6 || cellClues.get(0).lines.size() > 4 || cellClues.get(1).lines.size() > 4)) {
                fixedRatio = true;
                int clue1len = cellClues.get(0).lines.size();
                int clue2len = cellClues.get(1).lines.size();
                for (int i = 0; i < cellClues.size(); i++) {
                    int cutoffindex = 4;
                    if (cellClues.get(i).lines.size() > cutoffindex - 1) {
                        cellClues.get(i).lines = new ArrayList<>(cellClues.get(i).lines.subList(0, cutoffindex - 1));
                        int sublistlength = cellClues.get(i).lines.size();
                        // The last kept line loses its final three characters to "...", so "BIG
                        // DOG" becomes "BIG ..."; lines shorter than three characters stay as they
                        // are.
                        if (cellClues.get(i).lines.get(sublistlength - 1).length() >= 3) {
                            String updatedclue = cellClues.get(i).lines.get(sublistlength - 1).substring(0, cellClues.get(i).lines.get(sublistlength - 1).length() - 3) + "...";
                            cellClues.get(i).lines.remove(sublistlength - 1);
                            cellClues.get(i).lines.add(updatedclue.toUpperCase());
                        }

                        if ((i > 0 && seperatorIndex == 0) || (i == 0 && cellClues.size() > 1))
                            seperatorIndex = cellClues.get(i).lines.size();
                    }
                }
                Log.e("cluecelloutofrange", ">5lines2clues file=" + App.currentFileName + " cell=" + " x=" + this.x + " y=" + this.y + "clue1=" + clue1len + "lines &clue2=" + clue2len + "lines");
            } else if (totallines > 6 && cellClues.size() == 1) {
                int sublistlength = cellClues.get(0).lines.size();
                if (cellClues.get(0).lines.get(sublistlength - 1).length() >= 3) {
                    String updatedclue = cellClues.get(0).lines.get(sublistlength - 1).substring(0, cellClues.get(0).lines.get(sublistlength - 1).length() - 3) + "...";
                    cellClues.get(0).lines.remove(sublistlength - 1);
                    cellClues.get(0).lines.add(updatedclue.toUpperCase());
                }
                Log.e("cluecelloutofrange", ">6lines1clues file=" + App.currentFileName + " cell=" + " x=" + this.x + " y=" + this.y);
            }

            // Flattens all clue lines, first clue first, so lines before seperatorIndex belong to
            // the first clue.
            calculatedLines = new ArrayList<>();
            for (int i = 0; i < cellClues.size(); i++) {
                for (int j = 0; j < cellClues.get(i).lines.size(); j++) {
                    calculatedLines.add(cellClues.get(i).lines.get(j).toUpperCase());
                }
            }
        }

        return calculatedLines;
    }

    /**
     * Returns null until getCalculatedCellClues has run, and again after ResetDebug.
     */
    public ArrayList<String> getCalculatedLines() {
        return this.calculatedLines;
    }
}
