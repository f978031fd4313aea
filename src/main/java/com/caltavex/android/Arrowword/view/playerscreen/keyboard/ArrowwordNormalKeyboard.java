/*
 * Fills the base keyboard with a QWERTY or AZERTY letter layout plus a backspace key. The layout
 * is chosen from the device locale, or from the puzzle's language when
 * ArrowwordSettings.keyboardLayoutByPuzzle is set. Each layout method first sets the three row
 * counts and lets checkForSpecialKeys add Dutch or Danish keys and change those counts. Only then
 * does it compute positions, because getKeyPosition centres each row from the counts as they
 * stand. Backspace is added last, in the final column of the bottom row.
 */
package com.caltavex.android.Arrowword.view.playerscreen.keyboard;

import android.graphics.Point;

import com.caltavex.android.Arrowword.general.ArrowwordSettings;
import com.caltavex.android.Arrowword.model.Arrowword;
import com.caltavex.android.Arrowword.model.ArrowwordWord;
import com.caltavex.android.apps.general.Settings;

public class ArrowwordNormalKeyboard extends ArrowwordKeyboard {

	public ArrowwordNormalKeyboard(int keyboardHeight, Arrowword theArrowword, boolean empty) {
		super(keyboardHeight, theArrowword, empty);
	}
	
	public void updateKeyboardLayout(ArrowwordWord word) {
		// Set before the super call, so the rebuilt layout sees this word.
		currentWord = word;
		super.updateKeyboardLayout(word);
	}
	
	protected void updateCharacters() {

		super.updateCharacters();
		// Only the language "fr" selects AZERTY; every other language gets QWERTY.
		if (!ArrowwordSettings.keyboardLayoutByPuzzle) {
			if (Settings.getLocale().getLanguage().equalsIgnoreCase("fr")) {
				addAZERTYKeyboard();
			} else {
				addQWERTYKeyboard();
			}
		} else {
			if (myArrowword.language.equalsIgnoreCase("fr")) {
				addAZERTYKeyboard();
			} else {
				addQWERTYKeyboard();
			}
		}
		
				
		//Add backspace key
		Point p = getKeyPosition(2, thirdRowCount-1);
		// Uses column thirdRowCount-1 after any special-key change: for example 8 for plain
		// QWERTY, 9 for Dutch QWERTY and 6 for AZERTY. On a 1080-pixel screen the plain QWERTY
		// backspace starts at x = 918.
		addCharacter(keyCode_backspace, p);

	}

	private void addAZERTYKeyboard() {
		
		// Row 0 holds ten letters but has a count of 11; the extra slot staggers the centring so
		// the row spans the full width.
		firstRowCount = 11;
		secondRowCount = 10;
		thirdRowCount = 7;
		checkForSpecialKeys();
		
		//Top row
		Point p = getKeyPosition(0, 0);
		addCharacter("a", p);
		p = getKeyPosition(0, 1);
		addCharacter("z", p);
		p = getKeyPosition(0, 2);
		addCharacter("e", p);
		p = getKeyPosition(0, 3);
		addCharacter("r", p);
		p = getKeyPosition(0, 4);
		addCharacter("t", p);
		p = getKeyPosition(0, 5);
		addCharacter("y", p);
		p = getKeyPosition(0, 6);
		addCharacter("u", p);
		p = getKeyPosition(0, 7);
		addCharacter("i", p);
		p = getKeyPosition(0, 8);
		addCharacter("o", p);
		p = getKeyPosition(0, 9);
		addCharacter("p", p);
		
		//Middle row
		p = getKeyPosition(1, 0);
		addCharacter("q", p);
		p = getKeyPosition(1, 1);
		addCharacter("s", p);
		p = getKeyPosition(1, 2);
		addCharacter("d", p);
		p = getKeyPosition(1, 3);
		addCharacter("f", p);
		p = getKeyPosition(1, 4);
		addCharacter("g", p);
		p = getKeyPosition(1, 5);
		addCharacter("h", p);
		p = getKeyPosition(1, 6);
		addCharacter("j", p);
		p = getKeyPosition(1, 7);
		addCharacter("k", p);
		p = getKeyPosition(1, 8);
		addCharacter("l", p);
		p = getKeyPosition(1, 9);
		addCharacter("m", p);
		
		//Bottom row
		p = getKeyPosition(2, 0);
		// Six letters, then backspace at column 6. On 1080 pixels the margin of 162 plus the
		// half-key offset less the half-key shift puts w at x = 162.
		addCharacter("w", p);
		p = getKeyPosition(2, 1);
		addCharacter("x", p);
		p = getKeyPosition(2, 2);
		addCharacter("c", p);
		p = getKeyPosition(2, 3);
		addCharacter("v", p);
		p = getKeyPosition(2, 4);
		addCharacter("b", p);
		p = getKeyPosition(2, 5);
		addCharacter("n", p);
		
	}
	
