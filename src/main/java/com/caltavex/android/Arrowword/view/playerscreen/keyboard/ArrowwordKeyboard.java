/*
 * Lays out a screen-wide keyboard and turns touches into key presses for the puzzle player. init
 * sizes the keys from the screen width and the keyboard height. Subclasses then fill keyValues and
 * keyPositions through addCharacter in updateCharacters, and addKeyboardCharacters turns those
 * 1-based entries into KeyboardKey views in currentKeys. The order is fixed: init,
 * updateCharacters, addKeyboardCharacters, and, in the constructor only, addListener. The listener
 * highlights the key under the finger and fires keyUp on release. If the finger leaves the
 * keyboard, it restores the selected cell's earlier value.
 */
package com.caltavex.android.Arrowword.view.playerscreen.keyboard;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.caltavex.android.Arrowword.ArrowwordApp;
import com.caltavex.android.Arrowword.activity.PlayerActivity;
import com.caltavex.android.Arrowword.model.Arrowword;
import com.caltavex.android.Arrowword.model.ArrowwordWord;
import com.caltavex.android.Arrowword.view.playerscreen.DescriptionView;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;

import java.util.ArrayList;
import java.util.HashMap;

public class ArrowwordKeyboard extends RelativeLayout {

	protected boolean empty = false;
	protected int keyboardHeight;
	protected int screenWidth;

	public ArrowwordWord currentWord;
	/**
	 * The word that was current at ACTION_DOWN, compared again at ACTION_UP.
	 */
	protected ArrowwordWord keyDownWord;

	protected int keyWidth;
	protected int keyHeight;
	protected int keyXMargin;
	protected int keyYMargin;

	protected int rowHeight;
	protected int totalHeight;

	protected HashMap<Integer, Point> keyPositions;
	protected HashMap<Integer, String> keyValues;
	/**
	 * Number of entries added by addCharacter; because numbering starts at 1, this is also the
	 * highest key number.
	 */
	protected int keyCount = 0;

	/**
	 * Longer than two characters, so it stays lowercase where letters are uppercased.
	 */
	protected final String keyCode_backspace = "button_keyboard_backspace";

	protected float onePct;

	protected int firstRowCount;
	protected int secondRowCount;
	protected int thirdRowCount;

	/**
	 * This view's bounds in parent coordinates, captured at ACTION_DOWN and read at ACTION_MOVE.
	 */
	private Rect touchRect;
	/**
	 * The cell's value before the touch, written back if the finger leaves the keyboard.
	 */
	public String lastValue;

	public ArrayList<KeyboardKey> currentKeys;
	protected Arrowword myArrowword;
	public enum KeyboardLanguage {English, Dutch, Danish, French};
	protected KeyboardLanguage keyboardLanguage = KeyboardLanguage.English;
	protected DescriptionView descriptionView;

	/**
	 * An empty keyboard gets no keys and no listener, and its key sizes stay 0 because init skips
	 * them.
	 */
	public ArrowwordKeyboard(int keyboardHeight, Arrowword theArrowword, boolean empty) {
		super(App.context());
		keyPositions = new HashMap<Integer, Point>();
		keyValues = new HashMap<Integer, String>();
		this.keyboardHeight = keyboardHeight;
		this.myArrowword = theArrowword;
		this.empty = empty;
		init();
		
		if (!empty) {
			updateCharacters();
			addKeyboardCharacters();
			addListener();
		}
	}
	
	/**
	 * Rebuilds the keys without adding a second listener; subclasses store the word in currentWord
	 * before calling this.
	 */
	public void updateKeyboardLayout(ArrowwordWord word) {
		
		init();
		
		if (!empty) {
			updateCharacters();
			addKeyboardCharacters();
		}
		
	}
	
	public void SetKeyboardLanguage(KeyboardLanguage language) {
		keyboardLanguage = language;
	}
	
	public void SetDescriptionView(DescriptionView descriptionView) {
		this.descriptionView = descriptionView;
	}
	
