/*
 * Holds the state of one puzzle row and the parts that both sizes share, while updatePuzzleItem in
 * the subclass decides how the row looks. The constructor fills every field before it calls
 * updatePuzzleItem. MyPuzzlesView.changeItem then flips enlarge and calls it again to rebuild the
 * row. A small row is one line from addNormalText, coloured by whether the puzzle is finished. An
 * enlarged row uses the date, time and progress parts in addEnlargedTexts.
 */
package com.caltavex.android.apps.view.mypuzzles;

import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.PuzzleHeader;

import java.text.SimpleDateFormat;

/**
 * One row of the puzzles tab. Its id is parentId, so the next row can be placed below it. The
 * subclass builds the children in updatePuzzleItem, which runs here and again whenever the row is
 * enlarged or shrunk.
 */
public abstract class MyPuzzleItem extends RelativeLayout {
    protected boolean enlarge;
    protected boolean finished;
    protected PuzzleHeader header;
    protected int parentId;
    protected Class<?> playerClass;
    /**
     * Row height is 11.85% of the screen width: 128 px on a 1080 px screen.
     */
    protected int itemHeight;
    protected int screenWidth;
    protected int activeTextColor = Helper.getColor("565656");
    protected int playingColor = Helper.getColor("6cb615");
    protected long puzzleLevelColor = 0xFFFFFFFFL;
    protected long completedPuzzleLevelColor = 0xFF6CB615L;

    protected MyPuzzleItem(boolean enlarge, boolean finished, PuzzleHeader header, int parentId, Class<?> playerClass) {
        super(App.context());
        this.enlarge = enlarge;
        this.finished = finished;
        this.header = header;
        this.parentId = parentId;
        this.playerClass = playerClass;
        screenWidth = Helper.getScreenSize().x;
        itemHeight = Math.round(screenWidth * 0.1185f);
        setId(parentId);
        setBackgroundColor(Color.WHITE);
        updatePuzzleItem();
    }

    public abstract void updatePuzzleItem();

    protected abstract void addContinueButton();

    protected abstract void addEnlargedDateText();

    protected abstract void addEnlargedTimeText();

    protected abstract void addEnlargedProgressText();

    /**
     * Always adds date, time and progress, in that order.
     */
    protected void addEnlargedTexts() {
        addEnlargedDateText();
        addEnlargedTimeText();
        addEnlargedProgressText();
    }

    /**
     * The single line of a small row, between the status icon and the flag: last played date and
     * time played, plus the progress while the puzzle is not finished.
     */
    protected void addNormalText() {
        // The text starts after a square of one row height and a small gap: 128 + 36 = 164 px on a
        // 1080 px screen. It stops two row heights before the right edge, so its width is 1080 -
        // 164 - 256 = 660 px.
        int left = itemHeight + Math.round(screenWidth * 0.0333f);
        TextView text = new TextView(App.context());
        text.setLayoutParams(new LayoutParams(screenWidth - left - itemHeight * 2, itemHeight));
        text.setX(left);
        text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        text.setSingleLine(true);
        // Finished rows use activeTextColor and rows still in play use playingColor.
        CaltavexResourceManager.styleText(text, false, Helper.FontType.N5, finished ? activeTextColor : playingColor);
        String line = getDateString() + "   " + Helper.GetTimespanString(header.getTimePlayed());
        if (!finished) {
            // Only unfinished rows end with the fill percentage, for example "   45%".
            line += "   " + header.getFillPercentage() + "%";
        }
        text.setText(line);
        addView(text);
    }

    /**
     * "Today", "Yesterday" or the day and month the puzzle was last played.
     */
    protected String getDateString() {
        long time = header.getLastPlayedDate().getTime();
        if (DateUtils.isToday(time)) {
            return Helper.GetResourceString(App.context(), "today");
        } else if (DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS)) {
            return Helper.GetResourceString(App.context(), "yesterday");
        }
        // Older dates show only the day and month, for example "05 Mar", with no year.
        return new SimpleDateFormat("dd MMM").format(header.getLastPlayedDate());
    }
}
