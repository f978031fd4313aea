/*
 * Callback run when a toast's animation has finished.
 */
package com.caltavex.android.apps.listener;

import android.animation.Animator;

/**
 * Told when a toast's animation has finished.
 */
public interface AnimationEndListener {
    void onAnimationEnd(Animator animation);
}
