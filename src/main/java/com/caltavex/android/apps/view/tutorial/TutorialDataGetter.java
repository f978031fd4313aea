/*
 * Abstract source of tutorial content: the public getters take a tutorial number and return arrays
 * in which index i of the texts, subheaders and images describes page i. The protected getters
 * return such arrays for each screen. TutorialDialog takes the page count from the texts array, so
 * the other two must be at least as long.
 */
package com.caltavex.android.apps.view.tutorial;

/**
 * Supplies a game's tutorials: per tutorial number a title and, page by page, the resource keys
 * of the body texts, subheaders and images (parallel arrays).
 */
public abstract class TutorialDataGetter {

    public abstract int totalTutorials();

    /**
     * Shown in the header as returned, unlike the array entries, which are resource keys.
     */
    public abstract String getTutorialTitle(int tutorialNr);

    public abstract String[] getTutorialTexts(int tutorialNr);

    public abstract String[] getTutorialImages(int tutorialNr);

    public abstract String[] getTutorialSubHeaders(int tutorialNr);

    protected abstract String[] getHomeScreenTexts();

    protected abstract String[] getHomeScreenSubHeaders();

    protected abstract String[] getHomeScreenImages();

    protected abstract String[] getNewPuzzleScreenTexts();

    protected abstract String[] getNewPuzzleScreenSubHeaders();

    protected abstract String[] getNewPuzzleScreenImages();

    protected abstract String[] getMyPuzzleScreenTexts();

    protected abstract String[] getMyPuzzleScreenSubHeaders();

    protected abstract String[] getMyPuzzleScreenImages();

    protected abstract String[] getCreditScreenTexts();

    protected abstract String[] getCreditScreenSubHeaders();

    protected abstract String[] getCreditScreenImages();

    protected abstract String[] getOptionMenuTexts();

    protected abstract String[] getOptionMenuSubHeaders();

    protected abstract String[] getOptionMenuImages();

    /** Resource key of the label of the description view's button. */
    public abstract String getCTAKey();
}
