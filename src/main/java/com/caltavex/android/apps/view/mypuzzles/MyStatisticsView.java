/*
 * Builds the statistics tab as an absolutely positioned layout whose every size is a fraction of
 * the screen width, and leaves the content to subclass hooks. The constructor computes the shared
 * measurements, adds the black header strip and calls the abstract builders in a fixed order. It
 * ends with SetBeginSettings and the first highlight of the number drop-down. The two header
 * buttons toggle the level and number pickers, with at most one open at a time. Choosing a number
 * reloads the statistics through GetStatistics and FitRange, feeds the graph, repaints the number
 * buttons and closes the picker.
 */
package com.caltavex.android.apps.view.mypuzzles;

import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.general.Graph;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.PuzzleHeader;

import java.util.ArrayList;

/**
 * The statistics tab. A black header holds the legend, the level button and the button for the
 * number of puzzles; each button opens its drop-down. Below it are the info tiles and over them
 * the graph. Everything is placed with setX/setY.
 */
public abstract class MyStatisticsView extends RelativeLayout {
    /**
     * One percent of the screen width in pixels; every other measurement here is a multiple of it,
     * so the layout scales with the width alone.
     */
    protected float onePct;
    protected int screenWidth;
    protected int fillerHeight;
    protected int infoHeaderHeight;
    protected View infoHeaderView;
    protected int iconOffset;
    protected int iconWidth;
    protected int iconHeight;
    protected int buttonBarEdge;
    protected int buttonBarButtonWidth;
    /**
     * A hex colour without a leading hash; the code here always passes it through Helper.getColor
     * before use.
     */
    protected String greenColor = "6cb615";
    protected Graph statisticsGraph;
    protected ImageView infoView;
    protected ImageView showLevelView;
    protected TextView levelViewText;
    protected TextView numberViewText;
    protected RelativeLayout levelPickView;
    protected RelativeLayout numberPickView;
    protected ArrayList<ImageView> levelBtns = new ArrayList<ImageView>();
    protected ArrayList<TextView> levelTxts = new ArrayList<TextView>();
    protected ArrayList<ImageView> puzzleBtns = new ArrayList<ImageView>();
    protected ArrayList<TextView> puzzleTxts = new ArrayList<TextView>();
    protected ImageView puzzleBtnAll;
    protected ImageView puzzleBtnAllHighlight;
    protected TextView puzzleTxtAll;
    protected TextView gamesPlayedText;
    protected TextView quickestGameText;
    protected TextView hintsUsedText;
    protected TextView notesUsedText;
    /**
     * The numbers of puzzles the drop-down offers, indexed by puzzleRangeIndex; puzzleRange holds
     * the chosen value itself.
     */
    protected ArrayList<Integer> puzzleRanges;
    protected int puzzleRange;
    protected int puzzleRangeIndex;
    protected int puzzleLevel;
    /**
     * Passed unchanged to GetStatistics together with the range and the level; it stays "none"
     * until a subclass sets it.
     */
    protected String puzzleFamily = "none";
    /**
     * These counters are filled by GetStatistics and written to the tiles by UpdateStatistics;
     * globalAverage and slowestGame also go to the graph after every range change.
     */
    protected int gamesPlayed;
    protected int hintsUsed;
    protected int notesUsed;
    protected long globalAverage;
    protected long slowestGame;

    /**
     * puzzleRanges holds the numbers of puzzles the drop-down offers, starting with its first
     * button.
     */
    protected MyStatisticsView(FrameLayout.LayoutParams params, int fillerHeight, ArrayList<Integer> puzzleRanges) {
        super(App.context());
        setLayoutParams(params);
        this.fillerHeight = fillerHeight;
        this.puzzleRanges = puzzleRanges;
        // The view is as wide as its layout params, so params.width must be a real pixel width and
        // not MATCH_PARENT or WRAP_CONTENT, or every size below comes out negative.
        screenWidth = params.width;
        onePct = screenWidth / 100f;
        // At a 1080 px width onePct is 10.8, which gives a header 140 px high, icons 120 x 90 px
        // placed 23 px from the top, a bar edge of 25 px and a button slot of 327 px.
        infoHeaderHeight = Math.round(onePct * 12.96f);
        iconOffset = Math.round(onePct * 2.13f);
        iconWidth = Math.round(onePct * 11.11f);
        iconHeight = Math.round(onePct * 8.33f);
        buttonBarEdge = Math.round(onePct * 2.31f);
        buttonBarButtonWidth = Math.round(onePct * 30.25f);

        infoHeaderView = new View(App.context());
        infoHeaderView.setLayoutParams(new LayoutParams(screenWidth, infoHeaderHeight));
        infoHeaderView.setBackgroundColor(Color.BLACK);
        addView(infoHeaderView);

        // The hooks run in this order: the info tiles take their height from fillerHeight before
        // the graph does, the graph loads the statistics the drop-downs need, and SetBeginSettings
        // selects the level, which fills the tiles and the graph.
        addLegend();
        addLevelButtonLabel();
        addHeaderButtons();
        addStatisticsInfo();
        addStatisticsVisuals();
        addLevelDropDown();
        addNumberDropDown();
        SetBeginSettings();
        // An index past the numbered buttons is left alone, so whatever SetBeginSettings did to
        // the all-button stays; selectNumberButton would otherwise repaint the all-button's
        // highlight white and its text green.
        if (puzzleRangeIndex < puzzleBtns.size()) {
            selectNumberButton(puzzleRangeIndex);
        }
    }