	protected void init() {

		screenWidth = Helper.getScreenSize().x;
		onePct = screenWidth/100.0f;

		LayoutParams l = new LayoutParams(screenWidth, keyboardHeight);
		setLayoutParams(l);

		setBackgroundColor(ArrowwordApp.KeyboardBGColor);

		if (!empty) {
			// Both divisions are integer, so on a 1080-pixel screen keyWidth is 108 and the round
			// calls change nothing.
			keyWidth = Math.round(screenWidth/10);
			keyHeight = Math.round(keyboardHeight/3);
			keyXMargin = 0;
			keyYMargin = 0;
		}

	}
	
	public void addListener() {
		
		setOnTouchListener(new View.OnTouchListener() {
		    
			public boolean onTouch(View v, MotionEvent event) {
		        
                final int action = event.getAction();
                PointF pos = new PointF(event.getX(), event.getY());
                // The cast needs the app context to be a PlayerActivity. The key loops below read
                // activity.keyboardView's keys.
                PlayerActivity activity = ((PlayerActivity)App.context());
                
                // Masking strips the pointer-index bits; secondary-pointer actions then match no
                // case and are ignored.
                switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {

                	//Set variable that will be used to determine if a non-valid key was touched
                	keyDownWord = currentWord;
                	
                	//Set this rect to check if touching button within keyboard
                	touchRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                	
                	//Set the lastvalue variable so we know what to revert to if incorrect character is typed
                	if (activity.puzzlePlayerView.controller.currentSelectedCell != null) {
                		// A filled value takes precedence over a note value. With no selected
                		// cell, lastValue keeps whatever the previous touch left.
                		if (activity.puzzlePlayerView.controller.currentSelectedCell.filledValue != null)
                			lastValue = activity.puzzlePlayerView.controller.currentSelectedCell.filledValue;
                		else if (activity.puzzlePlayerView.controller.currentSelectedCell.noteValue != null)
                			lastValue = activity.puzzlePlayerView.controller.currentSelectedCell.noteValue;
                		else
                			lastValue = null;
                	}
                	
                	//Close description box if open to register character typing or deletion
                	if (descriptionView != null)
                		if (descriptionView.descriptionOpen)
                			descriptionView.CloseDescription(250, true, false);
                	
                	//Loop through keys and check rects, highlight if pressed
                	for (int i=0; i<activity.keyboardView.currentKeys.size(); i++) {
                		KeyboardKey key = activity.keyboardView.currentKeys.get(i);
                		// keyRect is in this layout's coordinates, the same as getX and getY, so
                		// no offset is needed. Every other key is restored, so only one stays
                		// highlighted.
                		if (key.keyRect.contains((int)pos.x, (int)pos.y)) {
                			key.keyDown();
                		} else {
                			key.keyUpRestore();
                		}
                	}
                	
                } break;
                        
                case MotionEvent.ACTION_MOVE: {
                	
                	//Check if finger has moved out of frame
                	Rect r = touchRect;
                	// Adding the view's left and top moves the touch into parent coordinates to
                	// match touchRect. This runs on each move outside, writing lastValue to
                	// noteValue or filledValue depending on noteMode.
                	if (!r.contains(v.getLeft()+(int)event.getX(), v.getTop()+(int)event.getY())
                			&& activity.puzzlePlayerView.controller.currentSelectedCell != null) {
                		//Revert to current character before it got overwritten
                		activity.puzzlePlayerView.controller.currentSelectedCell.tempValue = null;
                		if (activity.puzzlePlayerView.controller.noteMode)
                			activity.puzzlePlayerView.controller.currentSelectedCell.noteValue = lastValue;
                		else
                			activity.puzzlePlayerView.controller.currentSelectedCell.filledValue = lastValue;
                	}
                	
                	//Loop through the keys and update visuals, highlight if pressed down
                	for (int i=0; i<activity.keyboardView.currentKeys.size(); i++) {
                		KeyboardKey key = activity.keyboardView.currentKeys.get(i);
                		if (key.keyRect.contains((int)pos.x, (int)pos.y)) {
                			key.keyDown();
                		} else {
                			key.keyUpRestore();
                		}
                	}
                
                } break;
                        
                case MotionEvent.ACTION_UP: {
                	
                	//Loop through the keys and check coordinates to see if the finger was lifted above the correct key
                	for (int i=0; i<activity.keyboardView.currentKeys.size(); i++) {
                		KeyboardKey key = activity.keyboardView.currentKeys.get(i);
                		if (key.keyRect.contains((int)pos.x, (int)pos.y)) {
                			// This is a reference comparison: if the selected word changed after
                			// ACTION_DOWN, lifting over a key does not type it.
                			if (keyDownWord == currentWord) {
                				key.keyUp();
                			}
                		} else {
                			key.keyUpRestore();
                		}
                	}
                
                } break;  
                
                }
                        
                // Returning true consumes ACTION_DOWN, which is needed for this view to receive
                // the MOVE and UP events that follow.
                return true;
			
			}
		
		});
		
	}

	/**
	 * Restarts numbering at 1 and removes the old key views; subclasses call this before adding
	 * characters.
	 */
	protected void updateCharacters() {
		keyCount = 0;
		keyPositions = new HashMap<Integer, Point>();
		keyValues = new HashMap<Integer, String>();

		this.removeAllViews();
	}

	protected void addCharacter(String value, Point keyPos) {
		// Pre-increment makes the first entry 1, which addKeyboardCharacters relies on when it
		// reads i+1.
		keyCount++;

		//Multi-character key codes are stored lowercase
		if (value.length() > 2)
			value = value.toLowerCase();
		
		keyValues.put(keyCount, value);
		keyPositions.put(keyCount, keyPos);
	}

	/**
	 * Centres a row from its stored count. width = count*(keyWidth+keyXMargin) - keyXMargin,
	 * margin = screenWidth/2 - width/2, and x = margin + col*(keyWidth+keyXMargin) + keyWidth/2 +
	 * shift. The counts must therefore be set before this is called. With a 1080-pixel screen and
	 * 108-pixel keys, a row-0 count of 11 gives margin -54, so column 0 lands at x = 0 and ten
	 * keys fill the width exactly.
	 */
	protected Point getKeyPosition(int row, int col) {

		int y = 0;
		int x = 0;

		int totRowWidth = 0;

		switch(row) {
		case(0):
			totRowWidth = (firstRowCount * (keyWidth + keyXMargin)) - keyXMargin;
			break;
		case(1):
			totRowWidth = (secondRowCount * (keyWidth + keyXMargin)) - keyXMargin;
			break;
		case(2):
			totRowWidth = (thirdRowCount * (keyWidth + keyXMargin)) - keyXMargin;
			break;
		default:
			// Rows beyond 2 get the origin.
			return new Point(0, 0);
		}

		int margin = screenWidth/2 - totRowWidth/2;
		margin = Math.round(margin);

		int adjustment = 0;

		// Rows 1 and 2 shift left by half a key. A Danish row 2 shifts by a full key, which with a
		// count of 11 puts column 1 at x = 0.
		switch (row) {
			case 0:
				adjustment = 0;
				break;
			case 1:
				adjustment = -(keyWidth/2);
				break;
			case 2:
				adjustment = -(keyWidth/2);
				if (keyboardLanguage == KeyboardLanguage.Danish)
					adjustment = -keyWidth;
				break;
		}

		x = margin + (col * (keyWidth + keyXMargin)) + keyWidth/2 + adjustment;
		// Rows stack down from the top; subclasses may replace y.
		y = ((keyHeight + keyYMargin) * row) + keyYMargin;

		return new Point(x, y);
	}

	protected void addKeyboardCharacters() {
		
		currentKeys = new ArrayList<KeyboardKey>();
		
		// Reads entries 1 to size, so the numbers must have no gaps.
		for (int i=0; i<keyValues.size(); i++) {

			int x = keyPositions.get(i+1).x;
			int y = keyPositions.get(i+1).y;

			String val = keyValues.get(i+1);
			val = val.toUpperCase();

			//Multi-character key codes stay lowercase
			if (val.length() > 2)
				val = val.toLowerCase();

			// The index passed is 0-based, one less than the key's keyValues number.
			KeyboardKey key = new KeyboardKey(new Rect(x, y, x + keyWidth, y + keyHeight), i, val);
			key.updateText();
			currentKeys.add(key);

			this.addView(key);

		}

	}
	
	/**
	 * Does nothing here; the anagram keyboard overrides it.
	 */
	public void unlockKey(int keyID){}
	
}
