/*
 * Builds the arrowword side bar: after the base init it adds a tutorial button and then five
 * setting toggles, in the order of the calls in init. Each toggle's listener writes its
 * ArrowwordSettings value and sets the button's icon, bottom text and colour for the chosen
 * option. When App.context() is a PlayerActivity, it then passes the change to that screen's views
 * or controller, and it always ends with ArrowwordSettings.saveSettings(). After the listener is
 * attached, each button's initial option is taken from the stored setting and its option count is
 * set. Options are numbered from 1, while cellFollow and clueZoom are numbered from 0, so those
 * two buttons use option = value + 1.
 */
package com.caltavex.android.Arrowword.view;

import android.app.Activity;
import android.graphics.Color;

import com.caltavex.android.Arrowword.activity.PlayerActivity;
import com.caltavex.android.Arrowword.controller.ArrowwordController;
import com.caltavex.android.Arrowword.general.ArrowwordSettings;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.listener.SideBarButtonListener;
import com.caltavex.android.apps.view.BaseSideBar;
import com.caltavex.android.apps.view.SideBarButton;

public class ArrowwordSideBar extends BaseSideBar {

    /**
     * Kept protected so subclasses can reach the toggle buttons.
     */
    protected SideBarButton cellFollowButton;
    protected SideBarButton clueBarButton;
    protected SideBarButton clueZoomButton;
    protected SideBarButton skipLetterButton;
    protected SideBarButton wordLengthButton;

    public ArrowwordSideBar(Activity activity) {
        super(activity);
    }

    /**
     * Each Add method appends its button to sideBarButtons, so the order of these calls sets the
     * buttons' order in that list.
     */
    @Override
    protected void init() {
        super.init();
        AddTutorialButton();
        AddWordLengthButton();
        AddSkipLetterButton();
        AddClueBarButton();
        AddClueZoomButton();
        AddCellFollowButton();
    }

    private void AddWordLengthButton() {
        wordLengthButton = new SideBarButton(this);
        wordLengthButton.SetHeaderText(Helper.GetResourceString(App.context(), "sidebar_toggle_wordlength_header"));
        sideBarButtons.add(wordLengthButton);
        // Option 1 shows word lengths and option 2 hides them; any other option only saves the
        // settings and refreshes the clue list.
        wordLengthButton.SetOptions(new SideBarButtonListener() {
            @Override
            public void OnToggleOption(int option) {
                switch (option) {
                    case 1:
                        ArrowwordSettings.SetShowWordLength(true);
                        wordLengthButton.SetImage(Helper.GetResourceDrawableID(App.context(), "icon_showlength_on"));
                        wordLengthButton.SetBottomText(Helper.GetResourceString(App.context(), "sidebar_toggle_wordlength_show"));
                        // The blue colour marks the active option and the grey colour the inactive
                        // one, matching the on and off icons.
                        wordLengthButton.SetTextColor(Color.rgb(84, 178, 254));
                        break;
                    case 2:
                        ArrowwordSettings.SetShowWordLength(false);
                        wordLengthButton.SetImage(Helper.GetResourceDrawableID(App.context(), "icon_showlength_off"));
                        wordLengthButton.SetBottomText(Helper.GetResourceString(App.context(), "sidebar_toggle_wordlength_hide"));
                        wordLengthButton.SetTextColor(Color.rgb(161, 161, 161));
                        break;
                }
                ArrowwordSettings.saveSettings();
                // The clue list is refreshed only while a PlayerActivity is current and its
                // descriptionView exists; otherwise only the setting changes.
                if (App.context() instanceof PlayerActivity) {
                    if (((PlayerActivity) App.context()).descriptionView != null)
                        ((PlayerActivity) App.context()).descriptionView.UpdateClueList(false);
                }
            }
        });
        if (ArrowwordSettings.GetShowWordLength()) wordLengthButton.SetOption(1);
        else wordLengthButton.SetOption(2);
        wordLengthButton.SetOptionCount(2);
    }

