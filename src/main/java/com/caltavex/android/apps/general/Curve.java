/*
 * Animation helpers: MoveTo slides a view to a point, and GetWobblePath builds a damped sine path
 * as an array of offsets.
 */
package com.caltavex.android.apps.general;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.view.View;

public class Curve {

    /**
     * Moves the view to target over duration ms after delay ms. The set is already started; a
     * listener added right after still receives its end.
     */
    public static AnimatorSet MoveTo(View view, int duration, int delay, Point target) {
        AnimatorSet set = new AnimatorSet();
        // The "x" and "y" property animators start from the view's current position, so only the
        // end point needs to be given.
        set.playTogether(ObjectAnimator.ofFloat(view, "x", target.x), ObjectAnimator.ofFloat(view, "y", target.y));
        set.setDuration(duration);
        set.setStartDelay(delay);
        set.start();
        return set;
    }

    /**
     * A sine of the given number of waves whose amplitude fades to 0 over the points.
     */
    protected static float[] GetWobblePath(int points, float amplitude, int waves) {
        float[] path = new float[points];
        for (int i = 0; i < points; i++) {
            // t runs from 0 up to (points-1)/points and never reaches 1, so the last value is
            // small but usually not zero.
            float t = i / (float) points;
            // With points 4, waves 1 and amplitude 10, the values are 0, 7.5, about 0 and -2.5.
            path[i] = (float) (amplitude * Math.sin(2 * Math.PI * waves * t) * (1 - t));
        }
        return path;
    }
}
