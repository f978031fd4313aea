/*
 * Builds the statistics screen for the arrowword game on top of MyStatisticsView: a time graph, an
 * info panel of five counters, a pull-down of level buttons split into normal and anagram
 * sections, a puzzle-count pull-down with an "all" choice, and a row of language icons that toggle
 * which languages feed the graph. addStatisticsVisuals creates the graph, then InitStatistics
 * loads languages, levels, mode and range from ArrowwordStatisticsData (or the launching intent)
 * and builds the icons. GetStatistics then queries the data, refreshes the counters and icons, and
 * saves the current choices back. Every level, language or count click changes the shared
 * selection fields, calls GetStatistics again and redraws the graph.
 */
package com.caltavex.android.Arrowword.view.mypuzzles;

import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.Arrowword.util.ArrowwordGraph;
import com.caltavex.android.Arrowword.util.ArrowwordStatisticsData;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.model.PuzzleHeader;
import com.caltavex.android.apps.model.StatisticsLanguage;
import com.caltavex.android.apps.view.mypuzzles.MyStatisticsView;

import framework.androidonly.AndroidS;

import java.util.ArrayList;

public class ArrowwordMyStatisticsView extends MyStatisticsView {

    /**
     * Side of one square level button in pixels, set in InitStatistics; it also sizes the
     * puzzle-count picker.
     */
    protected int buttonSize;
    /**
     * Height of the green header bars above the normal and anagram button blocks in the level
     * pull-down.
     */
    protected int levelHeaderHeight;
    /**
     * Number of columns in each level button block, fixed at 5 in InitStatistics.
     */
    private int levelsX;
    /**
     * Rows per level button block, enough to hold every level in levelsX columns.
     */
    private int levelsY;
    private int btnID;
    /**
     * Side of each square language icon in pixels.
     */
    private int languageIconWidth;
    /**
     * Horizontal gap given to each language icon, half on either side, when the icon row is
     * centred.
     */
    private int languageIconOffset;

    private ArrayList<Integer> allLevels; // Holds all the possible levels, that can be played
    private ArrayList<StatisticsLanguage> allLanguages; // Holds all the possible languages that can be played
    private ArrayList<String> usedLanguages; // Holds all the languages that are currently used in the drop down and in the graph

    /**
     * One icon per entry of allLanguages, in the same order, so index i of both lists refers to
     * the same language.
     */
    private ArrayList<ImageView> languageIcons;

    /**
     * Counter tile showing quickestAnagram; created in addStatisticsInfo and refreshed in
     * UpdateStatistics.
     */
    protected TextView quickestAnagramText;

    /**
     * Fastest time for normal play; UpdateStatistics shows the no-data text when it is zero or
     * less.
     */
    private long quickestNormal;
    /**
     * Fastest time for anagram play, with the same zero-or-less no-data rule as quickestNormal.
     */
    private long quickestAnagram;

    // No initializer: the super constructor has set it already (InitStatistics, SetBeginSettings).
    private boolean showAnagram;

    /**
     * Any field of this class given an initializer would be reset after this super call returns,
     * overwriting what the base constructor's callbacks stored; languageIcons is created lazily
     * for the same reason.
     */
    public ArrowwordMyStatisticsView(FrameLayout.LayoutParams layout, int level, ArrayList<Integer> levels){
        super(layout,level,levels);
    }

    /**
     * Queries statistics for the current selection and refreshes everything that depends on it.
     * Callers must set showAnagram, puzzleLevel and puzzleRangeIndex first, because those values
     * are saved at the end. Returns the puzzle list that the caller passes to the graph.
     */
    @Override
    public ArrayList<PuzzleHeader> GetStatistics(int _range, int _level, String _family){
        ArrowwordStatisticsData statisticsData = GetArrowwordStatisticsData();
        
        notesUsed = statisticsData.GetNotesUsed(_range, _level);
        hintsUsed = statisticsData.GetTotalHintsUsed();
        
        String allFamilies = Helper.FamilyAllString;
        // usedLanguages must be filled before GetCurrentSelectedLanguages and UpdateLanguageIcons
        // run, since both filter against it.
        usedLanguages = statisticsData.GetUsedLanguages(_level, showAnagram);

        // These arguments do not depend on _range or _level, so the two quickest tiles ignore the
        // level and count picked in the pull-downs.
        quickestNormal = statisticsData.GetFastestPuzzleCompletedTimed(0, 0, "", false);
        quickestAnagram = statisticsData.GetFastestPuzzleCompletedTimed(0, 0, "", true);

        ArrayList<String> currentSelectedLanguages = GetCurrentSelectedLanguages();

        // The graph data is limited to languages that are both used and enabled; if the user has
        // switched all of them off, an empty list is passed.
        ArrayList<PuzzleHeader> dataType = statisticsData.GetPuzzleByRangeLanguageAndLevel(_range, currentSelectedLanguages, _level, showAnagram);

        // The global average is filtered by the same language list as the graph data, so the two
        // lines in the graph compare like with like.
        globalAverage = statisticsData.GetGlobalAverageByRangeLevelFamily(puzzleFamily, currentSelectedLanguages);
        gamesPlayed = statisticsData.GetTotalGamesPlayed();

        // Text views are refreshed before the icons are laid out; neither step changes the data
        // returned below.
        UpdateStatistics();
        UpdateLanguageIcons();

        // Saving here means every click path stores its latest choice without needing a separate
        // save call.
        statisticsData.SaveStatisticsSettings(allLanguages, puzzleRangeIndex, allFamilies, showAnagram, puzzleLevel);

        return dataType;
    }

