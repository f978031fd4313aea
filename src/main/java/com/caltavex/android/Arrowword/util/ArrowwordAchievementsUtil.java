package com.caltavex.android.Arrowword.util;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.Achievement;
import com.caltavex.android.apps.model.AchievementData;
import com.caltavex.android.apps.util.AchievementsUtil;

import java.util.ArrayList;

public class ArrowwordAchievementsUtil extends AchievementsUtil {
	/*
	* Returns the progress of the achievement as a "value/max" string. When solution is true the
	* value is replaced by the maximum.
	* */
	@Override
	public String getAchievementProgress(int id, boolean solution) {
		AchievementData ad = App.getUserData().getAchievementData();
		int target = 1;
		int progress = 1;
		// target is the goal and progress the current count. For example, id 133 with 4 hint-free
		// solves returns "4/10", or "10/10" when solution is true.
		switch (id) {
		case 124:
			target = 1;
			progress = getPuzzlesSolvedProgress(ad, 1);
			break;
		case 125:
			target = 1;
			progress = getAlternatePuzzlesSolvedProgress(ad, 1);
			break;
		case 126:
			target = 10;
			progress = getPuzzlesSolvedProgress(ad, 10);
			break;
		case 127:
			target = 20;
			progress = getPuzzlesSolvedProgress(ad, 20);
			break;
		case 128:
			target = 50;
			progress = getPuzzlesSolvedProgress(ad, 50);
			break;
		case 129:
			target = 100;
			progress = getPuzzlesSolvedProgress(ad, 100);
			break;
		case 130:
			target = 500;
			progress = getPuzzlesSolvedProgress(ad, 500);
			break;
		case 131:
			target = 1000;
			progress = getPuzzlesSolvedProgress(ad, 1000);
			break;
		case 132:
			target = 1;
			progress = getHintsFreeSolvedProgress(ad, 1);
			break;
		case 133:
			target = 10;
			progress = getHintsFreeSolvedProgress(ad, 10);
			break;
		case 134:
			target = 50;
			progress = getHintsFreeSolvedProgress(ad, 50);
			break;
		case 135:
			target = 1;
			// Yes/no achievements use a target of 1 and report 0 or 1.
			progress = ad.hasPurchasedCredits() ? 1 : 0;
			break;
		case 136:
			target = 1;
			progress = ad.hasSharedResult() ? 1 : 0;
			break;
		case 137:
			target = 1;
			progress = Helper.isUserRegistered() ? 1 : 0;
			break;
		case 138:
			target = 3;
			progress = getAppStartedCount(ad, 3);
			break;
		case 139:
			target = 60;
			progress = getTotalMinutesPlayed(ad, 60);
			break;
		case 140:
			target = 120;
			progress = getTotalMinutesPlayed(ad, 120);
			break;
		case 141:
			target = 300;
			progress = getTotalMinutesPlayed(ad, 300);
			break;
		case 142:
			target = 600;
			progress = getTotalMinutesPlayed(ad, 600);
			break;
		case 143:
			target = 1;
			progress = ad.hasSolvedWithin15Minutes() ? 1 : 0;
			break;
		case 144:
			target = 1;
			progress = ad.solvedAlternateWithin10Minutes ? 1 : 0;
			break;
		// Id 145 has no case here, so it falls through to the default and reports "0/1".
		case 146:
			target = 5;
			progress = getPuzzlesSolvedInOneDay(5);
			break;
		case 147:
			target = 10;
			progress = getPuzzlesSolvedInOneDay(10);
			break;
		case 148:
			target = 20;
			progress = getPuzzlesSolvedInOneDay(20);
			break;
		case 149:
			target = 50;
			progress = getPuzzlesSolvedInOneDay(50);
			break;

		/*
		 * Language achievements:
		 */
		case 150:
			target = 1;
			progress = hasCompletedAPuzzleInLanguage(ad, "en") ? 1 : 0;
			break;
		case 151:
			target = 1;
			progress = hasCompletedAPuzzleInLanguage(ad, "nl") ? 1 : 0;
			break;
		case 152:
			target = 1;
			progress = hasCompletedAPuzzleInLanguage(ad, "fr") ? 1 : 0;
			break;
		case 153:
			target = 1;
			progress = hasCompletedAPuzzleInLanguage(ad, "da") ? 1 : 0;
			break;
		/*
		 * Language by level
		 */
		case 154:
			target = 10;
			progress = hasCompletedXinAllDifficultiesForLanguage(ad, 10, "nl");
			break;
		case 155:
			target = 10;
			progress = hasCompletedXinAllDifficultiesForLanguage(ad, 10, "fr");
			break;
		case 156:
			target = 10;
			progress = hasCompletedXinAllDifficultiesForLanguage(ad, 10, "en");
			break;
		case 157:
			target = 10;
			progress = hasCompletedXinAllDifficultiesForLanguage(ad, 10, "da");
			break;

		case 158:
			// The target is the total number of achievements minus one. An empty list would make
			// it -1.
			target = App.getAchievements().size() - 1;
			progress = getCompletedAchievements();
			break;

		// An unknown id reports "0/1", or "1/1" when solution is true.
		default:
			target = 1;
			progress = 0;
			break;
		}

		// If solution is true then return the maximum value. Otherwise return the progress.
		return (solution ? target : progress) + "/" + target;
	}

