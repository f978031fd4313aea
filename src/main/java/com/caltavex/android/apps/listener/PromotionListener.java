/*
 * Declares the animation commands a promotion view implements so the activity can control it.
 */
package com.caltavex.android.apps.listener;

/**
 * Lets the activity stop, pause, show or hide one page curl's animation.
 */
public interface PromotionListener {
    void DismissAnimations();

    void pauseAnimations(boolean hide);

    void Show(boolean show);
}
