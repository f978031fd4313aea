/*
 * Builds one achievement row as a white block placed below another view by id, so rows stack
 * inside a RelativeLayout. The constructor reads the achieved flag once and picks all text colours
 * from it. It then calls addAchievementIcon(), which runs while the base constructor is still
 * going, so the subclass can rely only on the fields set here.
 */
package com.caltavex.android.apps.view.mypuzzles;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.Achievement;
import com.caltavex.android.apps.util.AchievementsUtil;

/**
 * One row of the achievements tab, placed below the row with id parentId: title, description and
 * progress on the left, and the icon the subclass adds on the right. Rows not yet reached are
 * greyed out.
 */
public abstract class AchievementItem extends RelativeLayout {
    protected Achievement achievement;
    protected int itemHeight;
    protected int id;

    protected AchievementItem(Achievement achievement, int id, int parentId, int width, AchievementsUtil util) {
        super(App.context());
        this.achievement = achievement;
        this.id = id;
        // The height comes from the width given: with width 200 the row is 150 px high, with a 6
        // px gap above it.
        itemHeight = Math.round(width * 0.75f);
        // Its own id lets the next row be placed below it.
        setId(id);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
        params.addRule(RelativeLayout.BELOW, parentId);
        params.setMargins(0, Math.round(itemHeight * 0.04f), 0, 0);
        setLayoutParams(params);
        setBackgroundColor(Color.WHITE);

        boolean achieved = achievement.isAchievedByUser();
        int margin = Math.round(itemHeight * 0.1f);
        LinearLayout texts = new LinearLayout(App.context());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_VERTICAL);
        // The text width comes from the screen width, not the width given. With a 150 px row the
        // margin is 15 px, so on a 1080 px screen the texts get 1080 - 150 - 30 = 900 px.
        texts.setLayoutParams(new LayoutParams(Helper.getScreenSize().x - itemHeight - margin * 2, LayoutParams.MATCH_PARENT));
        texts.setX(margin);
        // Achieved rows use dark grey text and green progress; other rows are light grey
        // throughout.
        String textColor = achieved ? "565656" : "a1a1a1";
        addText(texts, util.getAchievementName(achievement), true, Helper.FontType.B4, textColor);
        addText(texts, util.getAchievementDescription(achievement), false, Helper.FontType.N2, textColor);
        addText(texts, util.getAchievementProgress(achievement.getId(), achieved), true, Helper.FontType.B2, achieved ? "6cb615" : "a1a1a1");
        addView(texts);

        // Called last, so the icon is added after the texts.
        addAchievementIcon();
    }

    /**
     * Each text fills the holder's width and wraps to its content, stacking one below the other in
     * the vertical holder.
     */
    private void addText(LinearLayout holder, String value, boolean bold, Helper.FontType size, String color) {
        TextView text = new TextView(App.context());
        text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        CaltavexResourceManager.styleText(text, bold, size, Helper.getColor(color));
        text.setText(value);
        holder.addView(text);
    }

    /** Adds the achievement's enabled or disabled icon. */
    protected abstract void addAchievementIcon();
}
