/*
 * Builds a white panel with a header bar, a sliding strip of page images, a description view and a
 * footer bar, and keeps them in step with currentPageIndex. loadPages rebuilds the image views for
 * the selected tutorial, and placePages and showPage lay them side by side. updateOnSwipeComplete
 * syncs the texts, the loaded images and the footer. Swipes and the footer's buttons both end in
 * showPage, and the header's picker ends in updateSelectedTutorial. The static tutorialOpen flag
 * makes sure the screen hears of the close only once.
 */
package com.caltavex.android.apps.view.tutorial;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.activity.DrawerActivity;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.CustomDialog;

import java.util.ArrayList;

/**
 * Shows tutorial selectedTutorial of dataGetter page by page: the page images slide side by side
 * (swipe or the footer's buttons) above one description view with the page's subheader and body.
 * The header's drop-down switches to another tutorial.
 */
public class TutorialDialog extends CustomDialog {

    public static TutorialDataGetter dataGetter;
    /**
     * Static, so the chosen tutorial outlives the dialog and the next dialog opens on it;
     * tutorialOpen is likewise shared by every instance.
     */
    public static int selectedTutorial = 0;
    public static boolean tutorialOpen = false;

    public int totalPages;
    /**
     * Index into pages and the three arrays; the navigation code here keeps it between 0 and
     * totalPages - 1.
     */
    protected int currentPageIndex;
    protected TutorialDescriptionView descriptionView;

    protected TutorialHeaderBar headerBar;
    protected TutorialFooterBar footerBar;
    protected RelativeLayout content;
    protected final ArrayList<ImageView> pages = new ArrayList<>();
    protected String[] texts;
    protected String[] subHeaders;
    protected String[] images;

    protected int panelWidth;
    protected int imageHeight;
    private float touchStartX;

