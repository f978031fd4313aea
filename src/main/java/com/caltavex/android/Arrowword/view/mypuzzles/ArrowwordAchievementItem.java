/*
 * Draws one achievement's icon as a square image, itemHeight on each side, aligned to the right of
 * the row. The drawable name is the achievement's image type plus "_enabled" when the user has
 * achieved it, or "_disabled" when not.
 */
package com.caltavex.android.Arrowword.view.mypuzzles;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.Achievement;
import com.caltavex.android.apps.util.AchievementsUtil;
import com.caltavex.android.apps.view.mypuzzles.AchievementItem;

public class ArrowwordAchievementItem extends AchievementItem {

	public ArrowwordAchievementItem(Achievement achievement, int id, int parentId, int screenWidth, AchievementsUtil util) {
		super(achievement, id, parentId, screenWidth, util);
	}
	
	@Override
	protected void addAchievementIcon() {
		
		String filename = achievement.getImageType();

		// For example, an image type "streak" gives "streak_disabled" until it is achieved and
		// "streak_enabled" after that.
		if (!achievement.isAchievedByUser())
			filename += "_disabled";
		else
			filename += "_enabled";
		
		LayoutParams params = new LayoutParams(itemHeight, itemHeight);
		ImageView iconImage = new ImageView(App.context());
		iconImage.setLayoutParams(params);
		iconImage.setImageResource(Helper.GetResourceDrawableID(App.context(), filename));
		// The rule goes onto the params object the icon already holds, so it still applies when
		// the icon is laid out.
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, id);
		addView(iconImage);
	}	

}
