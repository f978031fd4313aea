/*
 * Tap callbacks for a HeaderView's menu and back buttons.
 */
package com.caltavex.android.apps.listener;

/**
 * Taps on the menu and back buttons of a HeaderView.
 */
public interface HeaderListener {
    void MenuButtonClick();

    void BackButtonClick();
}