    protected TutorialDialog(TutorialDataGetter tutorialGetter) {
        dataGetter = tutorialGetter;
        tutorialOpen = true;

        // The panel fills the screen but for a margin of 5% of the screen width on every side.
        float margin = 5f;
        // margin and height are in units of onePct, the same unit that Init and panelWidth use;
        // dividing screenHeight by onePct turns the pixel height into those units, so 5 of them
        // stay free above and below.
        float height = screenHeight / onePct - margin * 2;
        Init(margin, margin, 100f - margin * 2, height, 0, true, false, 0);
        dialog.setBackgroundColor(Color.WHITE);

        panelWidth = Math.round((100f - margin * 2) * onePct);
        int panelHeight = Math.round(height * onePct);
        // 0.1204 of the width is 130 px at 1080 px; header and footer take one bar each, and the
        // images take 60% of the rest.
        int barHeight = Math.round(0.1204f * screenWidth);
        int contentHeight = panelHeight - barHeight * 2;
        imageHeight = Math.round(contentHeight * 0.6f);

        content = new RelativeLayout(context);
        // Shifted down by one bar so the strip starts below the header.
        content.setY(barHeight);
        dialog.addView(content, new RelativeLayout.LayoutParams(panelWidth, contentHeight));

        descriptionView = new TutorialDescriptionView(panelWidth, contentHeight - imageHeight, Helper.GetResourceString(context, dataGetter.getCTAKey()));
        descriptionView.setY(imageHeight);
        content.addView(descriptionView);
        // App.context() must be a DrawerActivity, here and in AnimateAndClose, or the casts throw
        // ClassCastException.
        descriptionView.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                // Closes the tutorial, which also reports the close, before the register dialog
                // opens.
                AnimateAndClose(0.1f);
                ((DrawerActivity) App.context()).openRegisterDialog();
            }
        });

        // Must run before updateOnSwipeComplete below, which reads the arrays and pages loaded
        // here.
        loadPages();

        footerBar = new TutorialFooterBar(this, panelWidth, barHeight);
        footerBar.setY(panelHeight - barHeight);
        dialog.addView(footerBar, new RelativeLayout.LayoutParams(panelWidth, barHeight));

        // The header bar spans the whole panel so its drop-down, hung under the bar, can be seen
        // and touched; touches beside the bar's views pass through to the pages and the footer.
        headerBar = new TutorialHeaderBar(this, panelWidth, barHeight);
        // Added last, so it is drawn above the content and the footer.
        dialog.addView(headerBar, new RelativeLayout.LayoutParams(panelWidth, panelHeight));

        addSwipeListener();
        // Runs only after footerBar exists, because it updates the footer's dots and buttons.
        updateOnSwipeComplete();
        AnimateDialog(0, 1, 0.1f);
    }

    protected void loadPages() {
        // Removing the old image views first keeps a tutorial switch from stacking new pages over
        // old ones; the index then resets to the first page.
        for (ImageView page : pages) {
            content.removeView(page);
        }
        pages.clear();

        texts = dataGetter.getTutorialTexts(selectedTutorial);
        subHeaders = dataGetter.getTutorialSubHeaders(selectedTutorial);
        images = dataGetter.getTutorialImages(selectedTutorial);
        // The page count comes from texts alone; subHeaders and images are indexed with the same
        // numbers, so they must be at least this long.
        totalPages = texts.length;
        currentPageIndex = 0;

        int padding = Math.round(3 * onePct);
        for (int i = 0; i < totalPages; i++) {
            ImageView page = new ImageView(context);
            // No image is set yet; updateOnSwipeComplete loads the drawables for the current page
            // and its neighbours.
            page.setLayoutParams(new RelativeLayout.LayoutParams(panelWidth, imageHeight));
            page.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.setPadding(padding, padding, padding, padding);
            pages.add(page);
            content.addView(page);
        }
        placePages(0);
    }

    /** Puts every page beside the current one, shifted by offset pixels (a drag in progress). */
    protected void placePages(float offset) {
        for (int i = 0; i < pages.size(); i++) {
            // Cancels slides started by showPage, so a new drag does not fight a running
            // animation.
            pages.get(i).animate().cancel();
            // With page 1 current and a 972 px panel, pages 0, 1 and 2 sit at -972, 0 and 972; a
            // drag offset of -100 moves them all 100 px left.
            pages.get(i).setX((i - currentPageIndex) * panelWidth + offset);
        }
    }

    protected void addSwipeListener() {
        // A release has to travel a sixth of the panel to change page: 162 px for a 972 px panel.
        final float minSwipe = panelWidth / 6f;
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates, so the distance does not depend on where the
                        // content view sits.
                        touchStartX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        placePages(event.getRawX() - touchStartX);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        float distance = event.getRawX() - touchStartX;
                        // A left drag past the threshold goes to the next page and a right drag to
                        // the previous one; anything shorter, or a drag beyond the first or last
                        // page, snaps back to the current page. A cancel is handled like a
                        // release.
                        if (distance < -minSwipe && currentPageIndex < totalPages - 1) {
                            showPage(currentPageIndex + 1);
                        } else if (distance > minSwipe && currentPageIndex > 0) {
                            showPage(currentPageIndex - 1);
                        } else {
                            showPage(currentPageIndex);
                        }
                        break;
                }
                // Returning true for every event, ACTION_DOWN included, keeps the move and up
                // events coming to this listener.
                return true;
            }
        });
    }

    /** Slides the pages to page index and shows its texts. */
    protected void showPage(int index) {
        currentPageIndex = index;
        for (int i = 0; i < pages.size(); i++) {
            // Each page slides to its resting x over 200 ms; the texts and images update at once,
            // not when the slide ends.
            pages.get(i).animate().x((i - index) * panelWidth).setDuration(200);
        }
        updateOnSwipeComplete();
    }

    public void goToPreviousPage() {
        if (currentPageIndex > 0) {
            showPage(currentPageIndex - 1);
        }
    }

    public void goToNextPage() {
        if (currentPageIndex < totalPages - 1) {
            showPage(currentPageIndex + 1);
        }
    }

    public void updateSelectedTutorial(int tutorial) {
        selectedTutorial = tutorial;
        // The title is set as returned, without a resource lookup.
        headerBar.headerTitle.setText(dataGetter.getTutorialTitle(tutorial));
        // loadPages resets to page 0 and sets totalPages before the footer rebuilds its dots and
        // updateOnSwipeComplete reads the new arrays.
        loadPages();
        footerBar.addIndexDots();
        updateOnSwipeComplete();
    }

    /**
     * Shows the current page's texts, dot and navigation buttons. Only the current page and its
     * neighbours keep their image loaded.
     */
    public void updateOnSwipeComplete() {
        // Needs at least one page, since it indexes the arrays with currentPageIndex.
        descriptionView.setTexts(Helper.GetResourceString(context, subHeaders[currentPageIndex]), Helper.GetResourceString(context, texts[currentPageIndex]));

        for (int i = 0; i < pages.size(); i++) {
            ImageView page = pages.get(i);
            // Only pages within one of the current index keep a drawable: at page 3, pages 2, 3
            // and 4 are loaded and all others are cleared, so at most three images are held.
            if (Math.abs(i - currentPageIndex) > 1) {
                page.setImageDrawable(null);
            } else if (page.getDrawable() == null) {
                // Loaded only when missing, so a page kept across a swipe is not reloaded.
                page.setImageResource(Helper.GetResourceDrawableID(context, images[i]));
            }
        }

        footerBar.updateIndexDots();
        footerBar.previousButton.setVisibility(currentPageIndex > 0 ? View.VISIBLE : View.INVISIBLE);
        footerBar.nextButton.setVisibility(currentPageIndex < totalPages - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Back closes dialogs through here rather than through the header's close button, so the
     * screen is told the tutorial closed unless the header already did.
     */
    @Override
    public void AnimateAndClose(float seconds) {
        // The flag is checked before reporting, so the screen hears of the close once even if
        // AnimateAndClose runs again.
        if (tutorialOpen) {
            tutorialOpen = false;
            ((DrawerActivity) App.context()).closedTutorial();
        }
        super.AnimateAndClose(seconds);
    }
}