    /** The level button, right of the level label, and the number button next to it. */
    private void addHeaderButtons() {
        // Right-aligns the level icon inside the first button slot: at 1080 px, 25 + 327 - 120 =
        // 232.
        int levelX = buttonBarEdge + buttonBarButtonWidth - iconWidth;
        showLevelView = addHeaderImage(levelX);
        levelViewText = addHeaderText(levelX);
        // Starts hidden, so the level button shows only its image.
        levelViewText.setVisibility(View.INVISIBLE);
        showLevelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pickers are read at click time, so they only need to exist once the
                // constructor has run addLevelDropDown and addNumberDropDown.
                togglePicker(levelPickView, numberPickView);
            }
        });

        // The number button starts in the second slot, one bar edge past the first: 2 * 25 + 327 =
        // 377 at 1080 px.
        int numberX = buttonBarEdge * 2 + buttonBarButtonWidth;
        ImageView numberView = addHeaderImage(numberX);
        numberView.setImageResource(Helper.GetResourceDrawableID(App.context(), "statistics_pulldown_puzzles_normal"));
        numberViewText = addHeaderText(numberX);
        numberViewText.setTextColor(Helper.getColor(greenColor));
        numberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePicker(numberPickView, levelPickView);
            }
        });
    }

    private ImageView addHeaderImage(int x) {
        ImageView image = new ImageView(App.context());
        image.setLayoutParams(new LayoutParams(iconWidth, iconHeight));
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setX(x);
        image.setY(iconOffset);
        addView(image);
        return image;
    }

    /**
     * Same size and position as addHeaderImage, so the centred text sits on top of the button
     * image at the same x.
     */
    private TextView addHeaderText(int x) {
        TextView text = new TextView(App.context());
        text.setLayoutParams(new LayoutParams(iconWidth, iconHeight));
        text.setX(x);
        text.setY(iconOffset);
        text.setGravity(Gravity.CENTER);
        CaltavexResourceManager.styleText(text, true, Helper.FontType.B5, Color.WHITE);
        addView(text);
        return text;
    }

    /**
     * Hides the other picker first, so at most one drop-down is ever open; a second tap on the
     * same button closes its picker.
     */
    private void togglePicker(View picker, View other) {
        other.setVisibility(View.INVISIBLE);
        if (picker.getVisibility() == View.VISIBLE) {
            picker.setVisibility(View.INVISIBLE);
        } else {
            picker.setVisibility(View.VISIBLE);
            Helper.bringViewToFront(picker);
        }
    }

    /** A legend line's text, right of its block; the caller sets its y. */
    protected TextView getLegendText() {
        // Starts one onePct to the right of the legend block, at the block's 58% plus its rounded
        // width plus 1%. At 1080 px that is 626.4 + 19 + 10.8 = 656.2, and the width runs to one
        // bar edge from the right: round(1080 - 656.2 - 25) = 399.
        float x = onePct * 58f + Math.round(onePct * 1.76f) + onePct;
        TextView text = new TextView(App.context());
        text.setLayoutParams(new LayoutParams(Math.round(screenWidth - x - buttonBarEdge), Math.round(onePct * 3.7f)));
        text.setX(x);
        text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        text.setSingleLine(true);
        text.setTextColor(Color.WHITE);
        return text;
    }

    /** A legend line's colour block; the caller sets its colour and y. */
    protected ImageView getLegendBlock() {
        // Same rounded size as the gap term in getLegendText, so the text always clears the block.
        int size = Math.round(onePct * 1.76f);
        ImageView block = new ImageView(App.context());
        block.setLayoutParams(new LayoutParams(size, size));
        block.setX(onePct * 58f);
        return block;
    }

    /**
     * An info tile at (x, y): the icon, the label under it and the value under that. Returns the
     * value's text view.
     */
    protected TextView addInfoIcon(int x, int y, int height, int width, int labelId, int iconId, String value) {
        // The tile is split 40/25/35 from top to bottom: for a height of 200 the icon is 80 px
        // square, the label 50 px and the value gets the remaining 70 px, so rounding never pushes
        // the parts past the tile.
        int iconSize = Math.round(height * 0.4f);
        int labelHeight = Math.round(height * 0.25f);

        ImageView icon = new ImageView(App.context());
        icon.setLayoutParams(new LayoutParams(iconSize, iconSize));
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setImageResource(iconId);
        // Centres the icon horizontally: a tile width of 300 with an 80 px icon puts it 110 px in
        // from x.
        icon.setX(x + (width - iconSize) / 2f);
        icon.setY(y);
        addView(icon);

        TextView label = addInfoText(x, y + iconSize, width, labelHeight, Helper.FontType.N2, "565656");
        label.setText(labelId);
        TextView valueText = addInfoText(x, y + iconSize + labelHeight, width, height - iconSize - labelHeight, Helper.FontType.B5, greenColor);
        valueText.setTypeface(CaltavexResourceManager.getBoldFont());
        valueText.setText(value);
        return valueText;
    }

    private TextView addInfoText(int x, int y, int width, int height, Helper.FontType size, String color) {
        TextView text = new TextView(App.context());
        text.setLayoutParams(new LayoutParams(width, height));
        text.setX(x);
        text.setY(y);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Helper.getColor(color));
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(size));
        addView(text);
        return text;
    }

    /**
     * A button of the number drop-down at column x, row y. Button amount (from 1) shows and selects
     * puzzleRanges entry amount - 1.
     */
    protected ImageView AddNumberDropDownButton(int size, int x, int y, RelativeLayout holder, final int amount) {
        ImageView btn = new ImageView(App.context());
        btn.setLayoutParams(new LayoutParams(size, size));
        btn.setScaleType(ImageView.ScaleType.FIT_XY);
        // x and y are grid cell indices, not pixels: column 2, row 1 with size 100 lands at (200,
        // 100).
        btn.setX(x * size);
        btn.setY(y * size);
        btn.setImageResource(Helper.GetResourceDrawableID(App.context(), "statistics_pulldown_puzzles_normal"));
        holder.addView(btn);

        TextView txt = new TextView(App.context());
        txt.setLayoutParams(new LayoutParams(size, size));
        txt.setX(x * size);
        txt.setY(y * size);
        txt.setGravity(Gravity.CENTER);
        CaltavexResourceManager.styleText(txt, true, Helper.FontType.B7, Helper.getColor(greenColor));
        // amount must lie between 1 and puzzleRanges.size(), or get throws
        // IndexOutOfBoundsException.
        txt.setText(Integer.toString(puzzleRanges.get(amount - 1)));
        holder.addView(txt);
        // The button itself is only returned here; selectNumberButton pairs puzzleBtns and
        // puzzleTxts by position, so the caller has to add it in the same order.
        puzzleTxts.add(txt);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                puzzleRangeIndex = amount - 1;
                puzzleRange = puzzleRanges.get(puzzleRangeIndex);
                // GetStatistics refreshes the fields first, so the global average and slowest game
                // handed to the graph below belong to the new range.
                ArrayList<PuzzleHeader> dataType = GetStatistics(puzzleRange, puzzleLevel, puzzleFamily);
                FitRange(dataType);
                statisticsGraph.SetGlobalAverage(globalAverage);
                statisticsGraph.SetGraph(dataType, new Point(1, puzzleRange), slowestGame, 80);

                selectNumberButton(puzzleRangeIndex);
                numberViewText.setText(Integer.toString(puzzleRange));
                numberPickView.setVisibility(View.INVISIBLE);
                App.trackLabel("tab-statistics", "quantity-of-puzzles", Integer.toString(puzzleRange));
            }
        });
        return btn;
    }

    /**
     * Gives button index the selected image and white text and returns every other button to the
     * normal image and green text; an index outside the list highlights none. It also repaints the
     * all-button, since a numbered choice replaces it. puzzleTxts must be at least as long as
     * puzzleBtns.
     */
    private void selectNumberButton(int index) {
        for (int i = 0; i < puzzleBtns.size(); i++) {
            String image = (i == index) ? "statistics_aw_pulldown_selected" : "statistics_pulldown_puzzles_normal";
            puzzleBtns.get(i).setImageResource(Helper.GetResourceDrawableID(App.context(), image));
            puzzleTxts.get(i).setTextColor(i == index ? Color.WHITE : Helper.getColor(greenColor));
        }
        // The all-button is optional; null means none was built.
        if (puzzleBtnAllHighlight != null) {
            puzzleBtnAllHighlight.setBackgroundColor(Color.WHITE);
            puzzleTxtAll.setTextColor(Helper.getColor(greenColor));
        }
    }

    /**
     * Loads the statistics of the newest range puzzles (0 for all) of the level and family into
     * the fields, updates the texts and returns the puzzles for the graph.
     */
    public abstract ArrayList<PuzzleHeader> GetStatistics(int range, int level, String family);

    /** Writes gamesPlayed, hintsUsed, notesUsed and the quickest times into the tiles. */
    protected abstract void UpdateStatistics();

    /** Selects the saved level and mode. */
    public abstract void SetBeginSettings();

    protected abstract void addLegend();

    protected abstract void addStatisticsVisuals();

    protected abstract void addStatisticsInfo();

    protected abstract void addLevelButtonLabel();

    protected abstract void addLevelDropDown();

    protected abstract void addNumberDropDown();

    protected abstract void FitRange(ArrayList<PuzzleHeader> dataType);

    protected abstract void FitRangeAll(ArrayList<PuzzleHeader> dataType);

    protected abstract void AddNumberDropDownButtonAll(float sizeX, float sizeY, float x, float y, RelativeLayout holder, int amount, String labelText);
}
