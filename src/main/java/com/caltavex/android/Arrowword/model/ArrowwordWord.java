/*
 * Holds one answer word: its cells, clue, solved and give-away flags, the answer text and anagram
 * data. Setting the answer marks borders or stripes on the cells where separators fall. A reset
 * clears progress on every cell except the give-away cells.
 */
package com.caltavex.android.Arrowword.model;

import com.caltavex.android.Arrowword.view.playerscreen.keyboard.KeyboardKey;
import com.caltavex.android.apps.model.player.Region;

import java.io.Serializable;
import java.util.ArrayList;

public class ArrowwordWord extends Region implements Serializable {
	
	public ArrayList<ArrowwordCell> word;
	public String clue;
	public ArrowwordCell clueCell;
	public boolean isSolved = false;
	public boolean isGiveAway = false;
	public boolean isHorizontal = false;
	public int index = -1;
	
	public String puzzleWord;
	public ArrayList<String> anagramCharacters;
	private transient ArrayList<KeyboardKey> premadeKeys;
	
	public void SetWord(ArrayList<ArrowwordCell> cells){
		
		if(word == null) word = new ArrayList<ArrowwordCell>();
		
		word.clear();
		word.addAll(cells);	
	}
	
	/**
	 * The cell list and isHorizontal must be set before this call, because marking separators
	 * reads word and passes the direction to each cell.
	 */
	public void SetPuzzleWord(String _puzzleword){
		
		puzzleWord = _puzzleword;
		StoreSpecialCharacters(puzzleWord);
	}
	
	public void setAnagramCharacters(ArrayList<String> characters) {
		this.anagramCharacters = characters;
	}

	public void setPremadeKeys(ArrayList<KeyboardKey> premadeKeys) {
		this.premadeKeys = premadeKeys;
		
	}
	
	public ArrayList<KeyboardKey> getPremadeKeys() {
		return premadeKeys;
	}

	// Separator characters take no cell; mark a border or stripe on the cell at that position instead
	private void StoreSpecialCharacters(String puzzleword){
	
		// n counts cells while i counts characters, and each separator undoes the next n++ so the
		// following letter lands on the same cell. E.g. "BIG-TOP" over six cells: the hyphen at
		// i=3 stripes cell 3, which then holds T.
		int n = 0;
		for (int i = 0; i < puzzleword.length(); i++)
		{
		  String c = puzzleword.substring(i,i+1); 
		  if(c.equalsIgnoreCase(" ")){
			  word.get(n).SetExtraBorder(true,isHorizontal);
			  n--;
		  }
		  if(c.equalsIgnoreCase("\u2019")){
			  word.get(n).SetExtraBorder(true,isHorizontal);
			  n--;
		  }
		  if(c.equalsIgnoreCase("-")){
			  if(n < word.size())
			  {
				  word.get(n).SetExtraStripe(true,isHorizontal);
				  n--;
			  }
		  }
		  n++;

		}		
	}
	
	/**
	 * Give-away cells keep their state; every other cell loses its solved flag and animation time.
	 */
	public void ResetWord(){	
		
		for(int i = 0; i < word.size(); i++){
			if(!word.get(i).IsGiveAway)
			{
				word.get(i).IsSolved = false;
				word.get(i).timeAnimated = 0;
			}
		}
	}
	
	/**
	 * Returns 0 before SetWord has created the cell list.
	 */
	public int length(){
		if(word != null) return word.size();
		return 0;
	}
	
	private static final long serialVersionUID = 1L;
}
