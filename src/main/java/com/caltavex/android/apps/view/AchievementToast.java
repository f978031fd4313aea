/*
 * Shows an achievement banner that slides down from above the top edge, stays, and slides back up.
 * The constructor sizes everything from the screen width: the bar height, the padding and a square
 * icon, with a column of title and description beside the icon. start() chains two translation
 * animators, and setListener must be called before the set ends, because the end callback calls
 * the listener without a null check. Removing the view is left to the listener's owner.
 */
package com.caltavex.android.apps.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.listener.AnimationEndListener;
import com.caltavex.android.apps.model.Achievement;
import com.caltavex.android.apps.util.AchievementsUtil;

/**
 * A bar across the top of the screen with an achievement's icon, title and description. start()
 * slides it in, keeps it up for a while and slides it out again; the listener is told when it is
 * out, and the owner then removes it.
 */
public class AchievementToast extends RelativeLayout {

    /**
     * Each slide takes 400 ms and the bar stays up 2500 ms in between, so the whole toast lasts
     * about 3.3 s.
     */
    private static final long SLIDE_DURATION = 400;
    private static final long SHOW_DURATION = 2500;

    private final int toastHeight;
    private AnimationEndListener listener;

    public AchievementToast(Context context, Achievement achievement, AchievementsUtil util) {
        super(context);

        // At 1080 px the bar is 216 high with a 32 px padding around a 152 px icon.
        int screenWidth = Helper.getScreenSize().x;
        toastHeight = Math.round(screenWidth * 0.2f);
        int padding = Math.round(screenWidth * 0.03f);
        // The icon fills the bar's height less a padding above and below, so it is square and
        // vertically centred.
        int iconSize = toastHeight - padding * 2;

        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, toastHeight));
        setBackgroundColor(Color.rgb(85, 178, 255));
        // Starts above the screen edge.
        setTranslationY(-toastHeight);

        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        iconParams.setMargins(padding, padding, 0, 0);
        ImageView icon = new ImageView(context);
        icon.setLayoutParams(iconParams);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The icon drawable is named from the achievement's image type with "_enabled" appended.
        icon.setImageResource(Helper.GetResourceDrawableID(context, achievement.getImageType() + "_enabled"));
        addView(icon);

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The text column starts past the icon with a padding on each side: 32 * 2 + 152 = 216 px
        // at 1080 px. It stops one padding from the right edge.
        textParams.setMargins(padding * 2 + iconSize, 0, padding, 0);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setLayoutParams(textParams);
        // The name gets one bold line; the description gets up to two lines; both are cut with an
        // ellipsis at the end.
        texts.addView(getText(util.getAchievementName(achievement), Helper.FontType.B5, Typeface.BOLD, 1));
        texts.addView(getText(util.getAchievementDescription(achievement), Helper.FontType.N3, Typeface.NORMAL, 2));
        addView(texts);
    }

    private TextView getText(String text, Helper.FontType fontType, int style, int maxLines) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.START);
        // Helper's font sizes are used as raw pixels, hence the pixel unit.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(fontType));
        view.setTextColor(Color.WHITE);
        // A null typeface with a style picks the default font in that style.
        view.setTypeface(null, style);
        view.setMaxLines(maxLines);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setText(text);
        return view;
    }

    public void setListener(AnimationEndListener listener) {
        this.listener = listener;
    }

    public void start() {
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, -toastHeight, 0f);
        slideIn.setDuration(SLIDE_DURATION);
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0f, -toastHeight);
        slideOut.setDuration(SLIDE_DURATION);
        // Inside playSequentially the delay counts from the end of the slide-in, which holds the
        // bar at 0 for the show time.
        slideOut.setStartDelay(SHOW_DURATION);

        AnimatorSet animation = new AnimatorSet();
        animation.playSequentially(slideIn, slideOut);
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Called once the slide-out has finished.
                listener.onAnimationEnd(animator);
            }
        });
        animation.start();
    }
}
