/*
 * A single callback that receives the option number a side bar button has just switched to.
 */
package com.caltavex.android.apps.listener;

/**
 * Called with the 1-based option a SideBarButton moved to.
 */
public interface SideBarButtonListener {
    void OnToggleOption(int option);
}
