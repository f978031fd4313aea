/*
 * Builds, for every puzzle word, a two-row keyboard of that word's anagram letters plus a
 * backspace key, and stores it on the word. When a word is selected, that word's premade keys are
 * shown in place of a letter layout. lockCorrectKeyForCell ties a cell to the first enabled key
 * with its letter and disables that key. unlockKey and updateKeyVisibility recheck key visibility
 * after cells change. Key IDs come from one counter across all words, so each ID names one key in
 * the whole puzzle.
 */
package com.caltavex.android.Arrowword.view.playerscreen.keyboard;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.caltavex.android.Arrowword.model.Arrowword;
import com.caltavex.android.Arrowword.model.ArrowwordCell;
import com.caltavex.android.Arrowword.model.ArrowwordWord;

import java.util.ArrayList;

public class ArrowwordAnagramKeyboard extends ArrowwordKeyboard {

	/**
	 * Top offset that centres the two rows vertically. It is set by init during the super
	 * constructor, so it must not get a field initializer, which would run afterwards and
	 * overwrite it.
	 */
	private int keyOuterYMargin;

	/**
	 * Runs after the super constructor, so the key sizes from init are already set. currentWord is
	 * still null then, so no keys are shown until updateKeyboardLayout.
	 */
	public ArrowwordAnagramKeyboard(int keyboardHeight, Arrowword theArrowword, boolean empty) {
		super(keyboardHeight, theArrowword, empty);
		initializeWordKeys(theArrowword);
	}

	public void updateKeyboardLayout(ArrowwordWord word) {
		// Must be set before the super call, which runs addKeyboardCharacters and reads
		// currentWord.
		currentWord = word;
		super.updateKeyboardLayout(word);
	}

	public void initializeWordKeys(Arrowword theArrowword) {

		int keycount = 0;

		for (int i=0; i<theArrowword.wordList.size(); i++) {

			ArrowwordWord word = theArrowword.wordList.get(i);

			ArrayList<String> chars = word.anagramCharacters;

			// With 5 letters, ceil(2.5) = 3 go on the first row and 2 on the second. The stored
			// first-row count is one larger (4), so the first row is centred as if it held an
			// extra key: on a 1000-pixel screen with 100-pixel keys, row 0 starts at x = 350 and
			// row 1 at x = 400.
			Double firstRowCount = Math.ceil(chars.size() / 2.0);
			Double secondRowCount = chars.size() - firstRowCount;

			this.firstRowCount = firstRowCount.intValue()+1;
			this.secondRowCount = secondRowCount.intValue();
			thirdRowCount = 0;

			ArrayList<KeyboardKey> wordKeys = new ArrayList<KeyboardKey>();

			int row = 0;
			int col = 0;

			for (int j=0; j<chars.size(); j++) {

				if (j == firstRowCount) {
					row = 1;
					col = 0;
				}

				Point p = getKeyPosition(row, col);
				String val = chars.get(j).toUpperCase();
				// keycount is not reset per word, so IDs keep rising across the whole word list.
				KeyboardKey key = new KeyboardKey(new Rect(p.x, p.y, p.x + keyWidth, p.y + keyHeight), i, val);
				key.keyID = keycount;
				keycount++;

				wordKeys.add(key);

				col++;

			}

			// Backspace sits flush with the right edge, on the second row.
			Point p1 = getBackspaceKeyPosition();
			KeyboardKey bkey = new KeyboardKey(new Rect(p1.x, p1.y, p1.x + keyWidth, p1.y + keyHeight), i, keyCode_backspace);
			wordKeys.add(bkey);
			word.setPremadeKeys(wordKeys);

		}

	}

	/**
	 * There is no break, so every key with this ID is rechecked; an ID that is not among the
	 * current keys changes nothing.
	 */
	public void unlockKey(int keyID) {
		for (int i=0; i<currentKeys.size(); i++) {
			KeyboardKey key = currentKeys.get(i);
			int thisID = key.keyID;
			if (thisID == keyID) {
				key.checkVisibility();
			}
		}
	}

	@Override
	protected void init() {
		super.init();

		// With keyboardHeight 300, keyHeight 100 and no margin, this gives (300 - 200 - 0) / 2 =
		// 50.
		keyOuterYMargin = (keyboardHeight - (keyHeight*2) - keyYMargin)/2;

	}

	protected void addKeyboardCharacters() {

		if (currentWord != null && currentWord.length() > 0) {
			// Reuses the same key objects built in initializeWordKeys, so their enabled state
			// carries over between selections.
			currentKeys = currentWord.getPremadeKeys();
			for (int i=0; i<currentKeys.size(); i++) {
				KeyboardKey k = currentKeys.get(i);
				keyValues.put(keyCount, k.keyValue);
				keyPositions.put(keyCount, new Point(k.keyRect.left, k.keyRect.top));
				k.updateText();
				k.checkVisibility();
				this.addView(k);
			}
			// A given letter's cell takes its key, so that key can't be typed into another cell.
			for (ArrowwordCell cell : currentWord.word) {
				if (cell.IsGiveAway && cell.getKeyID(currentWord.isHorizontal) == -1) {
					lockCorrectKeyForCell(cell, currentWord.isHorizontal);
				}
			}
		}

	}

	public void updateKeyVisibility() {

		for (int i=0; i<currentKeys.size(); i++) {
			KeyboardKey key = currentKeys.get(i);
			key.checkVisibility();
		}

	}

	protected Point getKeyPosition(int row, int col) {

		Point p = super.getKeyPosition(row, col);
		// Only y is replaced; x keeps the base class's row centring.
		p.y = keyOuterYMargin + ((keyHeight + keyYMargin) * row);

		return p;

	}

	private Point getBackspaceKeyPosition() {
		int x = screenWidth - keyWidth;
		int y = keyOuterYMargin + (keyHeight + keyYMargin);
		return new Point(x, y);
	}

	public void lockCorrectKeyForCell(ArrowwordCell cell, boolean noteKeys) {

		// Rechecks the key this cell held before, if any, before a new key is chosen.
		int cellkeyID = cell.getKeyID(noteKeys);
		if (cellkeyID != -1)
			unlockKey(cellkeyID);

		for (int i=0; i<currentKeys.size(); i++) {

			KeyboardKey key = currentKeys.get(i);

			// Takes only the first enabled key whose letter matches, ignoring case. With duplicate
			// letters the others stay free, and if none matches, the cell gets no new key ID.
			if (key.enabled && (key.keyValue.equalsIgnoreCase(cell.value))) {
				//Mark this key as the one used for this cell
				cell.setKeyID(key.keyID, noteKeys);
				key.checkVisibility();
				key.setDisabled();
				break;
			}

		}

	}

	/**
	 * Searches the given word's premade keys, not currentKeys, and returns the first visible
	 * match's ID, or -1 if there is none.
	 */
	public int getAlternateKeyID(ArrowwordWord word, String value) {
		int keyID = -1;
		ArrayList<KeyboardKey> keys = word.getPremadeKeys();
		for (int i=0; i<keys.size(); i++) {
			KeyboardKey key = keys.get(i);
			if (key.getVisibility() == View.VISIBLE && key.keyValue.equalsIgnoreCase(value)) {
				keyID = key.keyID;
				break;
			}
		}

		return keyID;
	}
}
