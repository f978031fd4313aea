/*
 * Computes achievement progress and completion from a user's achievement data and the app's
 * finished-puzzle and achievement lists. Most progress getters clamp a count to the requirement,
 * so reported progress never passes the target. The base text methods return empty strings.
 */
package com.caltavex.android.apps.util;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.model.Achievement;
import com.caltavex.android.apps.model.AchievementData;
import com.caltavex.android.apps.model.PuzzleHeader;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AchievementsUtil {

	public String getAchievementProgress(int requirement, boolean isAlternate) {
		return "";
	}

	public String getAchievementName(Achievement achievement) {
		return "";
	}

	public String getAchievementDescription(Achievement achievement) {
		return "";
	}

	protected int getPuzzlesSolvedProgress(AchievementData userAchievementData,	int requirement) {
		// Clamps to the requirement: 12 solved against 10 gives 10, and 7 gives 7.
		return userAchievementData.getNrPuzzlesSolved() <= requirement ? userAchievementData.getNrPuzzlesSolved() : requirement;
	}

	protected int getAlternatePuzzlesSolvedProgress(AchievementData userAchievementData, int requirement) {
		return userAchievementData.getTimedSolved() <= requirement ? userAchievementData.getTimedSolved() : requirement;
	}

	public boolean hasCompletedNumberOfPuzzles(	AchievementData userAchievementData, int requirement) {
		// Meeting the requirement exactly counts as complete.
		return userAchievementData.getNrPuzzlesSolved() >= requirement;
	}
	
	public boolean hasCompletedNumberOfPuzzlesWithoutHints(AchievementData userAchievementData, int aiNumberOfPuzzles) {
		return userAchievementData.getPuzzlesSolvedWithoutHintsCount() >= aiNumberOfPuzzles;
	}

	protected int getPuzzlesSolvedInOneDay(int requirement) {
		// Copies the finished-puzzle values into a new list before iterating over them.
		ArrayList<PuzzleHeader> puzzles = new ArrayList<PuzzleHeader>(App.getUserData().getFinishedPuzzlesValues());

		int solvedPuzzles = 0;
		Date date = new Date();
		long timeFrame = TimeUnit.DAYS.toMillis(1);

		for (PuzzleHeader puzzle : puzzles) {
			// Counts puzzles last played within the past 24 hours as a rolling window, not a
			// calendar day; a future date gives a negative duration and is counted too.
			long duration = date.getTime() - puzzle.getLastPlayedDate().getTime();
			if (duration < timeFrame) {
				solvedPuzzles++;
			}
		}

		return solvedPuzzles <= requirement ? solvedPuzzles : requirement;
	}

	protected int getAppStartedCount(AchievementData userAchievementData, int requirement) {
		// Returns the start count while it is below the requirement, otherwise the requirement;
		// with requirement 5, 7 starts give 5.
		return userAchievementData.getTimesAppStarted() <= requirement - 1 ? userAchievementData.getTimesAppStarted() : requirement;
	}

	protected int getPuzzlesPurchasedCount(AchievementData userAchievementData,	int requirement) {
		return userAchievementData.getPuzzlesPurchased() <= requirement ? userAchievementData.getPuzzlesPurchased() : requirement;
	}

	protected int getCompletedAchievements() {
		int completedAchievements = 0;

		for (Achievement attainedAchievement : App.getAchievements()) {
			// Achievements with ids 24 and 48 are left out, and the total is not clamped.
			if (attainedAchievement.isAchievedByUser()
					&& attainedAchievement.getId() != 24
					&& attainedAchievement.getId() != 48) {
				completedAchievements++;
			}
		}
		return completedAchievements;
	}

	protected int getTotalMinutesPlayed(AchievementData userAchievementData, int requirement) {
		return userAchievementData.getMinutesPlayed() <= requirement ? userAchievementData.getMinutesPlayed() : requirement;
	}
}
