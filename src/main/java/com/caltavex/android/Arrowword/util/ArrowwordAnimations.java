/*
 * Drives cell animations with ValueAnimators. WobbleCell plays a precomputed wobble curve into a
 * cell's timeAnimated value, and MoveCell eases a view toward a target position. Both call cancel
 * on their animator once the controller's stopUpdating flag is set, and both start after the given
 * delay.
 */
package com.caltavex.android.Arrowword.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;

import com.caltavex.android.Arrowword.controller.ArrowwordController;
import com.caltavex.android.Arrowword.model.ArrowwordCell;
import com.caltavex.android.apps.general.Curve;

/*
 * This class contains animations that act on Android Views.
 */
public class ArrowwordAnimations extends Curve {

	private static float ClampValue(float value, float min, float max) {
		if (max > min) {
			value = min;
		}
		else if (!(max < value)) {
			value = max;
		}
		return value;
	}

	/**
	 * Each update takes the next of 60 samples from the wobble path, so the wobble lasts 60
	 * frames, not the given duration. timeAnimated is reset to 0 at the start and after the 60th
	 * sample, and later updates change nothing.
	 */
	public static void WobbleCell(final ArrowwordCell cell, int duration, int delay, final float amplitude, final ArrowwordController controller) {
		ValueAnimator movingAnimation = ValueAnimator.ofFloat(0, 1);
		movingAnimation.setDuration(duration);
		movingAnimation.setStartDelay(delay);
		movingAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			final float[] path = GetWobblePath(60, amplitude, 2);
			int pn = 0;

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {

				if (controller.stopUpdating) {
					movingAnimation.cancel();
				}
				if (pn == 0) {
					cell.timeAnimated = 0;
				}
				if (pn < 60) {
					cell.timeAnimated = path[pn];
					pn++;

					if (pn == 60) {
						cell.timeAnimated = 0;
					}
				}
			}
		});
		movingAnimation.start();
	}

	public static void MoveCell(final View cellView, final PointF startPosition, final int miliseconds, int startDelay, final Point targetPosition,
			final ArrowwordController controller) {
		ValueAnimator movingAnimation = ValueAnimator.ofFloat(0, 1);
		movingAnimation.setDuration(miliseconds);
		movingAnimation.setStartDelay(startDelay);
		movingAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			final float maxSpeed = 10;
			// Each frame moves the view by 1/speed of the remaining distance, so it slows as it
			// nears the target. For example, 500 ms gives speed 5, which moves 20% of the gap per
			// frame; below 100 ms speed drops under 1 and a step overshoots.
			final float speed = miliseconds / 1000.0f * maxSpeed;
			final PointF currentPosition = startPosition;

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {

				if (controller.stopUpdating) {
					movingAnimation.cancel();
				}

				if (Math.abs(targetPosition.x - currentPosition.x) > 0 ||
						Math.abs(targetPosition.y - currentPosition.y) > 0) {
					PointF vector = new PointF(targetPosition.x - currentPosition.x, targetPosition.y - currentPosition.y);

					currentPosition.x += vector.x / speed;
					currentPosition.y += vector.y / speed;

					cellView.setX(currentPosition.x);
					cellView.setY(currentPosition.y);
				}
			}
		});

		movingAnimation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Stepping only approaches the target, so the end listener places the view exactly
				// on it. On Android a cancel also triggers onAnimationEnd, so a stopped move still
				// lands there.
				cellView.setX(targetPosition.x);
				cellView.setY(targetPosition.y);
			}
		});

		movingAnimation.start();
	}
}