    private void AddSkipLetterButton() {
        skipLetterButton = new SideBarButton(this);
        skipLetterButton.SetHeaderText(Helper.GetResourceString(App.context(), "sidebar_toggle_skipletters_header"));
        sideBarButtons.add(skipLetterButton);
        skipLetterButton.SetOptions(new SideBarButtonListener() {
            @Override
            public void OnToggleOption(int option) {
                switch (option) {
                    case 1:
                        // Unlike word length, this flag is written directly to the static field
                        // instead of through a setter.
                        ArrowwordSettings.skipLetters = true;
                        skipLetterButton.SetImage(Helper.GetResourceDrawableID(App.context(), "icon_skipletters_on"));
                        skipLetterButton.SetBottomText(Helper.GetResourceString(App.context(), "sidebar_toggle_skipletters_on"));
                        skipLetterButton.SetTextColor(Color.rgb(84, 178, 254));
                        break;
                    case 2:
                        ArrowwordSettings.skipLetters = false;
                        skipLetterButton.SetImage(Helper.GetResourceDrawableID(App.context(), "icon_skipletters_off"));
                        skipLetterButton.SetBottomText(Helper.GetResourceString(App.context(), "sidebar_toggle_skipletters_off"));
                        skipLetterButton.SetTextColor(Color.rgb(161, 161, 161));
                        break;
                }
                ArrowwordSettings.saveSettings();
            }
        });
        // true maps to option 1 and false to option 2, the same mapping the listener uses.
        if (ArrowwordSettings.skipLetters) skipLetterButton.SetOption(1);
        else skipLetterButton.SetOption(2);
        skipLetterButton.SetOptionCount(2);
    }

    private void AddClueBarButton() {
        clueBarButton = new SideBarButton(this);
        clueBarButton.SetHeaderText(Helper.GetResourceString(App.context(), "sidebar_toggle_cluebar_header"));
        sideBarButtons.add(clueBarButton);
        clueBarButton.SetOptions(new SideBarButtonListener() {
            @Override
            public void OnToggleOption(int option) {
                switch (option) {
                    case 1:
                        // The setting is written before the description view is enabled or
                        // disabled, so the player sees the new value.
                        ArrowwordSettings.clueBarShown = true;
                        if (App.context() instanceof PlayerActivity)
                            ((PlayerActivity) App.context()).EnableDescriptionView();
                        clueBarButton.SetImage(Helper.GetResourceDrawableID(App.context(), "icon_cluebar_show"));
                        clueBarButton.SetBottomText(Helper.GetResourceString(App.context(), "sidebar_toggle_cluebar_show"));
                        clueBarButton.SetTextColor(Color.rgb(84, 178, 254));
                        break;
                    case 2:
                        ArrowwordSettings.clueBarShown = false;
                        if (App.context() instanceof PlayerActivity)
                            ((PlayerActivity) App.context()).DisableDescriptionView();
                        clueBarButton.SetImage(Helper.GetResourceDrawableID(App.context(), "icon_cluebar_hide"));
                        clueBarButton.SetBottomText(Helper.GetResourceString(App.context(), "sidebar_toggle_cluebar_hide"));
                        clueBarButton.SetTextColor(Color.rgb(161, 161, 161));
                        break;
                }
                ArrowwordSettings.saveSettings();
            }
        });

        if (ArrowwordSettings.clueBarShown) clueBarButton.SetOption(1);
        else clueBarButton.SetOption(2);
        clueBarButton.SetOptionCount(2);
    }

    private void AddCellFollowButton() {
        cellFollowButton = new SideBarButton(this);
        cellFollowButton.SetHeaderText(Helper.GetResourceString(App.context(), "sidebar_toggle_followmode_header"));
        sideBarButtons.add(cellFollowButton);
        cellFollowButton.SetOptions(new SideBarButtonListener() {
            @Override
            public void OnToggleOption(int option) {
                switch (option) {
                    case 1:
                        // cellFollow values 0, 1 and 2 map to SelectionMode None,
                        // FollowCenterTarget and FollowSmartPosition. When the player view or its
                        // controller is null, only the stored setting changes and is saved.
                        ArrowwordSettings.cellFollow = 0;
                        cellFollowButton.SetImage(Helper.GetResourceDrawableID(App.context(), "icon_cursorfollow_off"));
                        cellFollowButton.SetBottomText(Helper.GetResourceString(App.context(), "sidebar_toggle_followmode_off"));
                        cellFollowButton.SetTextColor(Color.rgb(161, 161, 161));
                        if (App.context() instanceof PlayerActivity) {
                            PlayerActivity player = (PlayerActivity) App.context();
                            if (player.puzzlePlayerView != null && player.puzzlePlayerView.controller != null)
                                player.puzzlePlayerView.controller.SetFollowMode(ArrowwordController.SelectionMode.None);
                        }
                        break;
                    case 2:
                        ArrowwordSettings.cellFollow = 1;
                        cellFollowButton.SetImage(Helper.GetResourceDrawableID(App.context(), "icon_cursorfollow_simple"));
                        cellFollowButton.SetBottomText(Helper.GetResourceString(App.context(), "sidebar_toggle_followmode_simple"));
                        cellFollowButton.SetTextColor(Color.rgb(84, 178, 254));
                        if (App.context() instanceof PlayerActivity) {
                            PlayerActivity player = (PlayerActivity) App.context();
                            if (player.puzzlePlayerView != null && player.puzzlePlayerView.controller != null)
                                player.puzzlePlayerView.controller.SetFollowMode(ArrowwordController.SelectionMode.FollowCenterTarget);
                        }
                        break;
                    case 3:
                        ArrowwordSettings.cellFollow = 2;
                        cellFollowButton.SetImage(Helper.GetResourceDrawableID(App.context(), "icon_cursorfollow_smart"));
                        cellFollowButton.SetBottomText(Helper.GetResourceString(App.context(), "sidebar_toggle_followmode_smart"));
                        cellFollowButton.SetTextColor(Color.rgb(84, 178, 254));
                        if (App.context() instanceof PlayerActivity) {
                            PlayerActivity player = (PlayerActivity) App.context();
                            if (player.puzzlePlayerView != null && player.puzzlePlayerView.controller != null)
                                player.puzzlePlayerView.controller.SetFollowMode(ArrowwordController.SelectionMode.FollowSmartPosition);
                        }
                        break;
                }
                ArrowwordSettings.saveSettings();
            }
        });

        // The stored 0-based value becomes the 1-based option, e.g. cellFollow 2 selects option 3,
        // smart follow.
        cellFollowButton.SetOption(1 + ArrowwordSettings.cellFollow);
        cellFollowButton.SetOptionCount(3);
    }

