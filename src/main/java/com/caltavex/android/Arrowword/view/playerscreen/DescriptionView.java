/*
 * Builds and drives a clue panel for an arrowword puzzle. When open, it is a vertical list of
 * every clue, each with a letter grid, that slides up over the playfield. When closed, it is a
 * horizontal bar just above keyboardTop that shows one clue per screen width. AddScrollItems turns
 * arrowword.wordList into title and word lines and records their ids, offsets and views in maps
 * that later lookups rely on, and UpdateClueList redraws the texts, letters and colors of queued
 * words. Touch listeners on both scroll views and on each line's background feed
 * ToggleDescription, which opens, closes or steps the selection and reports it through
 * controller.SelectWord, while UpdateDescriptionWord and UpdateSelection scroll to and highlight
 * the selected clue. OpenDescription and CloseDescription animate with Curve.MoveTo and refuse to
 * start while the shared isAnimating or isScrolling flag is set; the latter is cleared by a
 * handler that polls both scroll offsets every 25 ms.
 */
package com.caltavex.android.Arrowword.view.playerscreen;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caltavex.android.Arrowword.activity.PlayerActivity;
import com.caltavex.android.Arrowword.controller.ArrowwordController;
import com.caltavex.android.Arrowword.general.ArrowwordSettings;
import com.caltavex.android.Arrowword.model.Arrowword;
import com.caltavex.android.Arrowword.model.ArrowwordCell;
import com.caltavex.android.Arrowword.model.ArrowwordWord;
import com.caltavex.android.Arrowword.view.playerscreen.keyboard.ArrowwordKeyboard;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.activity.DrawerActivity;
import com.caltavex.android.apps.general.Curve;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Although it extends RelativeLayout, its scroll views and arrow are added straight to parent
 * rather than to this layout, so the object chiefly carries the panel's state and touch logic.
 */
public class DescriptionView extends RelativeLayout
{
    private Context context;
    /**
     * Layout that receives scrollView, hScrollView and arrow directly; their setY positions are
     * measured inside it.
     */
    private RelativeLayout parent;
    private Arrowword arrowword;
    private ArrowwordController controller;

    // Layout properties
    private ScrollView scrollView;
    private RelativeLayout scrollContentView;
    private HorizontalScrollView hScrollView;
    private RelativeLayout hScrollContentView;

    private ArrowwordKeyboard keyboard;

    /**
     * Line id to offset inside its scroll content: list lines store the y of their top (i *
     * descriptionHeight), bar lines store x = i * screenWidth.
     */
    private final HashMap<Integer, Point> wordPositions = new HashMap<>();
    /**
     * Line id to height; every title and word line stores descriptionHeight, and AddScrollItems
     * sums these to place list lines.
     */
    private final HashMap<Integer, Integer> wordHeights = new HashMap<>();
    /**
     * Word to the id of its line in the vertical list; that id is the key into wordPositions,
     * wordTexts and solveTexts for the word's list line.
     */
    private final HashMap<ArrowwordWord, Integer> wordIds = new HashMap<>();
    /**
     * Word to the id of its line in the closed bar; GetWordFromValues searches it in reverse.
     */
    private final HashMap<ArrowwordWord, Integer> hWordIds = new HashMap<>();
    /**
     * Line id to word for both list and bar lines; title ids have no entry, so lookups for them
     * return null.
     */
    private final HashMap<Integer, ArrowwordWord> words = new HashMap<>();
    /**
     * Line id to the clue TextView of that line, filled for list and bar lines alike.
     */
    private final HashMap<Integer, TextView> wordTexts = new HashMap<>();
    /**
     * List line id to the letter grid built by CreateGridString; bar lines have no entry.
     */
    private final HashMap<Integer, RelativeLayout> solveTexts = new HashMap<>();

    /**
     * Y the bar is pushed down to while the list is open; the closed bar sits descriptionHeight
     * above it.
     */
    private int keyboardTop = 0;
    private int playfieldSize;
    private int descriptionHeight;
    private float onePct;
    private ArrayList<RelativeLayout> scrollItems = new ArrayList<>();
    private ArrayList<RelativeLayout> hScrollItems = new ArrayList<>();
    private PuzzleFooterView footerView;

    private boolean wasTopScrolled = false;

    // Settings variables
    public boolean descriptionOpen = false;
    /**
     * Set in Init to 12.5 percent of screen width; the open list's y and the base of the bar's
     * first position.
     */
    private int top; // playfield size + this
    private int marginLeft = 0;
    /**
     * Five percent of screen width, the distance that separates a swipe from a tap in every
     * gesture check.
     */
    private float minSwipeDistance;
    /**
     * Duration handed to Curve.MoveTo for touch-driven opening and closing; bar and arrow use it
     * divided by 1.5.
     */
    private int descriptionSpeed;
    private int screenWidth;

    private int arrowWidth;
    private int arrowHeight;
    private ImageView arrow;

    private ArrowwordWord currentSelectedWord;
    /**
     * True from the start of an open or close until its list animation ends; while set, no new
     * open or close starts and taps are ignored.
     */
    private boolean isAnimating = false;
    /**
     * Set just before a selection change so the next UpdateDescriptionWord jumps with scrollTo
     * instead of smoothScrollTo; that call resets it.
     */
    private boolean immediateScroll = false;

    /**
     * True while either scroll view is still moving, as judged by UpdateScrolling; blocks opening,
     * closing and taps just like isAnimating.
     */
    boolean isScrolling = false;

    /**
     * Raw screen point where the current gesture began; ACTION_DOWN handlers overwrite it, and
     * ToggleDescription and the bar's swipe check measure from it.
     */
    private PointF touchPos = new PointF(screenWidth / 2, 0);
    /**
     * Copy of the down point, kept only when the gesture began with the list at its top; TouchUp
     * reads it for the pull-down close.
     */
    private PointF startPos;

    /**
     * Ids of the two title lines, used by UpdateSelection to give them their own background color.
     */
    private final ArrayList<Integer> titleIds = new ArrayList<>();

    /**
     * Words whose list line must be redrawn on the next UpdateClueList; emptied at the end of each
     * call.
     */
    private ArrayList<ArrowwordWord> itemsToUpdate = new ArrayList<>();

    /**
     * Tags marking the fill and border ImageViews of each grid letter so UpdateClue can tell them
     * apart.
     */
    private final String cellTag = "cellBg";
    private final String borderTag = "border";

