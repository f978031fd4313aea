/*
 * Builds a centred banner with a coin image and the text for a bought puzzle, then fades it in and
 * out when asked. The constructor sizes and places every part from the screen width and leaves the
 * view fully transparent. start() brings the view to the front, runs a fade-in, a hold and a
 * fade-out one after the other, and calls the listener only when the whole sequence has ended.
 */
package com.caltavex.android.apps.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.listener.AnimationEndListener;

/**
 * "Puzzle bought" banner: start() fades it in, holds it and fades it out, then tells the
 * listener.
 */
public class PurchaseToast extends RelativeLayout {
    /**
     * Set through setListener before start(), because the end callback calls it directly.
     */
    private AnimationEndListener listener;

    public PurchaseToast(Activity activity, String level) {
        super(activity);

        int screenWidth = Helper.getScreenSize().x;
        int screenHeight = Helper.getScreenSize().y;
        // Both sizes come from the width, so the banner keeps a 4:1 shape whatever the screen
        // height. On a 1080 px wide screen it is 864 by 216 px, with a 32 px margin.
        int width = Math.round(screenWidth * 0.8f);
        int height = Math.round(screenWidth * 0.2f);
        int margin = Math.round(screenWidth * 0.03f);

        setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        // The banner is centred by its position, not by layout rules: (1080 - 864) / 2 = 108 px
        // from the left.
        setX((screenWidth - width) / 2f);
        setY((screenHeight - height) / 2f);
        setBackgroundResource(Helper.GetResourceDrawableID(activity, "popup_bg_small"));
        // Starts invisible; fadeIn in start() takes alpha from 0 to 1.
        setAlpha(0f);

        // The coin is square and fills the height less a margin above and below: 216 - 64 = 152
        // px.
        int coinSize = height - 2 * margin;
        ImageView coin = new ImageView(activity);
        coin.setLayoutParams(new RelativeLayout.LayoutParams(coinSize, coinSize));
        coin.setImageResource(Helper.GetResourceDrawableID(activity, "credit_coin_halfsize"));
        coin.setX(margin);
        coin.setY(margin);
        addView(coin);

        TextView text = new TextView(activity);
        // The text takes the width to the right of the coin, less two margins before it and one at
        // the right edge: 864 - 152 - 96 = 616 px.
        text.setLayoutParams(new RelativeLayout.LayoutParams(width - coinSize - 3 * margin, height));
        text.setX(coinSize + 2 * margin);
        text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        CaltavexResourceManager.styleText(text, true, Helper.FontType.B5, Helper.getColor("0170cd"));
        // The {X} placeholder in the string resource is replaced by the level name.
        text.setText(Helper.GetResourceString(activity, "purchase_toast_puzzle_bought").replace("{X}", level));
        addView(text);
    }

    public void setListener(AnimationEndListener listener) {
        this.listener = listener;
    }

    public void start() {
        bringToFront();
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        fadeIn.setDuration(300);
        // Animates alpha from 1 to 1, so it only fills 1200 ms while the banner stays fully
        // visible.
        ObjectAnimator hold = ObjectAnimator.ofFloat(this, "alpha", 1f, 1f);
        hold.setDuration(1200);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        fadeOut.setDuration(300);

        AnimatorSet set = new AnimatorSet();
        // Run one after the other, for 300 + 1200 + 300 = 1800 ms in total.
        set.playSequentially(fadeIn, hold, fadeOut);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(animation);
            }
        });
        set.start();
    }
}
