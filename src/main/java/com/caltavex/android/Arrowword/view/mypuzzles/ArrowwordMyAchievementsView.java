/*
 * Fills the achievements screen with a full-width RelativeLayout (id 2) that wraps its content. It
 * then adds one ArrowwordAchievementItem for each achievement, in descending id order. Each item
 * gets the next id up from 21 and is passed the id before its own as its parent id.
 */
package com.caltavex.android.Arrowword.view.mypuzzles;

import android.annotation.SuppressLint;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.model.Achievement;
import com.caltavex.android.apps.util.AchievementsUtil;
import com.caltavex.android.apps.view.mypuzzles.MyAchievementsView;

import framework.androidonly.AndroidS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@SuppressLint("ViewConstructor")
public class ArrowwordMyAchievementsView extends MyAchievementsView {

	public ArrowwordMyAchievementsView(FrameLayout.LayoutParams params, AchievementsUtil achievementUtil) {
		super(params, achievementUtil);
	}
	
	@Override
	protected void addAchievements() {
		
		int viewId = 21;
		RelativeLayout achievementLayout = new RelativeLayout(AndroidS.context);
		LayoutParams achievementLayoutParams = new LayoutParams(screenWidth, LayoutParams.WRAP_CONTENT);
		achievementLayout.setLayoutParams(achievementLayoutParams);
		achievementLayout.setId(2);
		addView(achievementLayout);
		
		int itemWidth = Math.round(screenWidth * 0.2472f);
		
		// Add achievement items
		ArrayList<Achievement> reversedAchievements = App.getAchievements();
		// Subtracting ids orders them from highest to lowest, so ids 1, 3, 2 become 3, 2, 1. The
		// sort rearranges the list returned by App.getAchievements() in place.
		Collections.sort(reversedAchievements, new Comparator<Achievement>() {
			public int compare(Achievement o1, Achievement o2) {
				return o2.getId() - o1.getId();
			}
		});
		// Arguments are evaluated left to right, so ++viewId runs before viewId-1 is read: the
		// first item gets id 22 and parent id 21, the second 23 and 22, and so on.
		for (int i = 0; i < reversedAchievements.size(); i++)
			achievementLayout.addView(new ArrowwordAchievementItem(reversedAchievements.get(i), ++viewId, viewId-1, itemWidth, util));
	}
	
}