    /**
     * Stores every argument before calling Init, because Init and the layout it builds read
     * playfieldSize, descriptionHeight, keyboardTop, arrowword, parent and controller at once.
     */
    public DescriptionView(Context context, int playfieldSize, int descriptionHeight, int keyboardTop, Arrowword arrowword, RelativeLayout parent, ArrowwordController controller)
    {
        super(context);

        this.context = context;
        this.descriptionHeight = descriptionHeight;
        this.arrowword = arrowword;
        this.parent = parent;
        this.playfieldSize = playfieldSize;
        this.keyboardTop = keyboardTop;
        this.controller = controller;

        Init();
    }

    public void Init()
    {
        screenWidth = Helper.getScreenSize().x;

        descriptionSpeed = 250;

        float extra = 12.5f;
        // With a 1080-pixel screen width: onePct 10.8, top 135, marginLeft round(95.04) = 95 and
        // minSwipeDistance 54.
        onePct = screenWidth / 100f;
        top = Math.round(onePct * extra);

        marginLeft = Math.round(8.8f * onePct);

        minSwipeDistance = onePct * 5;

        // Create the description view
        AddDescription();
    }

    public void Show()
    {
        scrollContentView.setVisibility(VISIBLE);
        hScrollContentView.setVisibility(VISIBLE);
        scrollView.setVisibility(VISIBLE);
        hScrollView.setVisibility(VISIBLE);
        arrow.setVisibility(VISIBLE);

        // Restores the closed layout with no animation; like any close, it does nothing while an
        // animation or scroll is in progress.
        CloseDescription(0, false, true);
    }

    public void Hide()
    {
        // Only hides the views; positions, maps and descriptionOpen stay as they are.
        arrow.setVisibility(INVISIBLE);
        scrollContentView.setVisibility(INVISIBLE);
        hScrollContentView.setVisibility(INVISIBLE);
        scrollView.setVisibility(INVISIBLE);
        hScrollView.setVisibility(INVISIBLE);
    }

    public void SetFooterView(PuzzleFooterView view)
    {
        // Must be set before OpenDescription runs, which calls bringToFront on it without a null
        // check; CloseDescription skips it while it is null.
        footerView = view;
    }

    public void SetKeyboard(ArrowwordKeyboard keyboard)
    {
        // Optional; when set, it is raised above the panel on every open and close.
        this.keyboard = keyboard;
    }

    // Creates and adds the description view to the parent RelativeLayout
    private void AddDescription()
    {
        // Vertical scrollview for all the words
        scrollView = new ScrollView(context);
        // Tall enough to cover the playfield plus one line; it rests at keyboardTop while closed
        // and moves to top when opened.
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(screenWidth, playfieldSize + descriptionHeight);
        scrollView.setLayoutParams(scrollParams);
        scrollView.setY(top);

        // Horizontal scrollview for closed description
        hScrollView = new HorizontalScrollView(context);
        RelativeLayout.LayoutParams hscrollParams = new RelativeLayout.LayoutParams(screenWidth, descriptionHeight);
        hScrollView.setHorizontalScrollBarEnabled(false);
        hScrollView.setLayoutParams(hscrollParams);
        hScrollView.setBackgroundColor(Helper.getColor("26812e"));
        // Placed directly under the playfield; the CloseDescription call at the end of
        // AddDescription moves it to keyboardTop - descriptionHeight at once.
        hScrollView.setY(top + playfieldSize);

        // Add the views to the parent
        parent.addView(scrollView);
        parent.addView(hScrollView);

        // Content and listeners must exist before the CloseDescription call below, which also
        // needs the arrow created next.
        AddScrollItemsToViews();

        // With onePct 10.8 the arrow is round(64.044) = 64 wide and round(18.036) = 18 tall.
        arrowHeight = Math.round(1.67f * onePct);
        arrowWidth = Math.round(5.93f * onePct);

        // Arrow pointing up
        arrow = new ImageView(context);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(arrowWidth, arrowHeight);
        arrow.setLayoutParams(arrowParams);
        arrow.setScaleType(ImageView.ScaleType.FIT_XY);
        arrow.setImageResource(Helper.GetResourceDrawableID(context, "arrow_up"));
        // Centered horizontally: with a 1080 screen and a 64-wide arrow, x = 540 - 32 = 508; its y
        // stays round(0.83 * onePct) below the bar's top wherever the bar moves.
        arrow.setX((screenWidth / 2) - (arrowWidth / 2));
        arrow.setY(top + playfieldSize + Math.round(0.83f * onePct));
        parent.addView(arrow);

        Helper.bringViewToFront(arrow);

        // Speed 0 snaps everything into the closed layout; nothing is selected yet, so only
        // positions change.
        CloseDescription(0, false, true);
    }

