/*
 * Holds the statistics screen's filter settings (shown languages, range index, family, timed flag,
 * level) and computes totals, filtered lists and time extremes from the finished puzzle headers
 * and store items that App supplies. SaveStatisticsSettings records the filters. InitLanguages
 * builds the sorted level list and appends any store language that is not yet shown.
 * GetShownLanguages runs InitLanguages lazily when no language list exists. The query methods
 * re-read App.getFinishedPuzzlesByRecency on every call and cache nothing, so their results follow
 * the current header list.
 */
package com.caltavex.android.Arrowword.util;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.model.GlobalAveragesResultPerLevel;
import com.caltavex.android.apps.model.PuzzleHeader;
import com.caltavex.android.apps.model.PuzzleState;
import com.caltavex.android.apps.model.StatisticsData;
import com.caltavex.android.apps.model.StatisticsLanguage;
import com.caltavex.android.apps.model.StoreItem;

import java.util.ArrayList;
import java.util.Collections;

public class ArrowwordStatisticsData extends StatisticsData {
	
	private static final long serialVersionUID = 1L;
	
	private String puzzleFamily;
	private int puzzleLevel;
	private int puzzleRangeIndex;
	private boolean puzzleTimed;
	/**
	 * Null until SaveStatisticsSettings or InitLanguages sets it; InitLanguages keeps existing
	 * entries and only appends missing languages.
	 */
	private ArrayList<StatisticsLanguage> shownLanguages;
	/**
	 * Distinct store levels in ascending order; assigned only in InitLanguages, so GetLevelList
	 * returns null before that has run.
	 */
	private ArrayList<Integer> allLevels;
	
	@Deprecated
	public ArrowwordStatisticsData() {}
	
	/**
	 * The list is kept by reference, so later changes the caller makes to it are seen here.
	 */
	public void SaveStatisticsSettings(ArrayList<StatisticsLanguage> shownLangs, int rangeIndex, String family, boolean timed, int level) {
		shownLanguages = shownLangs;
		puzzleRangeIndex = rangeIndex;
		puzzleFamily = family;
		puzzleTimed = timed;
		puzzleLevel = level;
	}
	
	/**
	 * Rebuilds allLevels from scratch on each call, but merges into shownLanguages, so calling it
	 * twice adds no duplicate languages.
	 */
	public void InitLanguages() {
		allLevels = new ArrayList<Integer>();
		
		ArrayList<String> currentLangs = new ArrayList<String>();
		if (shownLanguages != null) {
			//collect the names of the languages that are already shown
			for (int i = 0; i < shownLanguages.size(); i++) {
				if (!currentLangs.contains(shownLanguages.get(i).name)) {
					currentLangs.add(shownLanguages.get(i).name);
				}
			}
		} else {
			shownLanguages = new ArrayList<StatisticsLanguage>();
		}
		for(StoreItem item : App.getStoreItems()) {
			// The language is the culture code's prefix before the first hyphen, e.g. "en-US"
			// gives "en"; a code without a hyphen is used whole.
			String language = item.getCultureCode().split("-")[0];
			// The display value must be an integer string, or Integer.valueOf throws
			// NumberFormatException.
			Integer level = Integer.valueOf(item.getDisplayValue());
			if(!allLevels.contains(level)) allLevels.add(level);
			if (!currentLangs.contains(language)) {
				StatisticsLanguage newLang = new StatisticsLanguage(true, true, language);
				currentLangs.add(language);
				shownLanguages.add(newLang);
			}
		}
		Collections.sort(allLevels);
	}
	
	public ArrayList<StatisticsLanguage> GetShownLanguages() {
		if (shownLanguages == null) {
			InitLanguages();
		}
		return shownLanguages;
	}
	
	public ArrayList<Integer> GetLevelList() {
		return allLevels;
	}
	
	public int GetPuzzleRangeIndex() {
		return puzzleRangeIndex;
	}
	
	public int GetPuzzleLevel() {
		return puzzleLevel;
	}
	
	public String GetFamily() {
		return puzzleFamily;
	}
	
	public boolean IsTimedMode() {
		return puzzleTimed;
	}
	
	/**
	 * Sums over every finished header, ignoring the saved filters; an empty list gives 0.
	 */
	public int GetTotalWordsFound() {
		int totalWords = 0;
		ArrayList<PuzzleHeader> headerList = App.getFinishedPuzzlesByRecency();
		for (int i = 0; i < headerList.size(); i++) {
			totalWords += headerList.get(i).GetWordsFound();
		}
		return totalWords;
	}
	
	public int GetTotalSkipsUsed() {
		int totalSkips = 0;
		ArrayList<PuzzleHeader> headerList = App.getFinishedPuzzlesByRecency();
		for (int i = 0; i < headerList.size(); i++) {
			totalSkips += headerList.get(i).GetSkipsUsed();
		}
		return totalSkips;
	}
	
	public int GetTotalGamesPlayed() {
		ArrayList<PuzzleHeader> headerList = App.getFinishedPuzzlesByRecency();
		return headerList.size();
	}
	
	public int GetTotalHintsUsed() {
		int totalHints = 0;
		ArrayList<PuzzleHeader> headerList = App.getFinishedPuzzlesByRecency();
		for (int i = 0; i < headerList.size(); i++) {
			totalHints += headerList.get(i).GetHintsUsed();
		}
		return totalHints;
	}
	
