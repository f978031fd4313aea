/*
 * One entry of the statistics screen's language list. Its flag icon always follows the enabled
 * state: the constructor sets it, and Toggle recomputes it. Show only changes visibility and
 * leaves the icon alone.
 */
package com.caltavex.android.apps.model;

import com.caltavex.android.apps.general.Helper;

import java.io.Serializable;

/**
 * A language on the statistics screen: enabled when the user lets it count, visible when its
 * icon shows. iconId is the flag drawable for the current state.
 */
public class StatisticsLanguage implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public boolean enabled;
    public boolean visible;
    public int iconId;

    public StatisticsLanguage(boolean enabled, boolean visible, String name) {
        this.enabled = enabled;
        this.visible = visible;
        this.name = name;
        // Sets iconId at construction, so the icon is valid before the first toggle.
        updateIcon();
    }

    public void Show(boolean show) {
        // The icon depends only on enabled and name, so changing visibility needs no icon update.
        visible = show;
    }

    public void Toggle() {
        enabled = !enabled;
        updateIcon();
    }

    private void updateIcon() {
        iconId = Helper.GetFlagImageForLanguage(name, enabled);
    }
}
