/*
 * Adds a page-curl image to a layout, at the left or right screen edge. Its size is a share of the
 * screen width and its height position a share of the screen height. It scales up and down
 * endlessly from its corner at the edge. A tap opens the current DrawerActivity's promotion view
 * with the same image. Show, Hide, PauseAnimation and DismissAnimation control whether it is
 * visible and moving.
 */
package com.caltavex.android.apps.general;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.activity.DrawerActivity;

/**
 * A page curl: a square image at the left or right screen edge that keeps lifting from that edge
 * and, when tapped, opens the screen's promotion view with its image.
 */
public class PromotionButton {

    private final ImageView curl;
    private final ObjectAnimator animation;

    /**
     * yPercentage is a percentage of the screen height, pageCurlHeight one of its width.
     */
    public PromotionButton(RelativeLayout view, boolean right, float yPercentage, float pageCurlHeight, final int resID) {
        Point screenSize = Helper.getScreenSize();
        // On a screen 1080 wide with pageCurlHeight 10, the curl is a 108-pixel square.
        int size = Math.round(screenSize.x * pageCurlHeight / 100f);

        curl = new ImageView(view.getContext());
        curl.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
        curl.setImageResource(resID);
        curl.setScaleType(ImageView.ScaleType.FIT_XY);
        curl.setX(right ? screenSize.x - size : 0);
        curl.setY(screenSize.y * yPercentage / 100f);
        // The pivot sits at the top corner against the screen edge, so growing lifts the curl away
        // from the edge rather than past it.
        curl.setPivotX(right ? size : 0);
        curl.setPivotY(0);
        curl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DrawerActivity) App.context()).GetPromotionCenter().ShowPromotionView(resID);
            }
        });
        view.addView(curl);

        animation = ObjectAnimator.ofPropertyValuesHolder(curl,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.2f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.2f));
        animation.setDuration(700);
        // Grows from 1 to 1.2 over 700 ms and shrinks back in reverse, so one lift takes 1400 ms.
        animation.setRepeatCount(ValueAnimator.INFINITE);
        animation.setRepeatMode(ValueAnimator.REVERSE);
        animation.start();
    }

    public void Show() {
        curl.setVisibility(View.VISIBLE);
        // resume only restarts a paused animation; after DismissAnimation has cancelled it, Show
        // only makes the curl visible.
        animation.resume();
    }

    public void Hide() {
        // INVISIBLE keeps the curl's layout space but stops it from showing or taking taps; the
        // animation keeps running unless it is also paused.
        curl.setVisibility(View.INVISIBLE);
    }

    /**
     * Stops the animation for good and lays the curl flat.
     */
    public void DismissAnimation() {
        animation.cancel();
        curl.setScaleX(1f);
        curl.setScaleY(1f);
    }

    public void PauseAnimation(boolean hide) {
        // Pausing freezes the curl at whatever scale it has reached at that moment.
        animation.pause();
        if (hide) {
            Hide();
        }
    }
}