	@Override
	public String getAchievementName(Achievement a) {
		// A name "x" looks up the resource "aw_achievement_x_title".
		String key = "aw_achievement_" + a.getName() + "_title";
		return Helper.GetResourceString(App.context(), key);
	}

	@Override
	public String getAchievementDescription(Achievement a) {
		String key = "aw_achievement_" + a.getName() + "_desc";
		return Helper.GetResourceString(App.context(), key);
	}

	/**
	 * Checks if the number of each puzzle type that is solved is equal to or more than the input.
	 * @param ad
	 * @param targetValue
	 * @return
	 */
	public boolean hasCompletedNumberOfEachTypePuzzles(AchievementData ad, int targetValue) {
		// Every one of the four counts must reach targetValue. A single count below it makes the
		// result false.
		boolean hasCompletedNumberPuzzles = ad.getClassicSolved() >= targetValue ? true : false;
		hasCompletedNumberPuzzles = ad.getBendSolved() >= targetValue ? hasCompletedNumberPuzzles : false;
		hasCompletedNumberPuzzles = ad.getMazeSolved() >= targetValue ? hasCompletedNumberPuzzles : false;
		hasCompletedNumberPuzzles = ad.getNumbersSolved() >= targetValue ? hasCompletedNumberPuzzles : false;

		return hasCompletedNumberPuzzles;
	}

	/**
	 * Puzzles solved per puzzle type, where 100% is targetValue
	 * @param targetValue
	 * @return
	 */
	protected int getPuzzlesSolvedPerVariationProgress(AchievementData ad, int targetValue) {
		// Each of the four types adds at most a quarter of the target, rounded. For targetValue
		// 10, round(2.5) gives 3 per type, so the sum can reach 12.
		int maxQuarterValue = Math.round(targetValue * 0.25f);

		int classicSolved = ad.getClassicSolved();
		int bendSolved = ad.getBendSolved();
		int mazeSolved = ad.getMazeSolved();
		int numbersSolved = ad.getNumbersSolved();

		if (classicSolved > maxQuarterValue) {
			classicSolved = maxQuarterValue;
		}
		if (bendSolved > maxQuarterValue) {
			bendSolved = maxQuarterValue;
		}
		if (mazeSolved > maxQuarterValue) {
			mazeSolved = maxQuarterValue;
		}
		if (numbersSolved > maxQuarterValue) {
			numbersSolved = maxQuarterValue;
		}

		return classicSolved + bendSolved + mazeSolved + numbersSolved;
	}

	protected int getHintsFreeSolvedProgress(AchievementData ad, int targetValue) {
		// Capped at the target: 12 hint-free solves with targetValue 10 gives 10.
		return ad.getPuzzlesSolvedWithoutHintsCount() <= targetValue ? ad.getPuzzlesSolvedWithoutHintsCount() : targetValue;
	}

	/**
	 * Get the amount of puzzles with maximum time solved. There has to be a max of N.
	 */
	protected int getTimedSolved(AchievementData ad, int targetValue) {
		// Capped at targetValue in the same way as the hint-free count.
		return ad.getTimedSolved() <= targetValue ? ad.getTimedSolved() : targetValue;
	}

	/**
	 * Get the timed puzzles solved without skips up to a certain amount.
	 */
	protected int getNoSkipSolvedCount(AchievementData ad, int amount) {
		return ad.getTimedPuzzlesSolvedWithoutSkipsCount() <= amount
				? ad.getTimedPuzzlesSolvedWithoutSkipsCount()
				: amount;
	}