    /**
     * Returns the names of languages that appear in usedLanguages and are enabled, in allLanguages
     * order. For example, with allLanguages [en, nl, de], used [en, de] and nl disabled, the
     * result is [en, de].
     */
    private ArrayList<String> GetCurrentSelectedLanguages(){
        ArrayList<String> currentSelectedLanguages = new ArrayList<String>();

        for(int i = 0; i < allLanguages.size(); i++){
            // A name repeated in allLanguages is added only once.
            if(currentSelectedLanguages.contains(allLanguages.get(i).name)) continue;
            if(usedLanguages.contains(allLanguages.get(i).name) && allLanguages.get(i).enabled)   currentSelectedLanguages.add(allLanguages.get(i).name);
        }

        return currentSelectedLanguages;
    }

    /**
     * Decides which language icons to show and centres the visible ones. If only one or no
     * language has data, every icon is hidden, since there is nothing to choose between.
     */
    private void UpdateLanguageIcons(){
        if(allLanguages != null && allLanguages.size() >0){
            if(usedLanguages.size() > 1){
                for(int i = 0; i < allLanguages.size(); i++){
                    allLanguages.get(i).Show(usedLanguages.contains(allLanguages.get(i).name));
                }
            }
            else{
                for(int i = 0; i< allLanguages.size(); i++){
                    allLanguages.get(i).Show(false);
                }
            }
        }

        //Loop through languageicons to align them inside screen.

        ArrayList<ImageView> icons = new ArrayList<ImageView>();

        // Relies on languageIcons being parallel to allLanguages, as built by AddLanguageButtons;
        // each language's visible flag decides whether its icon is shown.
        for(int i = 0; i < allLanguages.size(); i++){
            if(allLanguages.get(i).visible){
                icons.add(languageIcons.get(i));
                languageIcons.get(i).setImageResource(allLanguages.get(i).iconId);
                languageIcons.get(i).setVisibility(View.VISIBLE);
                
                Helper.bringViewToFront(languageIcons.get(i));
            }
            else{
                languageIcons.get(i).setVisibility(View.INVISIBLE);
            }
        }

        // Only visible icons are counted, so hidden ones leave no gaps in the centred row.
        for (int i = 0; i < icons.size(); i++) {
            ImageView icon = icons.get(i);
            // Worked example with screenWidth 1080, width 60, offset 30 and three icons: 3*90*0.5
            // = 135, start 540-135 = 405, icon x = 405 + 90*i + 15, giving 420, 510 and 600.
            float centreStartX = screenWidth / 2 - (Math.round((icons.size() * (languageIconWidth + languageIconOffset)) * 0.5f));
            float x = centreStartX + (languageIconWidth + languageIconOffset) * i + languageIconOffset * 0.5f;
            icon.setX(x);
        }
    }

    /**
     * Writes the current counter fields into the info tiles; zero or negative values show the
     * no-data resource string instead of a number.
     */
    @Override
    protected void UpdateStatistics(){
        // The tile views are created in addStatisticsInfo, so each one is null-checked in case
        // this runs before they exist.
        if(notesUsedText != null) notesUsedText.setText(Integer.toString(notesUsed));

        if(hintsUsedText != null) hintsUsedText.setText(Integer.toString(hintsUsed));

        if(gamesPlayedText != null){
            if(gamesPlayed > 0)
                gamesPlayedText.setText(Integer.toString(gamesPlayed));
            else
                gamesPlayedText.setText(Helper.GetResourceString(App.context(), "staticsics_no_data"));
        }

        if(quickestGameText != null){
            if(quickestNormal > 0)
                quickestGameText.setText(Helper.GetTimespanString(quickestNormal));
            else
                quickestGameText.setText(Helper.GetResourceString(App.context(),"staticsics_no_data"));
        }

        if(quickestAnagramText != null){
            if(quickestAnagram > 0)
                quickestAnagramText.setText(Helper.GetTimespanString(quickestAnagram));
            else
                quickestAnagramText.setText(Helper.GetResourceString(App.context(),"staticsics_no_data"));
        }
    }

    /**
     * The user data's statistics object must be an ArrowwordStatisticsData, or this cast throws
     * ClassCastException.
     */
    private ArrowwordStatisticsData GetArrowwordStatisticsData(){
        return ((ArrowwordStatisticsData)App.getUserData().GetStatisticsData());
    }

