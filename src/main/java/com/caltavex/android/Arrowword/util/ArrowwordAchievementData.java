/*
 * Adds a serializable hidden-achievement flag to the shared achievement data; the setter can only
 * turn it on, and nothing here clears it.
 */
package com.caltavex.android.Arrowword.util;

import com.caltavex.android.apps.model.AchievementData;

public class ArrowwordAchievementData extends AchievementData {

	private static final long serialVersionUID = 1L;

	private boolean hiddenAchievementFound = false;

	@Deprecated
	public ArrowwordAchievementData() {
		super();
	}

	@Override
	public boolean isHiddedAchievementFound() {
		return hiddenAchievementFound;
	}

	@Override
	public void setHiddenAchievementFound() {
		hiddenAchievementFound = true;
	}
}