	private void addQWERTYKeyboard() {
		// Row 1's count of 9 matches the nine letters a to l, inset half a key on each side: on
		// 1080 pixels, a starts at x = 54.
		firstRowCount = 11;
		secondRowCount = 9;
		thirdRowCount = 9;
		checkForSpecialKeys();

		//Top row
		Point p = getKeyPosition(0, 0);
		addCharacter("q", p);
		p = getKeyPosition(0, 1);
		addCharacter("w", p);
		p = getKeyPosition(0, 2);
		addCharacter("e", p);
		p = getKeyPosition(0, 3);
		addCharacter("r", p);
		p = getKeyPosition(0, 4);
		addCharacter("t", p);
		p = getKeyPosition(0, 5);
		addCharacter("y", p);
		p = getKeyPosition(0, 6);
		addCharacter("u", p);
		p = getKeyPosition(0, 7);
		addCharacter("i", p);
		p = getKeyPosition(0, 8);
		addCharacter("o", p);
		p = getKeyPosition(0, 9);
		addCharacter("p", p);
		
		//Middle row
		p = getKeyPosition(1, 0);
		addCharacter("a", p);
		p = getKeyPosition(1, 1);
		addCharacter("s", p);
		p = getKeyPosition(1, 2);
		addCharacter("d", p);
		p = getKeyPosition(1, 3);
		addCharacter("f", p);
		p = getKeyPosition(1, 4);
		addCharacter("g", p);
		p = getKeyPosition(1, 5);
		addCharacter("h", p);
		p = getKeyPosition(1, 6);
		addCharacter("j", p);
		p = getKeyPosition(1, 7);
		addCharacter("k", p);
		p = getKeyPosition(1, 8);
		addCharacter("l", p);
		
		//Bottom row
		p = getKeyPosition(2, 1);
		// The bottom row starts at column 1, leaving column 0 empty. With a count of 9, z lands at
		// x = 162 on a 1080-pixel screen.
		addCharacter("z", p);
		p = getKeyPosition(2, 2);
		addCharacter("x", p);
		p = getKeyPosition(2, 3);
		addCharacter("c", p);
		p = getKeyPosition(2, 4);
		addCharacter("v", p);
		p = getKeyPosition(2, 5);
		addCharacter("b", p);
		p = getKeyPosition(2, 6);
		addCharacter("n", p);
		p = getKeyPosition(2, 7);
		addCharacter("m", p);
		
	}
	
	private void checkForSpecialKeys() {

		// Both checks run before any letter is placed, so the changed counts apply to every row
		// position.
		if (myArrowword.language.equalsIgnoreCase("nl")) {
			addDutchSpecialKeys();
		}
		if (myArrowword.language.equalsIgnoreCase("da")) {
			addDanishSpecialKeys();
		}
		
	}
	
	private void addDutchSpecialKeys() {
		
		// Adds one bottom-row slot. ij takes the column before backspace: column 8 of 10 on
		// QWERTY, which is x = 864 on a 1080-pixel screen.
		thirdRowCount += 1;
		SetKeyboardLanguage(KeyboardLanguage.Dutch);
		
		//Add an 'ij' key to the keyboard
		Point p = getKeyPosition(2, thirdRowCount-2);
		addCharacter("ij", p);
		
	}
	
	private void addDanishSpecialKeys() {
		
		// These values replace the counts the layout method set. The language is set before any
		// row-2 position is computed, so the full-key shift applies. On QWERTY with 1080 pixels,
		// row 1 then spans 0 to 1080 and backspace sits at x = 972.
		thirdRowCount = 11;
		secondRowCount = 10;
		SetKeyboardLanguage(KeyboardLanguage.Danish);
		
		Point p = getKeyPosition(1, 9);
		addCharacter("\u00e5", p);
		p = getKeyPosition(2, 8);
		addCharacter("\u00e6", p);
		p = getKeyPosition(2, 9);
		addCharacter("\u00f8", p);
		
	}

}
