/*
 * Shows a dimmed full-screen layer with a centred mascot image, animates its own alpha and
 * detaches itself when done. Everything runs from the constructor: the animation starts at once,
 * so the caller has to add the overlay to a parent right away. onAnimationEnd removes it from
 * whatever parent it has by then.
 */
package com.caltavex.android.apps.view.playerscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;

/**
 * Full-screen flourish for finding the secret achievement: the happy mascot over a dimmed
 * screen. It fades in, stays a moment, fades out and removes itself; while up it takes the
 * touches. The achievement's toast follows on top of it.
 */
public class SpecialAchievementOverlay extends RelativeLayout {

    public SpecialAchievementOverlay() {
        super(App.context());

        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Black at alpha 160 of 255, about 63% opaque, so the screen beneath stays faintly
        // visible.
        setBackgroundColor(Color.argb(160, 0, 0, 0));
        // Clickable, so taps land on the overlay instead of the views beneath it.
        setClickable(true);
        // Starts transparent so it cannot flash fully opaque before the fade-in's first frame.
        setAlpha(0f);

        // Half the screen width, centred.
        int size = Math.round(Helper.getScreenSize().x * 0.5f);
        RelativeLayout.LayoutParams mascotParams = new RelativeLayout.LayoutParams(size, size);
        mascotParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView mascot = new ImageView(getContext());
        mascot.setLayoutParams(mascotParams);
        mascot.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mascot.setImageResource(Helper.GetResourceDrawableID(getContext(), "mascotte_happy"));
        addView(mascot);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f);
        fadeIn.setDuration(300);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f);
        fadeOut.setDuration(300);
        // The timing runs in sequence: 300 ms in, 2500 ms held at full alpha, then 300 ms out, so
        // the overlay is gone after about 3.1 s.
        fadeOut.setStartDelay(2500);

        AnimatorSet animation = new AnimatorSet();
        animation.playSequentially(fadeIn, fadeOut);
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                ((ViewGroup) getParent()).removeView(SpecialAchievementOverlay.this);
            }
        });
        animation.start();
    }
}
