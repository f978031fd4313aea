/*
 * Sets its layout params, keeps their width as screenWidth and stores the util, then calls
 * addAchievements() from the constructor, so the subclass can use only those fields there.
 */
package com.caltavex.android.apps.view.mypuzzles;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.util.AchievementsUtil;

/**
 * The achievements tab: the subclass adds one AchievementItem per achievement.
 */
public abstract class MyAchievementsView extends RelativeLayout {
    protected int screenWidth;
    protected AchievementsUtil util;

    protected MyAchievementsView(FrameLayout.LayoutParams params, AchievementsUtil util) {
        super(App.context());
        setLayoutParams(params);
        screenWidth = params.width;
        this.util = util;
        addAchievements();
    }

    protected abstract void addAchievements();
}