    private void AddClueZoomButton() {
        clueZoomButton = new SideBarButton(this);
        clueZoomButton.SetHeaderText(Helper.GetResourceString(App.context(), "sidebar_toggle_zoombox_header"));
        sideBarButtons.add(clueZoomButton);
        clueZoomButton.SetOptions(new SideBarButtonListener() {
            @Override
            public void OnToggleOption(int option) {
                switch (option) {
                    case 1:
                        // clueZoom values 0, 1 and 2 map to SmartClueMode None, Default and Smart.
                        // Unlike the other toggles, all three options use the blue text colour,
                        // including hide.
                        ArrowwordSettings.clueZoom = 0;
                        clueZoomButton.SetImage(Helper.GetResourceDrawableID(App.context(), "icon_zoombox_hide"));
                        clueZoomButton.SetBottomText(Helper.GetResourceString(App.context(), "sidebar_toggle_zoombox_hide"));
                        clueZoomButton.SetTextColor(Color.rgb(84, 178, 254));
                        if (App.context() instanceof PlayerActivity) {
                            PlayerActivity player = (PlayerActivity) App.context();
                            // The controller is updated only when both the player view and its
                            // controller exist; otherwise the mode takes effect only through the
                            // saved clueZoom value.
                            if (player.puzzlePlayerView != null && player.puzzlePlayerView.controller != null)
                                player.puzzlePlayerView.controller.SetSmartClueMode(ArrowwordController.SmartClueMode.None);
                        }
                        break;
                    case 2:
                        ArrowwordSettings.clueZoom = 1;
                        clueZoomButton.SetImage(Helper.GetResourceDrawableID(App.context(), "icon_zoombox_show"));
                        clueZoomButton.SetBottomText(Helper.GetResourceString(App.context(), "sidebar_toggle_zoombox_show"));
                        clueZoomButton.SetTextColor(Color.rgb(84, 178, 254));
                        if (App.context() instanceof PlayerActivity) {
                            PlayerActivity player = (PlayerActivity) App.context();
                            if (player.puzzlePlayerView != null && player.puzzlePlayerView.controller != null)
                                player.puzzlePlayerView.controller.SetSmartClueMode(ArrowwordController.SmartClueMode.Default);
                        }
                        break;
                    case 3:
                        ArrowwordSettings.clueZoom = 2;
                        clueZoomButton.SetImage(Helper.GetResourceDrawableID(App.context(), "icon_zoombox_fade"));
                        clueZoomButton.SetBottomText(Helper.GetResourceString(App.context(), "sidebar_toggle_zoombox_fade"));
                        clueZoomButton.SetTextColor(Color.rgb(84, 178, 254));
                        if (App.context() instanceof PlayerActivity) {
                            PlayerActivity player = (PlayerActivity) App.context();
                            if (player.puzzlePlayerView != null && player.puzzlePlayerView.controller != null)
                                player.puzzlePlayerView.controller.SetSmartClueMode(ArrowwordController.SmartClueMode.Smart);
                        }
                        break;
                }
                ArrowwordSettings.saveSettings();
            }
        });

        // For example, a stored clueZoom of 1 selects option 2, which shows the zoom box.
        clueZoomButton.SetOption(1 + ArrowwordSettings.clueZoom);
        clueZoomButton.SetOptionCount(3);
    }
}