    /**
     * Loads the selection state and the layout sizes. It must run before GetStatistics, which
     * reads allLanguages and puzzleRange, and before the level pull-down, which reads levelsY and
     * buttonSize.
     */
    private void InitStatistics() {
        ArrowwordStatisticsData statisticsData = GetArrowwordStatisticsData();

        allLanguages = statisticsData.GetShownLanguages();
        allLevels = statisticsData.GetLevelList();

        // Intent extras override the saved choice, so a screen opened for a specific mode or level
        // starts there; the "timed" extra drives showAnagram.
        if(App.context().getIntent().hasExtra("timed"))         showAnagram =  App.context().getIntent().getExtras().getBoolean("timed");
        else                                                    showAnagram = statisticsData.IsTimedMode();
        if(App.context().getIntent().hasExtra("level"))         puzzleLevel = App.context().getIntent().getExtras().getInt("level");
        else                                                    puzzleLevel = statisticsData.GetPuzzleLevel();
        // puzzleRange holds the count value at the saved index, not the index itself.
        puzzleRangeIndex = statisticsData.GetPuzzleRangeIndex();
        puzzleRange = puzzleRanges.get(puzzleRangeIndex);

        levelHeaderHeight = Math.round(onePct * 8.24f);
        buttonSize = Math.round(onePct * 14.81f);

        levelsX = 5;
        // Rounds up so a partial last column still gets a row; for example, 12 levels in 5 columns
        // gives ceil(2.4) = 3 rows.
        levelsY = (int) Math.ceil((double) allLevels.size() / levelsX);

        languageIconWidth = Math.round(onePct * 5.65f);
        languageIconOffset = Math.round(onePct * 2.78f);

        // The header button starts with the normal image; SetBeginSettings swaps it to the anagram
        // image if that mode is restored.
        showLevelView.setImageResource(Helper.GetResourceDrawableID(App.context(),"statistics_aw_button_normal"));
        numberViewText.setText(Integer.toString(puzzleRange));

        // Icons use languageIconWidth and languageIconOffset, so they are created only after those
        // two are set above.
        AddLanguageButtons();
    }

    /**
     * Restores the saved mode and level by running the same action a click on that level button
     * would run, which highlights the button and loads the graph.
     */
    @Override
    public void SetBeginSettings() {
        if (showAnagram) {
            int index = GetIndexFromLevelAndType(true, puzzleLevel);
            ButtonActionAnagram(levelBtns.get(index), levelTxts.get(index), puzzleLevel);
        } else {
            // Level 0 means no saved level, so normal mode falls back to the first level; anagram
            // mode has no such fallback.
            if(puzzleLevel == 0) puzzleLevel = allLevels.get(0);
            int index = GetIndexFromLevelAndType(false, puzzleLevel);
            ButtonActionNormal(levelBtns.get(index), levelTxts.get(index), puzzleLevel);
        }
    }

    /**
     * addLevelButtons adds a normal button and then an anagram button for each level, so the level
     * at list position i owns button 2i and button 2i+1. For example, with levels [1, 2, 3], level
     * 3 anagram gives 5. An unknown level maps to 0 or 1, and if a level is repeated, its last
     * position wins.
     */
    private int GetIndexFromLevelAndType(boolean anagram, int level) {
        int index = 0;

        for (int i = 0; i < allLevels.size(); i++) {
            if (level == allLevels.get(i))
                index = i * 2;
        }

        if (anagram)
            index += 1;

        return index;
    }

    /**
     * Builds a drawable name from "statistics_aw". When button is false, only selected matters
     * (pull-down selected or deselected); when it is true, only normal matters (normal or anagram
     * button). For example, (true, true, false) gives statistics_aw_pulldown_selected.
     */
    private int GetButtonImageResId(boolean selected, boolean normal, boolean button) {
        String resourceID = "statistics_aw";

        if (!button) {
            if (selected) {
                resourceID += "_pulldown_selected";
            } else {
                resourceID += "_pulldown_deselected";
            }
        } else {
            if (normal) {
                resourceID += "_button_normal";
            } else {
                resourceID += "_button_anagram";
            }
        }

        return Helper.GetResourceDrawableID(App.context(), resourceID);
    }

    /**
     * Creates one square icon for a language, adds it to this view and appends it to
     * languageIcons, keeping the list parallel to allLanguages.
     */
    private ImageView AddLanguageIcon(StatisticsLanguage language) {
        final ImageView icon = new ImageView(App.context());
        icon.setLayoutParams(new RelativeLayout.LayoutParams(languageIconWidth, languageIconWidth));
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.setImageResource(language.iconId);
        icon.setVisibility((language.visible)?View.VISIBLE:View.INVISIBLE);

        this.addView(icon);

        if (languageIcons == null) languageIcons = new ArrayList<ImageView>();
        languageIcons.add(icon);

        return icon;
    }

