/*
 * Home screen, rebuilt from scratch on every resume and whenever the user's items change. onCreate
 * only checks the state and sets the layout. buildScreen then runs in a posted runnable once the
 * size is measured; it keeps any open dialogs and adds the background, the header and a column of
 * buttons. placeButton sizes each button and returns the top of the next, so the column is built
 * by passing top through the calls.
 */
package com.caltavex.android.Arrowword.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.Arrowword.R;
import com.caltavex.android.Arrowword.model.ArrowwordTutorialGetter;
import com.caltavex.android.Arrowword.view.mainscreen.ArrowwordMainHeader;
import com.caltavex.android.Arrowword.view.tutorial.ArrowwordTutorialDialog;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.listener.HeaderListener;
import com.caltavex.android.apps.model.PuzzleHeader;
import com.caltavex.android.apps.view.main.MainButtonBase;
import com.caltavex.android.apps.view.tutorial.TutorialDialog;

import java.util.ArrayList;

/**
 * The main screen: the header, and a button each for a new puzzle, the most recent open puzzle,
 * my arrowword and the credits.
 */
public class MainActivity extends DrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.setContext(this);
        if (!checkState()) {
            return;
        }
        setContentView(R.layout.generic);
        checkLayout();
        // mainView is set only when checkState passes; onResume tests it before building.
        mainView = (RelativeLayout) findViewById(R.id.generic_main);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mainView == null) {
            return;
        }
        // Rebuilt on every return, so the credits and the open puzzle are current.
        mainView.post(new Runnable() {
            @Override
            public void run() {
                buildScreen();
            }
        });
    }

    private void buildScreen() {
        // Open dialogs stay, raised above the rebuilt screen at its end.
        for (int i = mainView.getChildCount() - 1; i >= 0; i--) {
            if (!dialogs.contains(mainView.getChildAt(i))) {
                mainView.removeViewAt(i);
            }
        }
        // The inherited button list is emptied before placeButton registers the new buttons.
        ClearButtons();
        InitScreenSize();
        // The measured size is published through Helper; ArrowwordController.Init takes its cell
        // size from this width.
        Helper.setScreenSize(new Point(screenWidth, screenHeight));

        ImageView bg = new ImageView(this);
        bg.setScaleType(ImageView.ScaleType.FIT_XY);
        bg.setImageResource(Helper.GetResourceDrawableID(App.context(), "arrowword_bg_bw"));
        mainView.addView(bg, new RelativeLayout.LayoutParams(screenWidth, screenHeight));

        ArrowwordMainHeader header = new ArrowwordMainHeader(true, false, -1);
        mainView.addView(header);
        header.addListener(new HeaderListener() {
            @Override
            public void MenuButtonClick() {
                openDrawer();
            }

            @Override
            public void BackButtonClick() {
                finish();
            }
        });

        // The first button starts 10% of the width below the header: 108 px on a 1080-px screen.
        int top = header.getHeaderHeight() + Math.round(screenWidth * 0.1f);
        top = addMainButton("main_button_newpuzzle", Helper.GetResourceString(this, "new_puzzle"), new Intent(this, NewPuzzleActivity.class), top);

        // Only the first entry of the recency order is offered.
        ArrayList<PuzzleHeader> current = App.getCurrentPuzzlesByRecency();
        if (current.size() > 0) {
            final PuzzleHeader recent = current.get(0);
            Intent intent = new Intent(this, PlayerActivity.class);
            // The header's timed flag is what ArrowwordController.savePuzzle writes from
            // isAnagramMode, so the player reopens in the same mode.
            intent.putExtra("isAnagramMode", recent.GetTimed());
            MainButtonBase continueButton = new MainButtonBase(Helper.GetResourceDrawableID(this, "main_button_continue"), Helper.GetResourceString(this, "continue_puzzle"), intent) {
                @Override
                protected void Open() {
                    // The current item is set only when the button opens, and
                    // ArrowwordController.Init loads App.getCurrentItemId.
                    App.setCurrentItemId(recent.getPuzzleId());
                    super.Open();
                }
            };
            top = placeButton(continueButton, top);
        }

        top = addMainButton("main_button_myarrowword", Helper.GetResourceString(this, "my_apptitle"), new Intent(this, MyPuzzlesActivity.class), top);
        // The balance is read at build time; UserItemsChanged rebuilds the screen, which updates
        // this label.
        String credits = Helper.GetResourceString(this, "x_credits").replace("{X}", Integer.toString(App.getUserData().getCredits()));
        addMainButton("main_button_credits", credits, new Intent(this, BuyCreditsActivity.class), top);
        // Dialogs kept by the removal loop now lie under the new views and are raised again here.
        MoveDialogsToTop();
    }

    private int addMainButton(String image, String label, Intent intent, int top) {
        return placeButton(new MainButtonBase(Helper.GetResourceDrawableID(this, image), label, intent), top);
    }

    /**
     * Buttons are 80% of the width and stacked with a gap of a quarter of their height; returns
     * the top of the next one.
     */
    private int placeButton(MainButtonBase button, int top) {
        // For a 1080-px width: 864 by 194 px (1080 × 0.18 = 194.4), a left margin of 108, and the
        // next top 194 + 48 = 242 px lower.
        int width = Math.round(screenWidth * 0.8f);
        int height = Math.round(screenWidth * 0.18f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.setMargins((screenWidth - width) / 2, top, 0, 0);
        button.setLayoutParams(params);
        mainView.addView(button);
        AddButton(button);
        return top + height + height / 4;
    }

    @Override
    public void UserItemsChanged() {
        // The rebuild touches views, so it is run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buildScreen();
            }
        });
    }

    @Override
    public void triggerTutorial() {
        // The static selection names the home-screen tutorial before the dialog is created.
        TutorialDialog.selectedTutorial = ArrowwordTutorialGetter.arrowwordTutorials.tutorial_homescreen.ordinal();
        mainView.addView(new ArrowwordTutorialDialog(new ArrowwordTutorialGetter()));
    }
}
