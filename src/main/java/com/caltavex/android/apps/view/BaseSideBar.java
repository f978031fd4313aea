/*
 * The drawer content for a DrawerActivity: a scroll view whose single child is a vertical list,
 * plus the SideBarButtons registered in sideBarButtons. The constructor calls init(), which
 * registers the info and register entries and then the timer toggle. Action buttons run an
 * activity method and then close the drawer. The timer toggle has two options; picking one updates
 * its icon, text and colour and, only when the setting really changes, saves Settings.showTimer
 * and tells the activity.
 */
package com.caltavex.android.apps.view;

import android.app.Activity;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.activity.DrawerActivity;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.listener.SideBarButtonListener;

import java.util.ArrayList;

/**
 * The drawer's content: a scrolling list of SideBarButtons acting on the activity it was built
 * for. init() adds the entries, so subclasses append theirs after super.init().
 */
public class BaseSideBar extends ScrollView {

    protected ArrayList<SideBarButton> sideBarButtons = new ArrayList<>();
    private final DrawerActivity activity;
    /**
     * A ScrollView holds one child, so all rows go inside this list.
     */
    final LinearLayout list;
    final int rowHeight;

    public BaseSideBar(Activity activity) {
        super(activity);
        // Throws ClassCastException unless the activity is a DrawerActivity.
        this.activity = (DrawerActivity) activity;
        // 16% of the screen width, for example 173 px on a 1080 px screen.
        rowHeight = Math.round(Helper.getScreenSize().x * 0.16f);
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list);
        setBackgroundColor(Color.WHITE);
        // Runs before any subclass field initialisers, so an overriding init must not rely on the
        // subclass's own initialised fields.
        init();
    }

    protected void init() {
        AddActionButton("menu_item_info", "icon_info", new SideBarButtonListener() {
            @Override
            public void OnToggleOption(int option) {
                // Each action opens its dialog first and then closes the drawer.
                activity.openInfoDialog();
                activity.closeDrawer();
            }
        });
        AddActionButton("menu_item_register", "icon_register", new SideBarButtonListener() {
            @Override
            public void OnToggleOption(int option) {
                activity.openRegisterDialog();
                activity.closeDrawer();
            }
        });
        AddTimerButton();
    }

    /**
     * The tutorial opens before the drawer closes, so a screen can tell from an open tutorial
     * that it should not resume its timer.
     */
    protected void AddTutorialButton() {
        // init does not add this entry; a subclass that wants a tutorial calls it from its own
        // init.
        AddActionButton("menu_item_tutorial", "icon_tutorial", new SideBarButtonListener() {
            @Override
            public void OnToggleOption(int option) {
                activity.triggerTutorial();
                activity.closeDrawer();
            }
        });
    }

    private void AddTimerButton() {
        final SideBarButton timerButton = new SideBarButton(this);
        timerButton.SetHeaderText(Helper.GetResourceString(App.context(), "sidebar_toggle_timer_header"));
        // Registered before its options are set, so DeselectButtons reaches it as well.
        sideBarButtons.add(timerButton);
        timerButton.SetOptions(new SideBarButtonListener() {
            @Override
            public void OnToggleOption(int option) {
                // Option 1 means show and option 2 means hide, matching the mapping from the
                // stored setting below.
                boolean show = option == 1;
                timerButton.SetImage(Helper.GetResourceDrawableID(App.context(), show ? "icon_timer_on" : "icon_timer_off"));
                timerButton.SetBottomText(Helper.GetResourceString(App.context(), show ? "sidebar_toggle_timer_show" : "sidebar_toggle_timer_hide"));
                // A blue colour when the timer is shown, grey when it is hidden.
                timerButton.SetTextColor(show ? Color.rgb(84, 178, 254) : Color.rgb(161, 161, 161));
                // Showing the stored state at start changes nothing; only a tap saves and updates.
                if (show != Settings.showTimer) {
                    Settings.showTimer = show;
                    Settings.saveSettings();
                    activity.updateTimer();
                }
            }
        });
        // The listener is set before the stored setting is applied, and showTimer true maps to 1,
        // false to 2.
        timerButton.SetOption(Settings.showTimer ? 1 : 2);
        timerButton.SetOptionCount(2);
    }

    /**
     * A one-option button: every tap calls the action.
     */
    private void AddActionButton(String textKey, String imageKey, SideBarButtonListener action) {
        SideBarButton button = new SideBarButton(this);
        button.SetHeaderText(Helper.GetResourceString(App.context(), textKey));
        button.SetImage(Helper.GetResourceDrawableID(App.context(), imageKey));
        button.SetOptions(action);
        // A count of 1 gives a single option that each tap repeats.
        button.SetOptionCount(1);
        sideBarButtons.add(button);
    }

    public void DeselectButtons() {
        // Clears the pressed look on every registered button, not only the last one tapped.
        for (SideBarButton button : sideBarButtons) {
            button.setPressed(false);
        }
    }
}