    /**
     * The first x position centres the icons over all languages; UpdateLanguageIcons later
     * re-centres them using only the visible ones.
     */
    private void AddLanguageButtons() {
        for (int i = 0; i < allLanguages.size(); i++) {
            ImageView newLanguageIcon = AddLanguageIcon(allLanguages.get(i));
            
            float centreStartX = screenWidth / 2 - (Math.round((allLanguages.size() * (languageIconWidth + languageIconOffset)) * 0.5f));
            float x = centreStartX + (languageIconWidth + languageIconOffset) * i + languageIconOffset * 0.5f;
            
            newLanguageIcon.setX(x);

            // Places the icon row a little below the info header, over the top of the graph area.
            newLanguageIcon.setY(getY() + infoHeaderHeight + Math.round(onePct * 2.96f));

            // The loop counter is copied into a final local because the anonymous listener can
            // only capture final values.
            final int index = i;

            newLanguageIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    allLanguages.get(index).Toggle();
                                    
                    // The range is only raised to the selected count, never lowered; a larger
                    // range left by the "all" choice is kept.
                    if (puzzleRange < puzzleRanges.get(puzzleRangeIndex))
                        puzzleRange = puzzleRanges.get(puzzleRangeIndex);
                    ArrayList<PuzzleHeader> dataType = GetStatistics(puzzleRange, puzzleLevel, puzzleFamily);
                    FitRange(dataType);
                    statisticsGraph.SetGlobalAverage(globalAverage);
                    statisticsGraph.SetGraph(dataType, new Point(1, puzzleRange), slowestGame, 80);
                }
            });
        }
    }

    /**
     * Draws the legend: a pink "your average" row, and a yellow "global average" row only when
     * internet is available. It also assigns the shared iconOffset, which the pull-downs and the
     * level label read.
     */
    @Override
    protected void addLegend() {
        iconOffset = Math.round(onePct * 2.13f);
        int textOffset = Math.round(onePct * 3.33f);
        int textHeight = Math.round(onePct * 1.76f);
        // The second row sits one text offset plus one text height below the first. With onePct
        // 10: iconOffset 21, textOffset 33, textHeight 18, so legendY is 72.
        int legendY = textOffset + iconOffset + textHeight;
        float fontSize = Helper.getFontSize(Helper.FontType.B2);
        String counterText = Helper.GetResourceString(App.context(), "staticsics_your_average");

        TextView legendText = getLegendText();
        // Each label is raised by half an icon offset relative to its colour block; with
        // iconOffset 21, the text y values are 11 and 62.
        legendText.setY(iconOffset-iconOffset/2);
        legendText.setTypeface(CaltavexResourceManager.getBoldFont());
        legendText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        legendText.setText(counterText);
        this.addView(legendText);

        ImageView legendBlock = getLegendBlock();
        legendBlock.setBackgroundColor(Helper.getColor("de506e"));
        legendBlock.setY(iconOffset);
        this.addView(legendBlock);

        // The global average row is shown only when a connection exists, since that value is not
        // local.
        if (Helper.internetConnectionActive()) {
            counterText = Helper.GetResourceString(App.context(), "staticsics_global_average");

            TextView legendText2 = getLegendText();
            legendText2.setY(legendY-iconOffset/2);
            legendText2.setTypeface(CaltavexResourceManager.getBoldFont());
            legendText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            legendText2.setText(counterText);
            this.addView(legendText2);

            ImageView legendBlock2 = getLegendBlock();
            legendBlock2.setBackgroundColor(Helper.getColor("f9cf01"));
            legendBlock2.setY(legendY);
            this.addView(legendBlock2);
        }
    }

    /**
     * Builds the graph in the upper half of the filler area below the info header, then loads the
     * first data into it.
     */
    @Override
    protected void addStatisticsVisuals() {
        //Statistics Graph

        int graphWidth = screenWidth;
        // Half of the filler height minus half the header, matching the info panel height computed
        // in addStatisticsInfo.
        int graphHeight = Math.round(fillerHeight / 2f - infoHeaderHeight / 2);
        RelativeLayout.LayoutParams statisticsGraphLayout = new RelativeLayout.LayoutParams(graphWidth, graphHeight);
        statisticsGraph = new ArrowwordGraph(App.context(), graphWidth, graphHeight, 0.8f, 0.5f,this);
        statisticsGraph.setLayoutParams(statisticsGraphLayout);
        statisticsGraph.setY(getY() + infoHeaderHeight);
        statisticsGraph.SetGraphOffset(4 * onePct, 5 * onePct);
        statisticsGraph.setBackgroundColor(Color.WHITE);
        statisticsGraph.SetLinesEnabled(true, false);
        statisticsGraph.SetAxesTexts(Helper.GetResourceString(App.context(), "statistics_time"), Helper.GetResourceString(App.context(), "statistics_puzzles"));
        
        // Selection state is loaded only now, after the graph object exists, and before the first
        // query below.
        InitStatistics();

        ArrayList<PuzzleHeader> dataType = GetStatistics(puzzleRange, puzzleLevel, puzzleFamily);
        // FitRange is empty in this class, so the first graph uses the saved range unchanged.
        FitRange(dataType);

        statisticsGraph.SetGlobalAverage(globalAverage);
        statisticsGraph.SetGraph(dataType, new Point(1, puzzleRange), slowestGame, 80);

        this.addView(statisticsGraph);
    }

    @Override
    protected void addStatisticsInfo() {
        //Statistics Info

        fillerHeight = fillerHeight - buttonBarEdge;

        // fillerHeight has just been reduced by buttonBarEdge and stays reduced in the field for
        // any later reader, such as addStatisticsVisuals.
        int infoWidth = screenWidth;
        int infoHeight = Math.round(fillerHeight / 2f - infoHeaderHeight / 2);

        infoView = new ImageView(App.context());
        RelativeLayout.LayoutParams infoLayout = new RelativeLayout.LayoutParams(infoWidth, infoHeight);
        infoView.setLayoutParams(infoLayout);
        infoView.setScaleType(ImageView.ScaleType.FIT_XY);
        infoView.setBackgroundColor(Color.WHITE);
        // The panel sits right under the graph, which starts at infoHeaderHeight and is infoHeight
        // tall.
        infoView.setY(getY() + infoHeight +infoHeaderHeight);

        this.addView(infoView);

        // Three tiles go in the top row and two in the bottom row. Both rows are centred: 3.70% +
        // 3*27.78% + 2*4.63% leaves 3.70% on the right, and 19.91% + 2*27.78% + 4.63% leaves
        // 19.91%.
        int startLeftX = Math.round(onePct * 3.70f);
        int startRightX = Math.round(onePct * 19.91f);
        int itemHeight = Math.round(onePct * 18.52f);
        int itemWidth = Math.round(onePct * 27.78f);
        int offset = Math.round(onePct * 4.63f);
        // The two rows sit around the panel's middle, at 1.5 * infoHeight, with an offset gap
        // between them. With onePct 10, infoHeight 800 and header 80: topY is 1200-23-185+80 =
        // 1072 and botY is 1223+80 = 1303.
        int topY = Math.round(infoHeight * 1.5f - offset / 2 - itemHeight) + infoHeaderHeight;
        int botY = Math.round(infoHeight * 1.5f + offset / 2) + infoHeaderHeight;

        int labelText = Helper.GetResourceStringID(App.context(), "statistics_games_played");
        int icon = Helper.GetResourceDrawableID(App.context(), "statistics_aw_icon_gamesplayed");
       
        // Initial texts come from the current field values; UpdateStatistics later rewrites them,
        // including the no-data cases.
        gamesPlayedText = addInfoIcon(startLeftX, topY, itemHeight, itemWidth, labelText, icon, Integer.toString(gamesPlayed));

        labelText = Helper.GetResourceStringID(App.context(), "statistics_quickest_classic");
        icon = Helper.GetResourceDrawableID(App.context(), "statistics_aw_icon_quickest_normal");
        quickestGameText = addInfoIcon(startLeftX + itemWidth + offset, topY, itemHeight, itemWidth, labelText, icon, Helper.GetTimespanString(quickestNormal));

        labelText = Helper.GetResourceStringID(App.context(), "statistics_quickest_anagram");
        icon = Helper.GetResourceDrawableID(App.context(), "statistics_aw_icon_quickest_anagram");
        quickestAnagramText = addInfoIcon(startLeftX + itemWidth * 2 + offset * 2, topY, itemHeight, itemWidth, labelText, icon, Helper.GetTimespanString(quickestAnagram));

        labelText = Helper.GetResourceStringID(App.context(), "statistics_total_hints_used");
        icon = Helper.GetResourceDrawableID(App.context(), "statistics_shared_icon_hint");
        hintsUsedText = addInfoIcon(startRightX, botY, itemHeight, itemWidth, labelText, icon,Integer.toString(hintsUsed));

        labelText = Helper.GetResourceStringID(App.context(), "statistics_total_notes_used");
        icon = Helper.GetResourceDrawableID(App.context(), "statistics_aw_icon_notesused");
        notesUsedText = addInfoIcon(startRightX + itemWidth + offset, botY, itemHeight, itemWidth, labelText, icon, Integer.toString(notesUsed));
    }

    /**
     * Used by the "all" choice: the x range is the number of puzzles, but at least 10. For
     * example, 4 puzzles gives 10 and 23 puzzles gives 23.
     */
    @Override
    protected void FitRangeAll(ArrayList<PuzzleHeader> dataType){
        if(dataType.size() < 10){
            puzzleRange = 10;
        } else {
            puzzleRange = dataType.size();
        }
    }

    /**
     * Intentionally empty, so every call in this class leaves puzzleRange as the selection set it.
     */
    @Override
    protected void FitRange(ArrayList<PuzzleHeader> dataType){
    }

    /**
     * Adds the green "normal" header bar across the top of the level pull-down, with a square icon
     * laid over its left end.
     */
    private void addLevelNormalHeader(int width){
        RelativeLayout.LayoutParams headerLayout = new RelativeLayout.LayoutParams(width, levelHeaderHeight);
        final TextView normalHeader = new TextView(App.context());
        normalHeader.setLayoutParams(headerLayout);
        normalHeader.setGravity(Gravity.CENTER);
        normalHeader.setTextColor(Color.WHITE);
        normalHeader.setBackgroundColor(Helper.getColor("55910f"));
        normalHeader.setText(Helper.GetResourceString(App.context(), "statisticsscreen_pulldownmenu_normal"));
        normalHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.N5));
        levelPickView.addView(normalHeader);

        RelativeLayout.LayoutParams headerIconLayout = new RelativeLayout.LayoutParams(levelHeaderHeight, levelHeaderHeight);
        ImageView normalHeaderIcon = new ImageView(App.context());
        normalHeaderIcon.setLayoutParams(headerIconLayout);
        normalHeaderIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        normalHeaderIcon.setImageResource(Helper.GetResourceDrawableID(App.context(), "statistics_aw_pulldown_baricon_normal"));
        levelPickView.addView(normalHeaderIcon);
    }

    /**
     * Adds the "anagram" header bar directly below the normal button block.
     */
    private void addLevelAnagramHeader(int width){
        // One header plus levelsY button rows. With header 82, buttonSize 148 and 3 rows: 82 + 444
        // = 526.
        int levelAnagramHeaderMarginTop = levelHeaderHeight + buttonSize * levelsY;
        RelativeLayout.LayoutParams headerLayout = new RelativeLayout.LayoutParams(width, levelHeaderHeight);
        headerLayout.setMargins(0,levelAnagramHeaderMarginTop,0,0);
        final TextView anagramHeader = new TextView(App.context());
        anagramHeader.setLayoutParams(headerLayout);
        anagramHeader.setGravity(Gravity.CENTER);
        anagramHeader.setTextColor(Color.WHITE);
        anagramHeader.setBackgroundColor(Helper.getColor("55910f"));
        anagramHeader.setText(Helper.GetResourceString(App.context(), "statisticsscreen_pulldownmenu_anagram"));
        anagramHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.N5));
        levelPickView.addView(anagramHeader);

        RelativeLayout.LayoutParams headerIconLayout = new RelativeLayout.LayoutParams(levelHeaderHeight, levelHeaderHeight);
        headerIconLayout.setMargins(0,levelAnagramHeaderMarginTop,0,0);
        ImageView anagramHeaderIcon = new ImageView(App.context());
        anagramHeaderIcon.setLayoutParams(headerIconLayout);
        anagramHeaderIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        anagramHeaderIcon.setImageResource(Helper.GetResourceDrawableID(App.context(), "statistics_aw_pulldown_baricon_anagram"));
        levelPickView.addView(anagramHeaderIcon);
    }

    /**
     * Fills each column top to bottom before moving right, adding a normal and an anagram button
     * per level. The labelled break leaves both loops after the last level. With 12 levels in 5 by
     * 3, columns 0 to 3 are filled and column 4 stays empty; with no levels, levelsY is 0 and
     * nothing is added.
     */
    private void addLevelButtons(){
        int btnIt = 0;
        int maxLevels = allLevels.size();

        columns:
        for (int x = 0; x < levelsX; x++) {
            for (int y = 0; y < levelsY; y++) {
                AddLevelDropDownButtonNormal(buttonSize, x, y, levelPickView, btnIt);
                AddLevelDropDownButtonAnagram(buttonSize, x, y, levelPickView, btnIt);
                if(btnIt < maxLevels - 1)
                    btnIt++;
                else
                    break columns;
            }
        }
    }

    /**
     * Adds the right-aligned "show type" label beside the level button in the button bar.
     */
    @Override
    protected void addLevelButtonLabel(){
        TextView levelLabel = new TextView(AndroidS.context);
        RelativeLayout.LayoutParams levelLabelLayout = new RelativeLayout.LayoutParams(buttonBarButtonWidth - iconWidth, iconHeight);
        levelLabel.setLayoutParams(levelLabelLayout);
        levelLabel.setX(buttonBarEdge - iconOffset);
        levelLabel.setY(iconOffset);
        levelLabel.setGravity(Gravity.RIGHT);
        levelLabel.setTextColor(Color.WHITE);
        levelLabel.setText(Helper.GetResourceString(App.context(), "staticsics_show_type"));
        levelLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.N4));

        this.addView(levelLabel);
    }

    /**
     * Builds the level pull-down: a normal section and an anagram section, each a header over
     * levelsY rows of levelsX buttons.
     */
    @Override
    protected void addLevelDropDown(){
        // Two headers plus two button blocks; with header 82, buttonSize 148 and 3 rows this is
        // 164 + 888 = 1052.
        int levelPickWidth = levelsX * buttonSize;
        int levelPickHeight = levelHeaderHeight * 2 + buttonSize * levelsY * 2;

        levelViewText.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams levelPickLayout = new RelativeLayout.LayoutParams(levelsX * buttonSize, levelPickHeight);

        levelPickView = new RelativeLayout(App.context());
        levelPickView.setLayoutParams(levelPickLayout);
        levelPickView.setBackgroundColor(Helper.getColor(greenColor));
        // Centred on the screen, shifted left by half the shared iconOffset set in addLegend.
        levelPickView.setX(screenWidth / 2 - levelPickWidth / 2 - iconOffset/2);
        levelPickView.setY(infoHeaderView.getY() + infoHeaderHeight);
        this.addView(levelPickView);
        // Starts hidden; both button actions hide it again after a level is picked.
        levelPickView.setVisibility(View.INVISIBLE);

        Helper.bringViewToFront(levelPickView);

        // Headers are added before the buttons, so the buttons are drawn over them wherever they
        // overlap.
        addLevelNormalHeader(levelPickWidth);
        addLevelAnagramHeader(levelPickWidth);
        addLevelButtons();
    }

    // Used For Anagram
    protected void AddLevelDropDownButtonAnagram(int size, int x, int y, RelativeLayout holder, final int btnIt) {
        // Anagram buttons start below both headers and the normal block; with the numbers above,
        // this is 444 + 164 = 608, right after the anagram header ends at 526 + 82.
        int offsetY = (buttonSize * levelsY)+levelHeaderHeight*2;

        final ImageView btn = new ImageView(App.context());
        RelativeLayout.LayoutParams btnLayout = new RelativeLayout.LayoutParams(Math.round(size), Math.round(size));
        btn.setLayoutParams(btnLayout);
        btn.setScaleType(ImageView.ScaleType.FIT_XY);
        btn.setX(x * size);
        btn.setY(offsetY + y * size);
        btn.setImageResource(GetButtonImageResId(false, false, false));

        holder.addView(btn);

        final TextView btnTxt = new TextView(AndroidS.context);
        // The label shares the button's layout params and is nudged down by half onePct to centre
        // the digits visually.
        btnTxt.setLayoutParams(btnLayout);
        btnTxt.setX(x * size);
        btnTxt.setY(offsetY + y * size + onePct / 2f);
        btnTxt.setGravity(Gravity.CENTER);
        btnTxt.setTextColor(Helper.getColor("6cb615"));
        btnTxt.setText(String.valueOf(allLevels.get(btnIt)));
        btnTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B7));
        btnTxt.setTypeface(CaltavexResourceManager.getBoldFont());

        holder.addView(btnTxt);

        // The add order (normal first, then anagram per level) is what GetIndexFromLevelAndType
        // relies on.
        levelBtns.add(btn);
        levelTxts.add(btnTxt);

        final int level = allLevels.get(btnIt);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ButtonActionAnagram(btn, btnTxt, level);
            }
        });
    }

    /**
     * Switches to anagram mode for the given level and redraws. showAnagram and puzzleLevel must
     * be set before GetStatistics, because that call queries by and saves them.
     */
    private void ButtonActionAnagram(ImageView btn,TextView btnTxt,int level){
        showAnagram = true;
        puzzleLevel = level;
        puzzleFamily = "none";
        // Raises the range back to at least the selected count, for example after the "all" choice
        // left it smaller.
        if (puzzleRange < puzzleRanges.get(puzzleRangeIndex))
            puzzleRange = puzzleRanges.get(puzzleRangeIndex);
        ArrayList<PuzzleHeader> dataType = GetStatistics(puzzleRange, puzzleLevel, puzzleFamily);
        FitRange(dataType);
        statisticsGraph.SetGlobalAverage(globalAverage);
        statisticsGraph.SetGraph(dataType, new Point(1, puzzleRange), slowestGame, 80);

        // Clears every level button before highlighting this one, so only one stays selected.
        deSelect();

        // With button false, the normal flag is ignored, so this is the same selected pull-down
        // image as in normal mode.
        btn.setImageResource(GetButtonImageResId(true, true, false));
        btnTxt.setTextColor(Color.WHITE);

        showLevelView.setImageResource(Helper.GetResourceDrawableID(App.context(), "statistics_aw_button_anagram"));

        levelPickView.setVisibility(View.INVISIBLE);

        String levelString = String.valueOf(level);

        levelViewText.setText(levelString);

        App.trackLabel("tab-statistics", "show-level", "countdown-" + Helper.StringToName(puzzleFamily));
    }

    /**
     * Places a normal-mode level button and its number label in the block just under the normal
     * header.
     */
    protected void AddLevelDropDownButtonNormal(int size, int x, int y, RelativeLayout holder, final int btnIt) {
        final ImageView btn = new ImageView(App.context());
        RelativeLayout.LayoutParams btnLayout = new RelativeLayout.LayoutParams(Math.round(size), Math.round(size));
        btn.setLayoutParams(btnLayout);
        btn.setScaleType(ImageView.ScaleType.FIT_XY);
        btn.setX(x * size);
        btn.setY(levelHeaderHeight + y * size);
        btn.setImageResource(GetButtonImageResId(false, false, false));

        holder.addView(btn);

        final TextView btnTxt = new TextView(AndroidS.context);
        btnTxt.setLayoutParams(btnLayout);
        btnTxt.setX(x * size);
        btnTxt.setY(levelHeaderHeight + y * size + onePct / 2f);
        btnTxt.setGravity(Gravity.CENTER);
        btnTxt.setTextColor(Helper.getColor("6cb615"));
        btnTxt.setText(String.valueOf(allLevels.get(btnIt)));
        btnTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B7));
        btnTxt.setTypeface(CaltavexResourceManager.getBoldFont());

        holder.addView(btnTxt);

        // Stored in the same lists as the anagram buttons; see GetIndexFromLevelAndType for the
        // pairing.
        levelBtns.add(btn);
        levelTxts.add(btnTxt);

        final int level = allLevels.get(btnIt);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ButtonActionNormal(btn, btnTxt, level);
            }
        });
    }

    /**
     * Normal-mode counterpart of ButtonActionAnagram: same order of steps, but with the normal
     * header image and tracking label.
     */
    private void ButtonActionNormal(ImageView btn, TextView btnTxt,int level){
        showAnagram = false;
        puzzleLevel = level;
        puzzleFamily = "none";
        if (puzzleRange < puzzleRanges.get(puzzleRangeIndex))
            puzzleRange = puzzleRanges.get(puzzleRangeIndex);
        ArrayList<PuzzleHeader> dataType = GetStatistics(puzzleRange, puzzleLevel, puzzleFamily);
        FitRange(dataType);
        statisticsGraph.SetGlobalAverage(globalAverage);
        statisticsGraph.SetGraph(dataType, new Point(1, puzzleRange), slowestGame, 80);

        deSelect();

        btn.setImageResource(GetButtonImageResId(true, false, false));
        btnTxt.setTextColor(Color.WHITE);

        showLevelView.setImageResource(Helper.GetResourceDrawableID(App.context(), "statistics_aw_button_normal"));

        levelPickView.setVisibility(View.INVISIBLE);

        String levelString = String.valueOf(level);

        levelViewText.setText(levelString);

        App.trackLabel("tab-statistics", "show-level", "normal" + Helper.StringToName(puzzleFamily));
    }

    /**
     * Resets every level button to the deselected image and green text.
     */
    protected void deSelect() {
        for (int i = 0; i < levelBtns.size(); i++) {
            levelBtns.get(i).setImageResource(GetButtonImageResId(false, false, false));
            levelTxts.get(i).setTextColor(Helper.getColor("6cb615"));
        }
    }

    /**
     * Builds the puzzle-count pull-down: one row of three count buttons, numbered 1 to 3, and
     * below it a wide "all" button.
     */
    @Override
    protected void addNumberDropDown(){
        int i = 0, width = 3, height = 1;

        numberPickView = new RelativeLayout(App.context());
        int pickerWidth = Math.round(buttonSize * 3);
        int pickerHeight = Math.round(buttonSize * 2);
        RelativeLayout.LayoutParams pickSizeLayout = new RelativeLayout.LayoutParams(pickerWidth, pickerHeight);
        numberPickView.setLayoutParams(pickSizeLayout);
        numberPickView.setBackgroundColor(Helper.getColor("6cb615"));
        numberPickView.setX(screenWidth / 2 - pickerWidth / 2 - iconOffset/2);
        numberPickView.setY(infoHeaderView.getY() + infoHeaderHeight);
        this.addView(numberPickView);
        numberPickView.setVisibility(View.INVISIBLE);

        Helper.bringViewToFront(numberPickView);

        // With width 3 and height 1, i takes the values 1, 2 and 3, so it ends at 3 and the "all"
        // button receives 4.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                i = x + y * width + 1;
                puzzleBtns.add(AddNumberDropDownButton(Math.round(buttonSize), x, y, numberPickView, i));
            }
        }

        // Computes the "all" button geometry. With onePct 10: buttonSize 148, btnWidth 185,
        // btnHeight 83, w 37, startX 444 - 74 = 370.
        int btnWidth = Math.round(18.52f * onePct);
        int btnHeight = Math.round(8.33f * onePct);
        int w = btnWidth - buttonSize;
        int startX = Math.round(buttonSize * 3 - (w*2));
        String labelText = Helper.GetResourceString(App.context(), "statistics_pulldownmenu_all");
        // The arguments land in the order (sizeX, sizeY, x, y), so the button is 370 by 83 at x 37
        // and y 185, centred in the 444-wide picker, inside its 296-pixel height.
        AddNumberDropDownButtonAll(startX, btnHeight, w, btnWidth, numberPickView, i + 1, labelText);
    }

    /**
     * Builds the "all" choice from three layers: a white base, a highlight inset by half onePct on
     * each side, and the label on top.
     */
    @Override
    protected void AddNumberDropDownButtonAll(float sizeX, float sizeY, float x, float y, RelativeLayout holder, final int amount, String labelText) {
        puzzleBtnAll = new ImageView(App.context());
        RelativeLayout.LayoutParams btnAllLayout = new RelativeLayout.LayoutParams(Math.round(sizeX), Math.round(sizeY));
        puzzleBtnAll.setLayoutParams(btnAllLayout);
        puzzleBtnAll.setScaleType(ImageView.ScaleType.FIT_XY);
        puzzleBtnAll.setX(x);
        puzzleBtnAll.setY(y);
        puzzleBtnAll.setBackgroundColor(Color.WHITE);

        holder.addView(puzzleBtnAll);

        puzzleBtnAllHighlight = new ImageView(App.context());
        RelativeLayout.LayoutParams btnAllHighlightLayout = new RelativeLayout.LayoutParams(Math.round(sizeX - onePct), Math.round(sizeY - onePct));
        puzzleBtnAllHighlight.setLayoutParams(btnAllHighlightLayout);
        puzzleBtnAllHighlight.setScaleType(ImageView.ScaleType.FIT_XY);
        puzzleBtnAllHighlight.setX(x + onePct * 0.5f);
        puzzleBtnAllHighlight.setY(y + onePct * 0.5f);
        puzzleBtnAllHighlight.setBackgroundColor(Color.WHITE);

        holder.addView(puzzleBtnAllHighlight);

        puzzleTxtAll = new TextView(App.context());
        puzzleTxtAll.setLayoutParams(btnAllLayout);
        puzzleTxtAll.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B2));
        puzzleTxtAll.setX(x);
        puzzleTxtAll.setY(y);
        puzzleTxtAll.setGravity(Gravity.CENTER);
        puzzleTxtAll.setTextColor(Helper.getColor("6cb615"));
        puzzleTxtAll.setText(labelText);

        holder.addView(puzzleTxtAll);

        // Shows every puzzle instead of a fixed count and marks "all" as the only active choice in
        // the picker.
        puzzleBtnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With amount 4 from addNumberDropDown, this sets puzzleRangeIndex to 2;
                // GetStatistics then saves it.
                puzzleRangeIndex = amount - 2;
                // A range of 0 is passed for this query; FitRangeAll then sets puzzleRange from
                // the number of puzzles returned.
                ArrayList<PuzzleHeader> dataType = GetStatistics(0, puzzleLevel, puzzleFamily);
                FitRangeAll(dataType);
                statisticsGraph.SetGlobalAverage(globalAverage);
                statisticsGraph.SetGraph(dataType, new Point(1, puzzleRange), slowestGame, 80);

                // Resets the numbered count buttons so that only "all" looks selected.
                for (int i = 0; i < puzzleBtns.size(); i++) {
                    puzzleBtns.get(i).setImageResource(Helper.GetResourceDrawableID(App.context(), "statistics_pulldown_puzzles_normal"));

                    puzzleTxts.get(i).setTextColor(Helper.getColor("6cb615"));
                }

                puzzleTxtAll.setTextColor(Color.WHITE);

                puzzleBtnAllHighlight.setBackgroundColor(Helper.getColor("6cb615"));

                numberViewText.setText("*");

                numberPickView.setVisibility(View.INVISIBLE);
                App.trackLabel("tab-statistics", "quantity-of-puzzles", "show-all");
            }
        });
    }
}
