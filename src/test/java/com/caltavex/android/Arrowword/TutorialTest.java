/*
 * Exercises the tutorial dialog. It opens from the sidebar of each drawer screen and steps between
 * pages by buttons, swipes and index dots. It switches tutorial through the header's drop-down,
 * has texts and an image for every page, and tells the screen once through closedTutorial
 * whichever way it is closed. Much of the checking reads private fields such as headerBar,
 * footerBar, descriptionView and pages by name through field, so renaming those fields breaks
 * these tests. TutorialDialog.tutorialOpen is a static flag seen by every test in the run, which
 * is why it is reset after each one.
 */
package com.caltavex.android.Arrowword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavex.android.Arrowword.activity.BuyCreditsActivity;
import com.caltavex.android.Arrowword.activity.MainActivity;
import com.caltavex.android.Arrowword.activity.MyPuzzlesActivity;
import com.caltavex.android.Arrowword.activity.NewPuzzleActivity;
import com.caltavex.android.Arrowword.activity.StartActivity;
import com.caltavex.android.Arrowword.model.ArrowwordTutorialGetter;
import com.caltavex.android.Arrowword.view.tutorial.ArrowwordTutorialDialog;
import com.caltavex.android.apps.activity.DrawerActivity;
import com.caltavex.android.apps.view.dialog.RegisterUserDialog;
import com.caltavex.android.apps.view.tutorial.TutorialDialog;
import com.caltavex.android.apps.view.tutorial.TutorialDotButton;
import com.caltavex.android.apps.view.tutorial.TutorialFooterBar;
import com.caltavex.android.apps.view.tutorial.TutorialHeaderBar;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class TutorialTest extends AppTestBase {

    /** The main screen, counting the calls of closedTutorial. */
    public static class CountingMainActivity extends MainActivity {
        int closed;

        @Override
        public void closedTutorial() {
            closed++;
            super.closedTutorial();
        }
    }

    /** Statics outlive a test: later tests must not find a tutorial open. */
    @After
    public void forgetTutorial() {
        TutorialDialog.tutorialOpen = false;
    }

    private ArrowwordTutorialDialog openFromSidebar(DrawerActivity screen) {
        // The drawer is opened and given time before the sidebar's Tutorial entry is clicked.
        screen.openDrawer();
        idle(100);
        clickText(screen.sidebar, "Tutorial");
        ArrowwordTutorialDialog dialog = find(screen.mainView, ArrowwordTutorialDialog.class);
        assertNotNull(dialog);
        // Both the dialog in the screen's view tree and the static flag must show the tutorial
        // open.
        assertTrue(TutorialDialog.tutorialOpen);
        return dialog;
    }

    private static String title(TutorialDialog dialog) {
        return ((TutorialHeaderBar) field(dialog, "headerBar")).headerTitle.getText().toString();
    }

    /** The description view's subHeader or body text. */
    private static String text(TutorialDialog dialog, String part) {
        return ((TextView) field(field(dialog, "descriptionView"), part)).getText().toString();
    }

    private static int drawable(String name) {
        Context context = RuntimeEnvironment.getApplication();
        // getIdentifier gives 0 when no drawable has the name, so a missing image name makes the
        // comparisons below fail unless the shown image is also 0.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** The resource the image of page index shows. */
    @SuppressWarnings("unchecked")
    private static int image(TutorialDialog dialog, int index) {
        ImageView page = ((List<ImageView>) field(dialog, "pages")).get(index);
        // Robolectric's shadow reports the resource id the page's drawable was created from.
        return shadowOf(page.getDrawable()).getCreatedFromResId();
    }

    private void swipe(View view, float dx) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The gesture starts at the view's horizontal centre and a third of the way down, in
        // window coordinates because it is sent to the root view as a real touch would be.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 3f;
        long now = SystemClock.uptimeMillis();
        View window = view.getRootView();
        // Down, a move halfway and an up at the full distance, 20 ms apart. With dx of -240 from x
        // 240, the finger passes 120 and ends at 0.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x + dx, y, 0));
        // The half-second idle lets the page change settle before the caller checks the text.
        idle(500);
    }

    @Test
    public void sidebarOpensTheHomeTutorialWhichStepsByButtonsAndSwipes() {
        MainActivity main = startApp();
        ArrowwordTutorialDialog dialog = openFromSidebar(main);
        TutorialFooterBar footer = (TutorialFooterBar) field(dialog, "footerBar");

        assertEquals("Home screen", title(dialog));
        assertNotNull(findText(dialog, "Start a new puzzle"));
        assertNotNull(findText(dialog, "Tap New puzzle to pick a game mode, a level and a language, and start a fresh puzzle."));
        assertEquals(drawable("homescreen_tutorial_newpuzzle"), image(dialog, 0));
        // On the first page there is nothing to go back to, so the previous button is invisible.
        assertEquals(View.INVISIBLE, footer.previousButton.getVisibility());

        tap(footer.nextButton);
        assertNotNull(findText(dialog, "Carry on playing"));
        assertEquals(drawable("homescreen_tutorial_myarrowword"), image(dialog, 2));
        tap(footer.previousButton);
        assertNotNull(findText(dialog, "Start a new puzzle"));

        View content = (View) field(dialog, "content");
        // A drag of half the width to the left goes forward one page, and a twentieth of the width
        // is too short to change it. Half the width to the right goes back.
        swipe(content, -content.getWidth() / 2f);
        assertNotNull(findText(dialog, "Carry on playing"));
        swipe(content, content.getWidth() / 20f);
        assertNotNull(findText(dialog, "Carry on playing"));
        swipe(content, content.getWidth() / 2f);
        assertNotNull(findText(dialog, "Start a new puzzle"));

        // The index dots jump straight to a page by position.
        tap(((TutorialDotButton[]) field(footer, "indexDots"))[1]);
        assertNotNull(findText(dialog, "Carry on playing"));
        tap(((TutorialDotButton[]) field(footer, "indexDots"))[0]);
        assertNotNull(findText(dialog, "Start a new puzzle"));
    }

    @Test
    public void tutorialOpenWhileTheMainScreenIsRebuiltStaysOnTopAndOneBackClosesIt() {
        MainActivity main = startApp();
        ArrowwordTutorialDialog dialog = openFromSidebar(main);

        // Rebuilds the main screen while the tutorial is open. The dialog must still be the last,
        // topmost child, with the screen's own content back beneath it.
        main.UserItemsChanged();
        idle(100);

        assertSame(dialog, main.mainView.getChildAt(main.mainView.getChildCount() - 1));
        assertNotNull(findText(main.mainView, "New puzzle"));
        // The first back closes only the tutorial and clears the flag. The second, with no
        // tutorial open, finishes the activity.
        main.onBackPressed();
        idle(500);
        assertNull(find(main.mainView, ArrowwordTutorialDialog.class));
        assertFalse(TutorialDialog.tutorialOpen);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void dropDownSwitchesTutorialFromItsFirstPage() {
        MainActivity main = startApp();
        ArrowwordTutorialDialog dialog = openFromSidebar(main);
        TutorialFooterBar footer = (TutorialFooterBar) field(dialog, "footerBar");
        // Moving to the second page first shows that choosing another tutorial starts it at its
        // first page.
        tap(footer.nextButton);
        TutorialHeaderBar header = (TutorialHeaderBar) field(dialog, "headerBar");

        tap(header.headerTitle);
        clickText(header, "Credits");

        // The drop-down field is cleared once a choice is made.
        assertNull(field(header, "dropDown"));
        assertEquals("Credits", title(dialog));
        // The Credits tutorial has three pages, so two taps on next reach the last, where next is
        // hidden.
        assertEquals(3, dialog.totalPages);
        assertEquals("Credits", text(dialog, "subHeader"));
        assertEquals(drawable("creditscreen_tutorial_credits"), image(dialog, 0));
        assertEquals(View.INVISIBLE, footer.previousButton.getVisibility());
        tap(footer.nextButton);
        tap(footer.nextButton);
        assertEquals(View.INVISIBLE, footer.nextButton.getVisibility());
    }

    /** Every page of every tutorial resolves its texts and image; only one page offers to register. */
    @Test
    public void everyPageOfEveryTutorialHasItsTextsAndImage() {
        MainActivity main = startApp();
        ArrowwordTutorialDialog dialog = openFromSidebar(main);
        ArrowwordTutorialGetter getter = new ArrowwordTutorialGetter();
        // The register button belongs to the description view, and its visibility marks the one
        // page that offers to register.
        View register = (View) field(field(dialog, "descriptionView"), "button");
        int placeholder = drawable("placeholder");
        int ctaPages = 0;
        // The page loop counts from 0 after each updateSelectedTutorial, so it relies on the new
        // tutorial starting on its first page. goToNextPage then moves the dialog in step with the
        // loop.
        for (int t = 0; t < getter.totalTutorials(); t++) {
            dialog.updateSelectedTutorial(t);
            assertNotEquals("", title(dialog));
            for (int page = 0; page < dialog.totalPages; page++) {
                // where labels a failure with tutorial and page, such as 2/1.
                String where = t + "/" + page;
                // "(text missing)" must not appear as any sub-header or body.
                assertNotEquals(where, "(text missing)", text(dialog, "subHeader"));
                assertNotEquals(where, "(text missing)", text(dialog, "body"));
                // The image must be neither the placeholder drawable nor any image other than the
                // one the getter names for this page.
                assertNotEquals(where, placeholder, image(dialog, page));
                assertEquals(where, drawable(getter.getTutorialImages(t)[page]), image(dialog, page));
                if (register.getVisibility() == View.VISIBLE) {
                    ctaPages++;
                    assertEquals("myarrowword_tutorial_achievements2_subheader", getter.getTutorialSubHeaders(t)[page]);
                }
                dialog.goToNextPage();
            }
        }
        // Across all tutorials, exactly one page shows the register button.
        assertEquals(1, ctaPages);
    }

    /** The close button, back and the register button each close the tutorial and tell the screen once. */
    @Test
    public void everyWayOutOfTheTutorialTellsTheScreenOnce() {
        // The intent the start screen passes on is reused, so the counting subclass opens with
        // what the main screen would get.
        Intent next = nextStarted(launch(StartActivity.class, new Intent()));
        CountingMainActivity main = launch(CountingMainActivity.class, next);

        ArrowwordTutorialDialog dialog = openFromSidebar(main);
        // The close button is the header bar's child at position 3, so reordering the header's
        // children breaks this lookup.
        View close = ((TutorialHeaderBar) field(dialog, "headerBar")).getChildAt(3);
        tap(close);
        assertNull(find(main.mainView, TutorialDialog.class));
        assertFalse(TutorialDialog.tutorialOpen);
        // Each way out must raise the count by exactly one: close button 1, back 2, register 3.
        assertEquals(1, main.closed);

        openFromSidebar(main);
        main.onBackPressed();
        idle(500);
        assertNull(find(main.mainView, TutorialDialog.class));
        assertEquals(2, main.closed);

        dialog = openFromSidebar(main);
        // The mypuzzlescreen tutorial is selected and stepped three pages on, to the page with
        // Register now. The idle lets the page change finish before the click.
        dialog.updateSelectedTutorial(ArrowwordTutorialGetter.arrowwordTutorials.tutorial_mypuzzlescreen.ordinal());
        for (int i = 0; i < 3; i++) {
            dialog.goToNextPage();
        }
        idle(500);
        clickText(dialog, "Register now");
        assertNull(find(main.mainView, TutorialDialog.class));
        // Register now closes the tutorial and leaves the register dialog in the main screen's
        // view.
        assertNotNull(find(main.mainView, RegisterUserDialog.class));
        assertEquals(3, main.closed);
    }

    @Test
    public void eachScreensSidebarOpensItsOwnTutorial() {
        MainActivity main = startApp();
        // Each pair is the button clicked on the main screen and the tutorial title that screen's
        // sidebar must open. 100 credits is the button text for the 100 credits a new user has.
        String[][] screens = {{"New puzzle", "New puzzle"}, {"My Arrowword", "My Arrowword"}, {"100 credits", "Credits"}};
        Class<?>[] types = {NewPuzzleActivity.class, MyPuzzlesActivity.class, BuyCreditsActivity.class};
        for (int i = 0; i < types.length; i++) {
            clickText(main.mainView, screens[i][0]);
            // Each target must be a DrawerActivity, since the tutorial is reached through its
            // sidebar.
            DrawerActivity screen = (DrawerActivity) follow(main, types[i].asSubclass(Activity.class));
            idle(1000);
            assertEquals(screens[i][1], title(openFromSidebar(screen)));
        }
    }
}
