/*
 * Turns an arrowword puzzle XML string into an Arrowword model in three passes. First the grid is
 * sized from the root attributes and every cell is fixed. Then each cell element sets its letter,
 * give-away state and clues. Last, each word element is tied to its cells, its clue cell and the
 * clue text that cell holds. Words must come after cells because a word looks up its clue in a
 * cell that is already filled. A word made only of give-away cells starts solved and is listed in
 * both the word list and the solved list.
 */
package com.caltavex.android.Arrowword.model;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the puzzle file:
 * <pre>
 * &lt;arrowword difficulty="1" languagecode="en" title="..." width="5" height="5"&gt;
 *   &lt;cell x="0" y="0"&gt;&lt;clue index="0" horizontal="true" direction="right"&gt;Text&lt;/clue&gt;&lt;/cell&gt;
 *   &lt;cell x="1" y="0" letter="C" giveaway="true"/&gt;
 *   &lt;word index="0" horizontal="true" clue="0,0" cells="1,0 2,0 3,0" puzzleword="CAT"/&gt;
 * &lt;/arrowword&gt;
 * </pre>
 * Cells without a letter (clue cells and blocks, listed or not) are fixed; give-away cells start
 * filled and fixed. A word's puzzleword may hold spaces, U+2019 apostrophes and hyphens.
 */
public class ArrowwordParser {

    /**
     * Malformed XML, a missing or non-numeric number attribute (getAttribute gives "" for a
     * missing one) or an unknown direction name is thrown to the caller, and nothing partly built
     * is returned.
     */
    public static Arrowword parse(String xml) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        Element root = doc.getDocumentElement();

        Arrowword arrowword = new Arrowword();
        arrowword.level = root.getAttribute("difficulty");
        arrowword.language = root.getAttribute("languagecode");
        arrowword.title = root.getAttribute("title");
        arrowword.grid = new ArrowwordGrid(Integer.parseInt(root.getAttribute("width")), Integer.parseInt(root.getAttribute("height")));
        arrowword.wordList = new ArrayList<>();
        arrowword.solvedList = new ArrayList<>();

        ArrowwordGrid grid = arrowword.grid;
        // Every cell starts fixed, so cells never listed or listed without a letter stay out of
        // the player's reach; only letter cells are opened below.
        for (int x = 0; x < grid.width; x++) {
            for (int y = 0; y < grid.height; y++) {
                grid.cellAt(x, y).isFixed = true;
            }
        }

        NodeList cells = root.getElementsByTagName("cell");
        for (int i = 0; i < cells.getLength(); i++) {
            Element e = (Element) cells.item(i);
            ArrowwordCell cell = grid.cellAt(Integer.parseInt(e.getAttribute("x")), Integer.parseInt(e.getAttribute("y")));
            if (e.hasAttribute("letter")) {
                cell.value = e.getAttribute("letter").toUpperCase();
                // Boolean.parseBoolean gives false for a missing giveaway attribute, so a letter
                // cell is open for the player by default.
                cell.IsGiveAway = Boolean.parseBoolean(e.getAttribute("giveaway"));
                cell.isFixed = cell.IsGiveAway;
                if (cell.IsGiveAway) {
                    // A give-away shows its letter from the start and already counts as solved.
                    cell.filledValue = cell.value;
                    cell.IsSolved = true;
                }
            }
            // A cell may hold several clues, for example one pointing right and one down, and each
            // goes to SetClue with its direction, index and orientation.
            NodeList clues = e.getElementsByTagName("clue");
            for (int j = 0; j < clues.getLength(); j++) {
                Element c = (Element) clues.item(j);
                cell.IsClue = true;
                cell.SetClue(ArrowwordCell.ArrowDirection.valueOf(c.getAttribute("direction")), Integer.parseInt(c.getAttribute("index")),
                        Boolean.parseBoolean(c.getAttribute("horizontal")), c.getTextContent().trim());
            }
        }

        NodeList words = root.getElementsByTagName("word");
        for (int i = 0; i < words.getLength(); i++) {
            Element e = (Element) words.item(i);
            ArrowwordWord word = new ArrowwordWord();
            word.index = Integer.parseInt(e.getAttribute("index"));
            word.isHorizontal = Boolean.parseBoolean(e.getAttribute("horizontal"));

            ArrayList<ArrowwordCell> wordCells = new ArrayList<>();
            // The list is trimmed and split on any run of whitespace, so "1,0  2,0" gives "1,0"
            // then "2,0", and SetWord gets the cells in that listed order.
            for (String xy : e.getAttribute("cells").trim().split("\\s+")) {
                wordCells.add(cellAt(grid, xy));
            }
            word.SetWord(wordCells);
            word.SetPuzzleWord(e.getAttribute("puzzleword"));

            word.clueCell = cellAt(grid, e.getAttribute("clue"));
            // The word's orientation and index pick its clue among those its clue cell holds, so
            // each word needs a matching clue element in that cell.
            ArrowwordCell.CellClue clue = word.clueCell.GetClue(word.isHorizontal, word.index);
            word.clue = clue.clue;

            // The word stays a give-away only if every cell is one, e.g. cells C (give-away), A, T
            // give false.
            word.isGiveAway = true;
            for (ArrowwordCell cell : wordCells) {
                word.isGiveAway &= cell.IsGiveAway;
            }
            if (word.isGiveAway) {
                word.isSolved = true;
                arrowword.solvedList.add(word);
            }
            arrowword.wordList.add(word);
        }

        return arrowword;
    }

    /**
     * Reads an "x,y" pair and allows spaces around either number, so "2, 0" gives x 2 and y 0;
     * text without a comma throws.
     */
    private static ArrowwordCell cellAt(ArrowwordGrid grid, String xy) {
        String[] p = xy.split(",");
        return grid.cellAt(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()));
    }
}