	public boolean hasCompletedNumberOfNormalPuzzles(AchievementData ad, int targetValue) {
		return ad.getNrNormalPuzzlesSolved() >= targetValue ? true : false;
	}

	public boolean hasCompletedAPuzzleInLanguage(AchievementData ad, String language) {
		ArrayList<Integer> list = null;

		// Matching ignores case, so "EN" also works. Any other language leaves list null and the
		// result is false. A null language throws.
		if (language.equalsIgnoreCase("en")) {
			list = ad.puzzlesSolvedPerLevelEnglish;
		} else if (language.equalsIgnoreCase("nl")) {
			list = ad.puzzlesSolvedPerLevelDutch;
		} else if (language.equalsIgnoreCase("fr")) {
			list = ad.puzzlesSolvedPerLevelFrench;
		} else if (language.equalsIgnoreCase("da")) {
			list = ad.puzzlesSolvedPerLevelDanish;
		}

		if (list != null) {
			boolean value = false;
			// True when any level has at least one solve. An empty list gives false.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) > 0)
					value = true;
			}
			return value;
		}
		return false;
	}

	/**
	 * Returns true if every difficulty level in a language has at least targetValue puzzles solved.
	 * @param language
	 * @param targetValue 
	 * @return
	 */
	public boolean hasCompletedEveryDifficultyByLanguage(AchievementData ad, String language, int targetValue) {
		boolean state = true;

		// Every level is scanned with no early exit; state can only change from true to false.
		if (language.equalsIgnoreCase("en")) {
			for (int i = 0; i < ad.puzzlesSolvedPerLevelEnglish.size(); i++) {
				// This level is below the target, return false.
				if (ad.puzzlesSolvedPerLevelEnglish.get(i) < targetValue) {
					state = false;
				}
			}
		} else if (language.equalsIgnoreCase("nl")) {
			for (int i = 0; i < ad.puzzlesSolvedPerLevelDutch.size(); i++) {
				// This level is below the target, return false.
				if (ad.puzzlesSolvedPerLevelDutch.get(i) < targetValue) {
					state = false;
				}
			}
		} else if (language.equalsIgnoreCase("fr")) {
			for (int i = 0; i < ad.puzzlesSolvedPerLevelFrench.size(); i++) {
				// This level is below the target, return false.
				if (ad.puzzlesSolvedPerLevelFrench.get(i) < targetValue) {
					state = false;
				}
			}
		} else if (language.equalsIgnoreCase("da")) {
			for (int i = 0; i < ad.puzzlesSolvedPerLevelDanish.size(); i++) {
				// This level is below the target, return false.
				if (ad.puzzlesSolvedPerLevelDanish.get(i) < targetValue) {
					state = false;
				}
			}
		}
		return state;
	}

	/**
	 * Returns the number of difficulty levels in a language with at least targetValue puzzles solved.
	 * @param targetValue 
	 * @param language
	 * @return
	 */
	public int hasCompletedXinAllDifficultiesForLanguage(AchievementData ad, int targetValue, String language) {
		// This counts levels, not puzzles. For example, levels with [12, 3, 10] solves and
		// targetValue 10 give 2. An unknown language gives 0.
		int value = 0;

		ArrayList<Integer> list = null;
		if (language.equalsIgnoreCase("en")) {
			list = ad.puzzlesSolvedPerLevelEnglish;
		} else if (language.equalsIgnoreCase("nl")) {
			list = ad.puzzlesSolvedPerLevelDutch;
		} else if (language.equalsIgnoreCase("fr")) {
			list = ad.puzzlesSolvedPerLevelFrench;
		} else if (language.equalsIgnoreCase("da")) {
			list = ad.puzzlesSolvedPerLevelDanish;
		}
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) >= targetValue)
					value++;
			}
		}
		return value;
	}

	/**
	 * Returns true if the number of puzzles solved without using hints plus the timed puzzles solved
	 * without a skip reaches targetValue.
	 * @param targetValue
	 * @return
	 */
	@Override
	public boolean hasCompletedNumberOfPuzzlesWithoutHints(AchievementData ad, int targetValue) {
		// The two counters are added, so hint-free solves and timed no-skip solves both count
		// toward one target.
		int puzzlesSolved = ad.getPuzzlesSolvedWithoutHintsCount() + ad.getTimedPuzzlesSolvedWithoutSkipsCount();
		return puzzlesSolved >= targetValue ? true : false;
	}
}
