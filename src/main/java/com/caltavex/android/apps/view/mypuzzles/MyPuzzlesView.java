/*
 * Builds the two sections, lets the subclass fill them, then hides any empty section and keeps the
 * total item count. Section 2 is placed below section 1 by id, so when the playing section is GONE
 * the completed one moves to the top. changeItem handles taps on items and uses selectedItem to
 * keep at most one item enlarged at a time.
 */
package com.caltavex.android.apps.view.mypuzzles;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.view.dialog.IConfirmDeleteDialogTarget;

import java.util.ArrayList;

/**
 * The puzzles tab: a "playing" section with the current puzzles above a "completed" section with
 * the finished ones. Each section starts with a title whose id (21 and 31) the first item is
 * placed below; a section without items is hidden.
 */
public abstract class MyPuzzlesView extends RelativeLayout {
    protected ArrayList<MyPuzzleItem> itemViews = new ArrayList<MyPuzzleItem>();
    protected RelativeLayout playingLayout;
    protected RelativeLayout completedLayout;
    protected MyPuzzleItem selectedItem;
    protected Class<?> playerClass;
    /**
     * Fixed at construction; items added or removed later do not change it.
     */
    private final int itemCount;

    protected MyPuzzlesView(FrameLayout.LayoutParams params, Class<?> playerClass, IConfirmDeleteDialogTarget deleteTarget) {
        super(App.context());
        setLayoutParams(params);
        this.playerClass = playerClass;

        // The playing section has no anchor and sits at the top; the completed section goes below
        // id 1.
        playingLayout = addSection(1, 0, "mypuzzles_playing", 21);
        completedLayout = addSection(2, 1, "mypuzzles_completed", 31);

        // Both sections must exist before these calls, because the subclass adds items into them.
        int playing = addActiveItems();
        int finished = addFinishedItems();
        // GONE, not INVISIBLE, so an empty section takes no space.
        if (playing == 0) {
            playingLayout.setVisibility(GONE);
        }
        if (finished == 0) {
            completedLayout.setVisibility(GONE);
        }
        itemCount = playing + finished;
    }

    private RelativeLayout addSection(int id, int belowId, String titleKey, int titleId) {
        int screenWidth = Helper.getScreenSize().x;
        RelativeLayout section = new RelativeLayout(App.context());
        LayoutParams sectionParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A belowId of 0 means no anchor.
        if (belowId != 0) {
            sectionParams.addRule(RelativeLayout.BELOW, belowId);
        }
        section.setLayoutParams(sectionParams);
        section.setId(id);

        TextView title = new TextView(App.context());
        // The title height is 9% of the screen width, 97 px on a 1080 px screen, with a 36 px left
        // padding.
        title.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(screenWidth * 0.09f)));
        // The first item of the section is placed below this id.
        title.setId(titleId);
        title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        title.setPadding(Math.round(screenWidth * 0.0333f), 0, 0, 0);
        CaltavexResourceManager.styleText(title, true, Helper.FontType.B5, Color.WHITE);
        title.setText(Helper.GetResourceString(App.context(), titleKey));
        section.addView(title);

        addView(section);
        return section;
    }

    /** Adds the current puzzles to playingLayout and returns how many were added. */
    protected abstract int addActiveItems();

    /** Adds the finished puzzles to completedLayout and returns how many were added. */
    protected abstract int addFinishedItems();

    /**
     * Enlarges the tapped item and shrinks the one enlarged before.
     */
    protected void changeItem(MyPuzzleItem item) {
        // Tapping the enlarged item again leaves it enlarged instead of shrinking it.
        if (item == selectedItem) {
            return;
        }
        // Null before the first tap, when no item is enlarged yet.
        if (selectedItem != null) {
            selectedItem.enlarge = false;
            // The old item is shrunk and rebuilt first, so only one row is ever enlarged.
            selectedItem.updatePuzzleItem();
        }
        item.enlarge = true;
        item.updatePuzzleItem();
        selectedItem = item;
    }

    public int GetItemCount() {
        return itemCount;
    }
}