    private void AddScrollItemsToViews()
    {
        if (footerView != null) { footerView.bringToFront(); }

        scrollContentView = new RelativeLayout(context);
        hScrollContentView = new RelativeLayout(context);

        // Add the views
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Removing first keeps each ScrollView holding its single permitted child.
        scrollView.removeAllViews(); scrollView.addView(scrollContentView, params);
        scrollView.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Only ACTION_DOWN and ACTION_UP do work here; moves are left to the ScrollView
                // itself.
                switch (event.getAction() & MotionEvent.ACTION_MASK)
                {
                    case MotionEvent.ACTION_DOWN:
                        TouchDown(event);
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        // Toggle first, then start polling so a fling keeps isScrolling set, then
                        // check for a pull-down close; TouchUp clears isScrolling itself because
                        // the poll has just set it.
                        if (!isScrolling && !isAnimating) { ToggleDescription(event, currentSelectedWord); }
                        StartScrollingThread();
                        TouchUp(event);
                        break;
                }

                // Returning false lets the ScrollView still handle the event and scroll.
                return false;
            }
        });

        hScrollView.removeAllViews(); hScrollView.addView(hScrollContentView, params1);
        // This listener returns true for every event, so the horizontal view never scrolls by
        // finger; it moves only through scrollTo and smoothScrollTo.
        hScrollView.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction() & MotionEvent.ACTION_MASK)
                {
                    case MotionEvent.ACTION_DOWN:
                            // Start point for both the upward-swipe check below and
                            // ToggleDescription on release.
                            touchPos = new PointF(event.getRawX(), event.getRawY());
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (!isAnimating && !isScrolling) { ToggleDescription(event, currentSelectedWord); }
                        return true;
                    case MotionEvent.ACTION_POINTER_DOWN:

                        break;
                    case MotionEvent.ACTION_POINTER_UP:

                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!descriptionOpen && !isAnimating && !isScrolling)
                        {
                            PointF pos = new PointF(event.getRawX(), event.getRawY());
                            PointF diff = new PointF(touchPos.x - pos.x, touchPos.y - pos.y);

                            // Check if swipe happened and which direction
                            if (diff.length() > minSwipeDistance)
                            {
                                // Screen y grows downward, so a positive diff.y means the finger
                                // went up. Example with minSwipeDistance 54: down at (500,1500)
                                // and now at (510,1430) give diff (-10,70), length about 70.7 and
                                // 70 > 10, so the list opens mid-gesture and the ACTION_UP toggle
                                // is skipped while the animation runs.
                                if (diff.y > Math.abs(diff.x))
                                {
                                    // Up
                                    OpenDescription(descriptionSpeed);
                                }
                            }
                        }
                        break;
                }
                return true;
            }
        });

        AddScrollItems();
    }

    public void AddScrollItems()
    {
        // Rebuilds every line, map and list from the current arrowword. SetArrowword alone does
        // not trigger this.
        scrollContentView.removeAllViews();
        hScrollContentView.removeAllViews();

        // Clearing every map keeps a rebuild from mixing ids of old lines with new ones.
        scrollItems.clear();
        hScrollItems.clear();
        wordPositions.clear();
        wordIds.clear();
        words.clear();
        hWordIds.clear();
        titleIds.clear();
        wordTexts.clear();
        solveTexts.clear();
        wordHeights.clear();

        ArrayList<ArrowwordWord> horwords = new ArrayList<>();
        ArrayList<ArrowwordWord> verwords = new ArrayList<>();

        // Horizontal words keep wordList order; vertical words are reordered column by column
        // below.
        for (int i = 0; i < arrowword.wordList.size(); i++)
        {
            if (arrowword.wordList.get(i).isHorizontal)
            {
                horwords.add(arrowword.wordList.get(i));
            }
            else
            {
                verwords.add(arrowword.wordList.get(i));
            }
        }

        ArrayList<ArrowwordWord> ordered = getSortedVerticalWordList(verwords);

        // Populate the ordered list to have it saved
        arrowword.PopulateOrderedWordList(horwords, ordered);

        // Make title line
        int currentContentId = 565986;
        RelativeLayout horTitle = AddTitleLine(currentContentId, Helper.GetResourceString(App.context(), "shared_descriptionbar_horizontal") + " \u2192");
        scrollItems.add(horTitle);

        // Add all the horizontal word lines
        currentContentId++;
        for (int i = 0; i < horwords.size(); i++)
        {
            RelativeLayout line = AddWordLine(currentContentId, horwords.get(i), false);
            wordIds.put(horwords.get(i), currentContentId);
            words.put(currentContentId, horwords.get(i));
            currentContentId++;
            scrollItems.add(line);
        }

        // Make title line
        RelativeLayout verTitle = AddTitleLine(currentContentId, Helper.GetResourceString(App.context(), "shared_descriptionbar_vertical") + " \u2193");
        currentContentId++;
        scrollItems.add(verTitle);

        // Add all the vertical word lines
        for (int i = 0; i < ordered.size(); i++)
        {
            RelativeLayout line = AddWordLine(currentContentId, ordered.get(i), false);
            wordIds.put(ordered.get(i), currentContentId);
            words.put(currentContentId, ordered.get(i));
            currentContentId++;
            scrollItems.add(line);
        }

        // Add all the horizontal words to the closed description bar
        for (int i = 0; i < horwords.size(); i++)
        {
            RelativeLayout line = AddWordLine(currentContentId, horwords.get(i), true);
            hWordIds.put(horwords.get(i), currentContentId);
            words.put(currentContentId, horwords.get(i));
            currentContentId++;
            hScrollItems.add(line);
        }

        // Add all the vertical words to the closed description bar
        for (int i = 0; i < ordered.size(); i++)
        {
            RelativeLayout line = AddWordLine(currentContentId, ordered.get(i), true);
            hWordIds.put(ordered.get(i), currentContentId);
            words.put(currentContentId, ordered.get(i));
            currentContentId++;
            hScrollItems.add(line);
        }

        // Add all view items to the parent layout
        int totalHeight = 0;
        for (int i = 0; i < scrollItems.size(); i++)
        {
            if (i > 0 && i - 1 < scrollItems.size())
            {
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                totalHeight += wordHeights.get(scrollItems.get(i).getId());
                params2.addRule(RelativeLayout.BELOW, scrollItems.get(i - 1).getId());
                scrollContentView.addView(scrollItems.get(i), params2);
                wordPositions.put(scrollItems.get(i).getId(), new Point(0, totalHeight));
            }
            else
            {
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                scrollContentView.addView(scrollItems.get(i), params2);
                wordPositions.put(scrollItems.get(i).getId(), new Point(0, totalHeight));
            }
        }

        int totalHorWidth = 0;
        for (int i = 0; i < hScrollItems.size(); i++)
        {
            if (i > 0 && i - 1 < hScrollItems.size())
            {
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Bar lines are each screenWidth wide and chained with RIGHT_OF, so line i starts
                // at i * screenWidth, e.g. 3240 for the fourth line on a 1080 screen; scrolling to
                // that x shows exactly that clue.
                totalHorWidth += screenWidth;
                params2.addRule(RelativeLayout.RIGHT_OF, hScrollItems.get(i - 1).getId());
                hScrollContentView.addView(hScrollItems.get(i), params2);
                wordPositions.put(hScrollItems.get(i).getId(), new Point(totalHorWidth, totalHeight));
            }
            else
            {
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                hScrollContentView.addView(hScrollItems.get(i), params2);
                wordPositions.put(hScrollItems.get(i).getId(), new Point(totalHorWidth, totalHeight));
            }
        }

        // When itemsToUpdate is empty, this redraws every list line and fills each new grid with
        // its letters.
        UpdateClueList(true);
    }

    /**
     * Returns vertical words ordered by start column, then by start row within a column: starts
     * (2,0), (0,3), (0,1) come out as (0,1), (0,3), (2,0). Words starting at the same cell keep
     * their input order, and a word whose start lies outside the grid's width or height is left
     * out.
     */
    private ArrayList<ArrowwordWord> getSortedVerticalWordList(ArrayList<ArrowwordWord> verwords) {
        ArrayList<ArrowwordWord> ordered = new ArrayList<>();
        ArrayList<ArrowwordWord> column = new ArrayList<>();

        // Sort the vertical words
        for (int x = 0; x < arrowword.grid.width; x++)
        {
            for (int i = 0; i < verwords.size(); i++)
            {
                // Reads each word's first cell, so every vertical word needs at least one cell.
                if (verwords.get(i).word.get(0).x == x)
                {
                    column.add(verwords.get(i));
                }
            }

            for (int y = 0; y < arrowword.grid.height; y++)
            {
                for (int i = 0; i < column.size(); i++)
                {
                    if (column.get(i).word.get(0).y == y)
                    {
                        ordered.add(column.get(i));
                    }
                }
            }

            column.clear();
        }

        return ordered;
    }

    // Open the description view
    private void OpenDescription(int speed)
    {

        // Ignored while an animation or scroll is running, so repeated swipes cannot start
        // overlapping moves.
        if (!isAnimating && !isScrolling)
        {
            // Redraws only the queued words before the list is shown.
            UpdateClueList(false);
            StartScrollingThread();
            isAnimating = true;
            descriptionOpen = true;

            // Made visible before moving, since CloseDescription hides it at the end of its
            // animation.
            scrollView.setVisibility(View.VISIBLE);

            // Make sure all the items are in the right layer
            scrollView.bringToFront();

            if (keyboard != null)
            {
                keyboard.bringToFront();
            }

            // App.context() must be a PlayerActivity here; in viewer mode its infoPanel is kept
            // above the list.
            if (((PlayerActivity)App.context()).isViewerMode)
            {
                ((PlayerActivity)App.context()).infoPanel.bringToFront();
            }

            footerView.bringToFront();

            // Posted with no delay, so the selection is re-sent after the current touch handling
            // finishes; immediateScroll makes the next UpdateDescriptionWord jump rather than
            // glide.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentSelectedWord != null)
                    {
                        immediateScroll = true;
                        controller.SelectWord(currentSelectedWord, false, true);
                        UpdateSelection();
                    }
                }
            }, 0);

            // Move the views
            AnimatorSet move1 = Curve.MoveTo(scrollView, speed, 0, new Point(0, top));
            // Bar and arrow move faster than the list, e.g. in 166 for a speed of 250, and go down
            // to keyboardTop while the list rises to top.
            Curve.MoveTo(hScrollView, (int)(speed/1.5f), 0, new Point(0, keyboardTop));
            Curve.MoveTo(arrow, (int)(speed/1.5f), 0, new Point((screenWidth / 2) - (arrowWidth / 2), keyboardTop + Math.round(0.83f * onePct)));

            move1.addListener(new Animator.AnimatorListener()
            {
                @Override public void onAnimationStart(Animator animation) {}
                @Override public void onAnimationRepeat(Animator animation) {}
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    if (!descriptionOpen)
                    {
                        hScrollView.setY(keyboardTop);
                        arrow.setY(keyboardTop + Math.round(0.83f * onePct));
                    }

                    // Reapplies the highlight and centering once the list is in place, then allows
                    // new opens and closes.
                    UpdateSelection();
                    isAnimating = false;
                }
                @Override public void onAnimationCancel(Animator animation) {}
            });
        }
    }

    public void CloseDescription(int speed, final boolean byKey, final boolean changeSelection)
    {
        // byKey only decides whether dialogs are raised at the end; changeSelection decides
        // whether the selected word is re-sent to the controller and the list scrolled to it.
        if (!isAnimating && !isScrolling)
        {
            StartScrollingThread();
            isAnimating = true;
            descriptionOpen = false;
            immediateScroll = true;

            // Make sure all the items are visible
            Helper.bringViewToFront(hScrollView);
            Helper.bringViewToFront(arrow);

            // Just bring the keyboard to top
            if (keyboard != null)
            {
                keyboard.bringToFront();
            }

            if (((PlayerActivity)App.context()).isViewerMode)
            {
                if (((PlayerActivity)App.context()).infoPanel != null) { ((PlayerActivity)App.context()).infoPanel.bringToFront(); }
            }

            if (footerView != null) { footerView.bringToFront(); }

            // Move the views
            AnimatorSet move1 = Curve.MoveTo(scrollView, speed, 0, new Point(0, keyboardTop));
            // Closed layout: list at keyboardTop, bar just above it at keyboardTop -
            // descriptionHeight, arrow round(0.83 * onePct) below the bar's top.
            Curve.MoveTo(hScrollView, (int)(speed/1.5f), 0, new Point(0, keyboardTop - descriptionHeight));
            Curve.MoveTo(arrow, (int)(speed/1.5f), 0, new Point((screenWidth / 2) - (arrowWidth / 2), (keyboardTop - descriptionHeight) + Math.round(0.83f * onePct)));

            Handler h = new Handler();
            // Runs after this method returns; with changeSelection false it only refreshes the
            // highlight.
            h.postDelayed(new Runnable() {
                @Override public void run() {
                    if (currentSelectedWord != null)
                    {
                        immediateScroll = true;
                        if (changeSelection)
                        {
                            controller.SelectWord(currentSelectedWord, false, true);
                        }
                        UpdateSelection();
                    }
                }
            }, 0);

            // Scrolls the list to the word at once so it is in place for the next open; the word
            // must belong to the current lines, because its id is unboxed from wordIds.
            if (currentSelectedWord != null)
            {
                if (changeSelection)
                {
                    int id = wordIds.get(currentSelectedWord);
                    int y = wordPositions.get(id).y;
                    scrollView.scrollTo(0, y);
                    controller.SelectWord(currentSelectedWord, false, true);
                }
            }

            move1.addListener(new Animator.AnimatorListener()
            {
                @Override public void onAnimationStart(Animator animation) {}
                @Override public void onAnimationRepeat(Animator animation) {}
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // Hidden only after it has slid down, so the list stays visible during the
                    // move.
                    scrollView.setVisibility(View.INVISIBLE);

                    // Make sure all the items are visible
                    Helper.bringViewToFront(hScrollView);
                    Helper.bringViewToFront(arrow);

                    if (!descriptionOpen)
                    {
                        hScrollView.setY(keyboardTop - descriptionHeight);
                        arrow.setY((keyboardTop - descriptionHeight) + Math.round(0.83f * onePct));
                    }

                    UpdateSelection();

                    // Make sure all dialogs are on top
                    if (byKey) { ((DrawerActivity)App.context()).MoveDialogsToTop(); }

                    // Cleared last, after repositioning and highlighting, so a new open cannot
                    // start on a half-finished close.
                    isAnimating = false;
                }
                @Override public void onAnimationCancel(Animator animation) {}
            });
        }
    }

    public void UpdateDescriptionWord(ArrowwordWord word)
    {
        // Safety check
        if (word == null) { return; }

        // Make sure this is the selected word
        SetCurrentSelectedWord(word);

        // Polling starts before the scroll so isScrolling covers the smooth scroll and taps
        // arriving during it are ignored.
        StartScrollingThread();

        if (immediateScroll)
        {
            immediateScroll = false;

            // Scroll to the right clue
            if (descriptionOpen)
            {
                int id = wordIds.get(word);
                int y = wordPositions.get(id).y;
                scrollView.scrollTo(0, y);
            }
            else
            {
                int id = hWordIds.get(word);
                int x = wordPositions.get(id).x;
                hScrollView.scrollTo(x, 0);
            }
        }
        else
        {
            if (descriptionOpen)
            {
                // Scroll to the right clue
                int id = wordIds.get(word);
                int y = wordPositions.get(id).y;
                scrollView.smoothScrollTo(0, y);
            }
            else
            {
                int id = hWordIds.get(word);
                int x = wordPositions.get(id).x;
                hScrollView.smoothScrollTo(x, 0);
            }
        }
    }

    /**
     * Not a separate thread: it starts one chain of 25 ms handler posts, and the flag check keeps
     * calls made while the flag is set from starting another chain.
     */
    private void StartScrollingThread()
    {
        if (!isScrolling)
        {
            isScrolling = true;
            UpdateScrolling();
        }
    }

    /**
     * Samples both scroll offsets, then compares them 25 ms later: any change samples again and
     * repeats, and isScrolling is cleared only when both stayed put for a whole interval, so a
     * fling keeps the flag set until it comes to rest.
     */
    private void UpdateScrolling()
    {
        final int y = scrollView.getScrollY();
        final int x = hScrollView.getScrollX();

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override public void run() {
                if (Math.abs(y - scrollView.getScrollY()) > 0 || Math.abs(x - hScrollView.getScrollX()) > 0)
                {
                    UpdateScrolling();
                }
                else
                {
                    isScrolling = false;
                }
            }
        }, 25);
    }

    /**
     * Colors every list line's background (child 0) by role and scrolls the list so the selected
     * line's top sits at the middle of the list's height.
     */
    private void UpdateSelection()
    {
        if (currentSelectedWord == null) { return; }

        int id = wordIds.get(currentSelectedWord);
        int y = 0;

        for (int i = 0; i < scrollItems.size(); i++)
        {
            if (scrollItems.get(i).getId() == id)
            {
                scrollItems.get(i).getChildAt(0).setBackgroundColor(Helper.getColor("35c23e"));
                // With playfieldSize 1080, descriptionHeight 120 and the line at y 1200: 1200 -
                // 600 = 600. Lines near the top give a negative y, which ScrollView.scrollTo
                // clamps to 0.
                y = wordPositions.get(id).y - ((playfieldSize + descriptionHeight) / 2);
            }
            else if (titleIds.contains(scrollItems.get(i).getId()))
            {
                scrollItems.get(i).getChildAt(0).setBackgroundColor(Helper.getColor("2da83f"));
            }
            else
            {
                scrollItems.get(i).getChildAt(0).setBackgroundColor(Helper.getColor("26812e"));
            }
        }

        scrollView.scrollTo(0, y);
    }

    /**
     * Decides from the gesture distance what a release does. While closed, a tap or upward swipe
     * opens the list, and a clearly horizontal swipe moves the selection one bar line, wrapping at
     * both ends; while open, a tap selects clickedWord and closes. Each caller passes the word
     * selected at that moment, so the equality checks with clickedWord hold.
     */
    private void ToggleDescription(MotionEvent event, ArrowwordWord clickedWord)
    {
        if (currentSelectedWord == null) { SetCurrentSelectedWord(currentSelectedWord); }

        // differance is start minus end in raw screen pixels, so a positive y means the finger
        // moved up and a negative x means it moved right.
        PointF end = new PointF(event.getRawX(), event.getRawY());
        PointF differance = new PointF(touchPos.x - end.x, touchPos.y - end.y);

        // If the description bar is not opened, we need to check a few things
        if (!descriptionOpen)
        {
            // Check if word is not clicked (means the swipe is higher than the input)
            if (differance.length() >= minSwipeDistance)
            {
                // Upward swipe: the finger must rise at least as far as it drifts sideways and
                // drift no more than minSwipeDistance. With 54, a move giving (-20, 80) opens,
                // while (-60, 80) falls to the horizontal branch below.
                if (differance.y >= Math.abs(differance.x) && Math.abs(differance.x) <= minSwipeDistance)
                {
                    // Swipe up
                    if (currentSelectedWord == clickedWord)
                    {
                        OpenDescription(descriptionSpeed);
                    }
                }
                else if (Math.abs(differance.x) > minSwipeDistance)
                {
                    // Swipe left/right
                    if (differance.x < 0)
                    {
                        // Swipe left
                        if (clickedWord != null)
                        {
                            // The finger moved right: this steps to the previous bar line, and
                            // from the first line wraps to the last bar line.
                            int id = hWordIds.get(currentSelectedWord);

                            for (int i = 0; i < hScrollItems.size(); i++)
                            {
                                if (hScrollItems.get(i).getId() == id)
                                {
                                    if (i > 0)
                                    {
                                        // Change word
                                        SetCurrentSelectedWord(GetWordFromValues(hScrollItems.get(i-1).getId()));
                                        controller.SelectWord(currentSelectedWord, false, true);
                                    }
                                    else
                                    {
                                        // Change word
                                        SetCurrentSelectedWord(GetWordFromValues(hScrollItems.get(hScrollItems.size()-1).getId()));
                                        controller.SelectWord(currentSelectedWord, false, true);
                                    }
                                    return;
                                }
                            }
                        }
                    }
                    else
                    {
                        // Swipe right
                        if (clickedWord != null)
                        {
                            // The finger moved left: this steps to the next bar line, wrapping
                            // from the last to the first; the return after a match ends the
                            // search.
                            int id = hWordIds.get(currentSelectedWord);

                            for (int i = 0; i < hScrollItems.size(); i++)
                            {
                                if (hScrollItems.get(i).getId() == id)
                                {
                                    if (i < hScrollItems.size() -1)
                                    {
                                        // Change word
                                        SetCurrentSelectedWord(GetWordFromValues(hScrollItems.get(i+1).getId()));
                                        controller.SelectWord(currentSelectedWord, false, true);
                                    }
                                    else
                                    {
                                        // Change word
                                        SetCurrentSelectedWord(GetWordFromValues(hScrollItems.get(0).getId()));
                                        controller.SelectWord(currentSelectedWord, false, true);
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                // A short move counts as a tap on the bar or a line, which opens the list.
                if (currentSelectedWord == clickedWord)
                {
                    OpenDescription(descriptionSpeed);
                }
            }
        }
        else
        {
            // The description is open, so a tap closes it
            // Also make sure we select the right word
            if (differance.length() < minSwipeDistance)
            {
                // Tap while open: the tapped line's word becomes the selection and the list closes
                // with changeSelection true, so the word is re-sent to the controller.
                SetCurrentSelectedWord(clickedWord);
                CloseDescription(descriptionSpeed, false, true);
            }
        }
    }

    /**
     * Reverse lookup over hWordIds: returns the word whose bar id equals value, or null when none
     * does.
     */
    private ArrowwordWord GetWordFromValues(int value)
    {
        ArrowwordWord correctWord = null;

        for (ArrowwordWord w : hWordIds.keySet())
        {
            if (hWordIds.get(w) == value)
            {
                correctWord = w;
            }
        }

        return correctWord;
    }

    /**
     * Builds one title line of height descriptionHeight and records its id as a title; its
     * background ImageView is child 0, which UpdateSelection recolors.
     */
    private RelativeLayout AddTitleLine(int id, String text)
    {
        RelativeLayout line = new RelativeLayout(context);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(screenWidth, descriptionHeight);
        line.setLayoutParams(lineParams);
        line.setId(id);
        titleIds.add(id);

        ImageView bg0 = new ImageView(context);
        bg0.setLayoutParams(lineParams);
        bg0.setScaleType(ImageView.ScaleType.FIT_XY);
        bg0.setBackgroundColor(Helper.getColor("26812e"));
        line.addView(bg0);

        // Save the height
        wordHeights.put(id, descriptionHeight);

        // Add the description text
        TextView title = new TextView(context);
        title.setLayoutParams(lineParams);
        title.setTextColor(Color.WHITE);
        title.setText(text);
        title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        title.setX(marginLeft);

        title.setTypeface(CaltavexResourceManager.getBoldFont());
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B8));

        line.addView(title);

        return line;
    }

    /**
     * True when the text has both parentheses and any digit anywhere in it, not only between them:
     * 'Ocean (5)' and 'Sea (north) 2' both count, 'Sea (north)' does not. UpdateClueList uses it
     * to avoid appending a second length.
     */
    private boolean HasLengthDescription(String description)
    {
        boolean containsOpen = description.contains("(");
        boolean containsClose = description.contains(")");

        if (containsOpen && containsClose)
        {
            boolean containsNumber = description.contains("0") ||
                    description.contains("1") ||
                    description.contains("2") ||
                    description.contains("3") ||
                    description.contains("4") ||
                    description.contains("5") ||
                    description.contains("6") ||
                    description.contains("7") ||
                    description.contains("8") ||
                    description.contains("9");

            if (containsNumber)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds one clue line, either for the list (clue in the upper part, letter grid below) or for
     * the bar (clue centered beside a direction arrow), and registers it in wordTexts, wordHeights
     * and, for list lines, solveTexts. Child 0 is the background, which carries the touch
     * listener.
     */
    private RelativeLayout AddWordLine(final int id, final ArrowwordWord word, boolean isBarLine)
    {
        RelativeLayout line = new RelativeLayout(context);

        TextView wordText = new TextView(context);
        wordTexts.put(id, wordText);
        // Initial text only; UpdateClueList sets it again using the word's own isHorizontal.
        wordText.setText(getClueString(word, isBarLine));
        wordText.setGravity(Gravity.LEFT);

        wordText.setTypeface(CaltavexResourceManager.getDefaultFont());
        wordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.N6));

        // Calculate the size of the text line
        Point size = Helper.GetTextViewSize(wordText);

        RelativeLayout.LayoutParams wordParams = new RelativeLayout.LayoutParams(screenWidth, descriptionHeight);

        // Example with descriptionHeight 120 and a text height of 40: a bar line puts the text at
        // 60 - 20 = 40, centered; a list line puts it at 30 - 20 = 10, leaving the lower half for
        // the grid placed at 60 plus padding.
        wordText.setY(isBarLine?descriptionHeight/2 - size.y/2:descriptionHeight/4 - size.y/2);
        wordText.setX(marginLeft);

        line.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, descriptionHeight));
        wordText.setLayoutParams(wordParams);

        line.setId(id);

        // Save the height
        wordHeights.put(id, descriptionHeight);

        ImageView bg0 = new ImageView(context);
        bg0.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, descriptionHeight));
        bg0.setScaleType(ImageView.ScaleType.FIT_XY);
        bg0.setBackgroundColor(Helper.getColor("26812e"));
        line.addView(bg0);

        line.addView(wordText);

        // Bar lines get a direction arrow, and list lines get the letter grid.
        if (!isBarLine)
        {
            // The grid sits in the lower half of the line; solveTexts lets UpdateClueList reach
            // its letters.
            RelativeLayout solvedText = CreateGridString(word);
            line.addView(solvedText);
            solveTexts.put(id, solvedText);
        }
        else
        {
            // Calculate the size of the arrow
            int arrowSize = Math.round(4.26f * onePct);

            // Add the arrow
            RelativeLayout.LayoutParams arrowBgParams = new RelativeLayout.LayoutParams(arrowSize, arrowSize);
            ImageView arrowBg = new ImageView(context);
            arrowBg.setLayoutParams(arrowBgParams);
            arrowBg.setScaleType(ImageView.ScaleType.FIT_XY);
            arrowBg.setX(2.04f * onePct);
            arrowBg.setY(descriptionHeight / 2 - arrowSize / 2);
            arrowBg.setImageResource(Helper.GetResourceDrawableID(context, "definition_arrowbg"));
            line.addView(arrowBg);

            RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(arrowSize, arrowSize);
            ImageView arrowView = new ImageView(context);
            arrowView.setLayoutParams(arrowParams);
            arrowView.setScaleType(ImageView.ScaleType.FIT_XY);
            arrowView.setX(2.04f * onePct);
            arrowView.setY(descriptionHeight / 2 - arrowSize / 2);

            // The direction comes from the clue matching the word, and the controller supplies the
            // bitmap drawn over the definition_arrowbg image.
            ArrowwordCell.ArrowDirection dir = getArrowDirection(word);
            Bitmap arrowBitmap = controller.getArrowBitmap(dir);
            arrowView.setImageBitmap(arrowBitmap);

            line.addView(arrowView);
        }

        wordText.setTextColor(Color.WHITE);

        // Release order matters: the word is selected before ToggleDescription so its equality
        // checks hold, immediateScroll is set so the next UpdateDescriptionWord jumps, and TouchUp
        // then checks for a pull-down close. Returning true makes this view receive the rest of
        // the gesture, so its up event arrives.
        bg0.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction() & MotionEvent.ACTION_MASK)
                {
                    case MotionEvent.ACTION_DOWN:
                        TouchDown(event);
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                            if (word != null)
                            {
                                if (!isScrolling && !isAnimating)
                                {
                                    SetCurrentSelectedWord(word);
                                    ToggleDescription(event, word);
                                    immediateScroll = true;
                                    UpdateSelection();
                                    TouchUp(event);
                                }
                            }
                        break;
                }
                return true;
            }
        });

        return line;
    }

    /**
     * Queues the previously selected word so UpdateClueList redraws its line without the selected
     * colors, then runs that redraw.
     */
    public void SetCurrentSelectedWord(ArrowwordWord word)
    {
        if (currentSelectedWord != null)
        {
            itemsToUpdate.add(currentSelectedWord);
        }

        currentSelectedWord = word;

        UpdateClueList(false);
    }

    /**
     * Returns the text of the last clue in the word's clue cell whose horizontal flag equals hor
     * and whose wordIndex equals the word's index, with tags removed; without a match the text is
     * 'no data'.
     */
    private String getClueString(ArrowwordWord word, boolean hor)
    {
        String clueString = "no data";

        for (int i = 0; i < word.clueCell.CellClues().size(); i++)
        {
            ArrowwordCell.CellClue clue = word.clueCell.CellClues().get(i);
            if (clue.horizontal == hor && clue.wordIndex == word.index)
            {
                clueString = clue.clue;
            }
        }

        return ArrowwordCell.CleanLineFromTags(clueString);
    }

    /**
     * Matches clues the same way as getClueString, but by the word's own isHorizontal; falls back
     * to ArrowDirection.down when no clue matches.
     */
    private ArrowwordCell.ArrowDirection getArrowDirection(ArrowwordWord word)
    {
        ArrowwordCell.ArrowDirection dir = ArrowwordCell.ArrowDirection.down;

        for (int i = 0; i < word.clueCell.CellClues().size(); i++)
        {
            ArrowwordCell.CellClue clue = word.clueCell.CellClues().get(i);
            if (clue.horizontal == word.isHorizontal && clue.wordIndex == word.index)
            {
                dir = clue.direction;
            }
        }

        return dir;
    }

    /**
     * Adds word once; the next UpdateClueList redraws its line.
     */
    public void AddItemToUpdate(ArrowwordWord word)
    {
        if (!itemsToUpdate.contains(word)) { itemsToUpdate.add(word); }
    }

    /**
     * Redraws queued list lines: the clue text with an optional length, the grid's letters, and
     * colors for the selected, solved and unsolved states. updateAll only matters when the queue
     * is empty, while bar texts are refreshed on every call.
     */
    public void UpdateClueList(boolean updateAll)
    {
        if (itemsToUpdate.size() == 0 && updateAll)
        {
            itemsToUpdate = new ArrayList<>();

            for (int i = 0; i < scrollItems.size(); i++)
            {
                // Title ids have no entry in words, so their null entries are skipped by the loop
                // below.
                itemsToUpdate.add(words.get(scrollItems.get(i).getId()));
            }
        }

        // Check which items need to be updated
        if (itemsToUpdate.size() > 0)
        {
            for (int i = 0; i < itemsToUpdate.size(); i++)
            {
                ArrowwordWord currentWord = itemsToUpdate.get(i);

                if (currentWord == null) { continue; }

                // The word's list id is used whichever way it was queued, so its grid is found
                // through solveTexts.
                int id = wordIds.get(currentWord);
                // Only list lines (built with isBarLine == false) have a letter grid, so for the
                // others solvedString stays null and only the text is refreshed.
                RelativeLayout solvedString = solveTexts.get(id);
                TextView wordText = wordTexts.get(id);

                String clueString = getClueString(currentWord, currentWord.isHorizontal);

                // Example with showWordLength on: 'Ocean' for a five-cell word becomes 'Ocean
                // (5)', while 'Ocean (5)' is left as it is.
                if (!HasLengthDescription(clueString))
                {
                    if (ArrowwordSettings.showWordLength)
                    {
                        clueString += " (" + currentWord.word.size() + ")";
                    }
                }

                wordText.setText(clueString);

                if (solvedString != null)
                {
                    // Solved string
                    boolean isFullySolved = true;

                    for (int c = 0; c < solvedString.getChildCount(); c++)
                    {
                        RelativeLayout child = (RelativeLayout) solvedString.getChildAt(c);

                        for (int k = 0; k < child.getChildCount(); k++)
                        {
                            if (child.getChildAt(k) instanceof TextView)
                            {
                                TextView letter = (TextView) child.getChildAt(k);
                                // Each grid letter's id is its index in the word, set in
                                // CreateGridString, so it addresses the matching cell.
                                int childId = letter.getId();

                                // Check if letter is filled
                                if (currentWord.word.get(childId).filledValue != null && !currentWord.word.get(childId).filledValue.equalsIgnoreCase(""))
                                {
                                    letter.setText(currentWord.word.get(childId).filledValue.toUpperCase());
                                }
                                else
                                {
                                    letter.setText("");
                                    isFullySolved = false;
                                }
                            }
                        }
                    }

                    // A word with every cell filled gets the solved scheme, with a separate scheme
                    // when it is also the selected word; any empty cell gives white cells with
                    // black borders and letters.
                    if (isFullySolved)
                    {
                        if (currentSelectedWord != null && wordIds.get(currentSelectedWord) == id)
                        {
                            int textColor = Helper.getColor("26812e");
                            int bgColor = Helper.getColor("35c23e");
                            int borderColor = textColor;
                            int letterColor = textColor;

                            UpdateClue(wordText, solvedString, textColor, bgColor, borderColor, letterColor);
                        }
                        else
                        {
                            int textColor = Helper.getColor("7adb96");
                            int bgColor = Helper.getColor("26812e");
                            int borderColor = textColor;
                            int letterColor = textColor;

                            UpdateClue(wordText, solvedString, textColor, bgColor, borderColor, letterColor);
                        }
                    }
                    else
                    {
                        int textColor = Color.WHITE;
                        int bgColor = Color.WHITE;
                        int borderColor = Color.BLACK;
                        int letterColor = Color.BLACK;

                        UpdateClue(wordText, solvedString, textColor, bgColor, borderColor, letterColor);
                    }
                }
            }
        }

        // Bar lines have no grid, so only their clue text and white color are reset, for every bar
        // line on each call.
        for (int i = 0; i < hScrollItems.size(); i++)
        {
            ArrowwordWord current = words.get(hScrollItems.get(i).getId());
            if (current != null)
            {
                TextView wordText = wordTexts.get(hScrollItems.get(i).getId());
                String clueString = getClueString(current, current.isHorizontal);

                if (!HasLengthDescription(clueString))
                {
                    if (ArrowwordSettings.showWordLength)
                    {
                        clueString += " (" + current.word.size() + ")";
                    }
                }

                wordText.setText(clueString);
                wordText.setTextColor(Color.WHITE);
            }
        }

        // Clearing here means a word must be queued again before its line is redrawn.
        itemsToUpdate.clear();
    }

    /**
     * Applies colors to one clue line: the text color to the clue and, within each letter holder,
     * bgColor to the fill, borderColor to the border (both found by tag) and letterColor to the
     * letter.
     */
    private void UpdateClue(TextView wordText, RelativeLayout solvedString, int textColor, int bgColor, int borderColor, int letterColor)
    {
        wordText.setTextColor(textColor);

        for (int c = 0; c < solvedString.getChildCount(); c++)
        {
            RelativeLayout child = (RelativeLayout) solvedString.getChildAt(c);

            for (int k = 0; k < child.getChildCount(); k++)
            {
                View v = child.getChildAt(k);

                if (v instanceof ImageView)
                {
                    if (v.getTag() != null)
                    {
                        if (v.getTag().equals(cellTag))
                        {
                            // Cell bg color
                            v.setBackgroundColor(bgColor);
                        }
                    }

                    if (v.getTag() != null)
                    {
                        if (v.getTag().equals(borderTag))
                        {
                            // Cell border color
                            v.setBackgroundColor(borderColor);
                        }
                    }
                }

                if (v instanceof TextView)
                {
                    TextView letter = (TextView) child.getChildAt(k);
                    letter.setTextColor(letterColor);
                }
            }
        }
    }

    /**
     * Builds a row of square letter cells, one per cell of the word, each holder stacking a border
     * square, a smaller fill inset by the padding, and a letter TextView.
     */
    private RelativeLayout CreateGridString(ArrowwordWord word)
    {
        RelativeLayout letterLine = new RelativeLayout(context);

        // With onePct 10.8: letterSize 54 and letterPadding round(2.7) = 3, so each fill and
        // letter is 48 pixels square.
        int letterSize = Math.round(5 * onePct);
        int letterPadding = Math.round(1 * onePct / 4);

        letterLine.setLayoutParams(new RelativeLayout.LayoutParams(letterSize * word.word.size(), letterSize));
        letterLine.setX(marginLeft);
        // The row starts just below the middle of the line, under the clue text.
        letterLine.setY(descriptionHeight / 2 + letterPadding);

        for (int i = 0; i < word.word.size(); i++)
        {
            RelativeLayout letterHolder = new RelativeLayout(context);

            ImageView letterBg = new ImageView(context);
            letterBg.setLayoutParams(new RelativeLayout.LayoutParams(letterSize, letterSize));
            letterBg.setScaleType(ImageView.ScaleType.FIT_XY);
            letterBg.setBackgroundColor(Color.BLACK);
            letterBg.setTag(borderTag);

            ImageView letterFill = new ImageView(context);
            RelativeLayout.LayoutParams letterParams = new RelativeLayout.LayoutParams(Math.round(letterSize - (letterPadding * 2)), Math.round(letterSize - (letterPadding * 2)));
            letterFill.setLayoutParams(letterParams);
            letterFill.setScaleType(ImageView.ScaleType.FIT_XY);
            letterFill.setBackgroundColor(Color.WHITE);
            letterFill.setX(letterPadding);
            letterFill.setY(letterPadding);
            letterFill.setTag(cellTag);

            TextView letter = new TextView(context);
            letter.setLayoutParams(letterParams);
            letter.setTextColor(Color.BLACK);
            // The id is the letter's index, which UpdateClueList relies on to find its cell.
            letter.setId(i);
            letter.setGravity(Gravity.CENTER);
            letter.setTypeface(CaltavexResourceManager.getBoldFont());
            letter.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B4));
            letter.setX(letterPadding);

            letterHolder.addView(letterBg);
            letterHolder.addView(letterFill);
            letterHolder.addView(letter);

            Helper.bringViewToFront(letterBg);
            Helper.bringViewToFront(letterFill);
            Helper.bringViewToFront(letter);

            if (i != 0)
            {
                // Holders step by letterSize - letterPadding (54 - 3 = 51 in the example), so
                // neighboring border squares overlap by the padding and share one border strip.
                letterHolder.setX(i * letterSize - letterPadding * i);
            }

            letterLine.addView(letterHolder);
        }

        return letterLine;
    }

    private String CreateSolvedString(ArrowwordWord word)
    {
        String solved = "";
        boolean endLetter = false;

        for (int i = 0; i < word.word.size(); i++)
        {
            if (i == 0)
            {
                if (word.word.get(i).filledValue != null && !word.word.get(i).filledValue.equalsIgnoreCase("")) { solved += word.word.get(i).filledValue.toUpperCase(); endLetter = true; }
                else { solved += "."; }
            }
            else
            {
                if (!endLetter) { solved += " "; }

                if (word.word.get(i).filledValue != null && !word.word.get(i).filledValue.equalsIgnoreCase("")) { solved += word.word.get(i).filledValue.toUpperCase(); endLetter = true; }
                else
                {
                    if (endLetter) { solved += " "; }
                    solved += "."; endLetter = false;
                }
            }
        }

        return solved;
    }

    /**
     * Records the start of a gesture and whether the list was scrolled less than 2 pixels from its
     * top, the only case TouchUp treats as a pull-down.
     */
    private void TouchDown(MotionEvent e)
    {
        touchPos = new PointF(e.getRawX(), e.getRawY());

        if (scrollView.getScrollY() < 2)
        {
            wasTopScrolled = true;
            startPos = touchPos;
        }
        else
        {
            wasTopScrolled = false;
        }
    }

    /**
     * Closes the list when a gesture that began at the top ended more than half the screen width
     * lower: with onePct 10.8 the finger must travel over 540 pixels down.
     */
    private void TouchUp(MotionEvent e)
    {
        if (wasTopScrolled)
        {
            PointF end = new PointF(e.getRawX(), e.getRawY());
            PointF differance = new PointF(startPos.x - end.x, startPos.y - end.y);

            // Close the description
            if (differance.y < -50 * onePct)
            {
                // The scroll view's ACTION_UP handler has just started polling, so the flag is
                // cleared here or CloseDescription would refuse; changeSelection false leaves the
                // selection and list scroll untouched.
                isScrolling = false;
                CloseDescription(descriptionSpeed, false, false);
                wasTopScrolled = false;
            }
        }
    }

    /**
     * Only replaces the puzzle reference; the maps keep the words of the existing lines until
     * AddScrollItems runs.
     */
    public void SetArrowword(Arrowword pzl)
    {
        this.arrowword = pzl;
    }

    /**
     * Used for SelectWord and arrow bitmaps from then on; arrows already drawn keep their bitmaps.
     */
    public void SetController(ArrowwordController controller)
    {
        this.controller = controller;
    }
}
