/*
 * Customizes the shared tutorial dialog for this game: after each completed swipe it first lets
 * the base class do its update, then shows the description's button on page 3 of the my-puzzles
 * tutorial and hides it on every other page.
 */
package com.caltavex.android.Arrowword.view.tutorial;

import com.caltavex.android.Arrowword.model.ArrowwordTutorialGetter;
import com.caltavex.android.apps.view.tutorial.TutorialDataGetter;
import com.caltavex.android.apps.view.tutorial.TutorialDialog;

public class ArrowwordTutorialDialog extends TutorialDialog {

    public ArrowwordTutorialDialog(TutorialDataGetter tutorialGetter) {
        super(tutorialGetter);
    }

    @Override
    public void updateOnSwipeComplete() {
        super.updateOnSwipeComplete();

        // Show the button only on page 3 of the my-puzzles-screen tutorial
        descriptionView.setButtonVisibility(selectedTutorial == ArrowwordTutorialGetter.arrowwordTutorials.tutorial_mypuzzlescreen.ordinal() && currentPageIndex == 3);
    }
}