	/**
	 * A header is kept when its level string equals the level (or level is 0, meaning any level),
	 * its state is Finished, its timed flag matches and its language is listed. The first
	 * puzzleToReturn matches are returned in recency order, e.g. 5 matches with puzzleToReturn 3
	 * give the first 3, and with 0 give all 5.
	 */
	public ArrayList<PuzzleHeader> GetPuzzleByRangeLanguageAndLevel(int puzzleToReturn, ArrayList<String> languages, int level, boolean timed) {
		ArrayList<PuzzleHeader> localHeaderList = App.getFinishedPuzzlesByRecency();
		ArrayList<PuzzleHeader> filteredHeaderList = new ArrayList<PuzzleHeader>();
		ArrayList<PuzzleHeader> returnHeaderList = new ArrayList<PuzzleHeader>();
		if (localHeaderList.size() > 0) {
			for (int i = 0; i < localHeaderList.size(); i++) {
				if ((localHeaderList.get(i).getLevel().equals(String.valueOf(level))) || level == 0) {
					if (localHeaderList.get(i).getPuzzleState() == PuzzleState.Finished) {
						if (localHeaderList.get(i).GetTimed() == timed) {
							if (languages.contains(localHeaderList.get(i).getLanguage())) {
								filteredHeaderList.add(localHeaderList.get(i));
							}
						}
					}
				}
			}
			// 0 means return all matching puzzles
			if (puzzleToReturn == 0) {
				puzzleToReturn = filteredHeaderList.size();
			}
			for (int i = 0; i < filteredHeaderList.size(); i++) {
				if (i < puzzleToReturn) {
					returnHeaderList.add(filteredHeaderList.get(i));
				} 
			}
			return returnHeaderList;
		} else {
			return new ArrayList<PuzzleHeader>();
		}
	}
	
	/**
	 * Long.MAX_VALUE is the starting minimum, and it is reset to 0 when no header matches the
	 * timed flag. For example, times 300 and 120 give 120, and an empty list gives 0.
	 */
	public long GetFastestPuzzleCompletedTimed(int puzzleRange, int level, String family, boolean timed) {
		long returnValue = 0;
		ArrayList<PuzzleHeader> headerList = GetPuzzlesByRangeLevelFamily(puzzleRange, level, family);
		if (headerList.size() > 0) {
			returnValue = Long.MAX_VALUE;
			for (int i = 0; i < headerList.size(); i++) {
				if (headerList.get(i).getTimePlayed() < returnValue && headerList.get(i).GetTimed() == timed) { 
					returnValue = headerList.get(i).getTimePlayed();
				}
			}
		}
		if (returnValue == Long.MAX_VALUE) returnValue = 0;
		return returnValue;
	}
	
	/**
	 * Starts at 0, so with no matching header, or only zero or negative times, the result is 0.
	 */
	public long GetSlowestPuzzleCompletedTimed(int puzzleRange, int level, String family, boolean timed) {
		long returnValue = 0;
		ArrayList<PuzzleHeader> headerList = GetPuzzlesByRangeLevelFamily(puzzleRange, level, family);
		if (headerList.size() > 0) {
			
			for (int i = 0; i < headerList.size(); i++) {
				if (headerList.get(i).getTimePlayed() > returnValue && headerList.get(i).GetTimed() == timed) { 
					returnValue = headerList.get(i).getTimePlayed();
				}
			}
		}
		return returnValue;
	}
	
	/**
	 * Each header's level string must parse as an integer; a language is added once, at the first
	 * header whose level and timed flag match.
	 */
	public ArrayList<String> GetUsedLanguages(int level, boolean timed) {
		ArrayList<String> returnList = new ArrayList<String>();
		ArrayList<PuzzleHeader> headerList = App.getFinishedPuzzlesByRecency();
		for (int i = 0; i < headerList.size(); i++) {
			String newLanguage = headerList.get(i).getLanguage();
			if (!returnList.contains(newLanguage)) {
				if (Integer.valueOf(headerList.get(i).getLevel()) == level) {
					if (headerList.get(i).GetTimed() == timed) {
						returnList.add(newLanguage);
					}
				}
			}
		}
		return returnList;
	}
	
	/**
	 * Only the emptiness of langs is checked; languages do not filter the results. The result is a
	 * sample-weighted mean over every result whose item type maps to the family, e.g. average 100
	 * over 10 samples and average 200 over 30 samples give (1000 + 6000) / 40 = 175.
	 */
	public long GetGlobalAverageByRangeLevelFamily(String family, ArrayList<String> langs) {
		int totalSamples = 0;
		String itemFamily;
		long totalAverageTimes = 0;
		if (langs.size() == 0) {
			return 0;
		}
		GlobalAveragesResultPerLevel[] results = App.GetGlobalAverageResults();
		if (results == null) {
			return 0;
		}
		// weighted average over all levels of the family
		for (int i = 0; i < results.length; i++) {
			itemFamily = GetFamilyFromItemTypeId(results[i].GetItemTypeId());
			if (family.equals(itemFamily)) {
				totalSamples += results[i].GetSampleSize();
				// Each level's product is truncated to a long before it is summed.
				totalAverageTimes += (long)(results[i].GetAverage() * results[i].GetSampleSize());
			}
		}
		if (totalSamples > 0) return (long)((float)totalAverageTimes / totalSamples);
		// Reached only when the sample sizes sum to 0 or less.
		return totalAverageTimes;
	}
	
	/**
	 * Scans every store item with no early exit, so the last item with a matching type id sets the
	 * family; "none" is returned when none matches.
	 */
	public String GetFamilyFromItemTypeId(int id) {
		ArrayList<StoreItem> storeItems = App.getStoreItems();
		String returnString = "none";
		for (int i = 0; i < storeItems.size(); i++) {
			if (id == storeItems.get(i).getItemTypeId()) returnString = storeItems.get(i).getItemFamily();
		}
		return returnString;
	}
}
