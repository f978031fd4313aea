/*
 * Lays out a summary of a played puzzle as a two-column grid of bold grey text. The last-played
 * date and game mode are on the first row, the time played on the second and the hint count on the
 * third. The constructor stores the header and puzzle, computes the grid in init, then adds six
 * TextViews, each given absolute margins by getTextView. Row tops come from a quarter of the given
 * panel height, and the label and value columns from fixed fractions of the screen width.
 */
package com.caltavex.android.Arrowword.view.playerscreen;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.Arrowword.model.Arrowword;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.model.PuzzleHeader;

import java.text.SimpleDateFormat;

public class PuzzleViewerInfoPanel extends RelativeLayout{
	private final PuzzleHeader header;
	private final Arrowword arrowword;
	private final int panelHeight;

	private int screenWidth;
	private int labelX;
	private int valueX;
	private int rowHeight;


	public PuzzleViewerInfoPanel(Context context, int height, PuzzleHeader h, Arrowword aw){
		super(context);

		header = h;
		arrowword = aw;
		panelHeight = height;
		// Must run before the add calls, which read rowHeight, labelX, valueX and screenWidth.
		init();

		addDateText();
		addTimeLabel();
		addHintsLabel();
		addModeText();
		addTimeValue();
		addHintsValue();
	}

	private void init(){
		screenWidth = Helper.getScreenSize().x;

		// A 1080 px screen gives labelX 75 and valueX 580; a 400 px panel gives rowHeight 100, so
		// the rows start at 50, 150 and 250.
		labelX = Math.round(0.069f * screenWidth);
		valueX = Math.round(0.537f * screenWidth);
		rowHeight = panelHeight / 4;
	}

	private void addDateText() {
		int y = Math.round(0.5f * rowHeight);

		TextView textView = getTextView(labelX, y);
		textView.setText(getDateString());
		addView(textView);
	}

	private void addModeText() {
		int y = Math.round(0.5f * rowHeight);

		TextView textView = getTextView(valueX, y);
		textView.setText(arrowword.isAnagramMode ? Helper.GetResourceString(App.context(), "aw_gamemode_anagram") : Helper.GetResourceString(App.context(), "aw_gamemode_normal"));
		addView(textView);
	}

	private void addTimeLabel(){
		int y = Math.round(1.5f * rowHeight);

		TextView textView = getTextView(labelX, y);
		textView.setText(Helper.GetResourceString(App.context(), "endscreen_time"));
		addView(textView);
	}

	private void addTimeValue(){
		int y = Math.round(1.5f * rowHeight);

		TextView textView = getTextView(valueX, y);
		textView.setText(Helper.GetTimespanString(header.getTimePlayed()));
		addView(textView);
	}

	private void addHintsLabel(){
		int y = Math.round(2.5f * rowHeight);

		TextView textView = getTextView(labelX, y);
		textView.setText(Helper.GetResourceString(App.context(), "endscreen_hints_used"));
		addView(textView);
	}

	private void addHintsValue() {
		int y = Math.round(2.5f * rowHeight);

		TextView textView = getTextView(valueX, y);
		textView.setText(Integer.toString(arrowword.getHintsUsedCount()));
		addView(textView);
	}

	private TextView getTextView(int x, int y){
		TextView textView = new TextView(this.getContext());

		// Each text box is half the screen wide and one row high, with its text left-aligned and
		// vertically centred.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth / 2, rowHeight);
		layoutParams.setMargins(x, y, 0, 0);
		
		textView.setLayoutParams(layoutParams);
		textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B6));
		textView.setTypeface(CaltavexResourceManager.getBoldFont());
		textView.setTextColor(Helper.getColor("a1a1a1"));

		return textView;
	}

	/**
	 * Shows today or yesterday from resources, otherwise the day and short month in the default
	 * locale. Yesterday is detected by adding one day to the last-played time: a game at 23:00
	 * yesterday plus 24 hours is 23:00 today.
	 */
	protected String getDateString() {
		SimpleDateFormat df = new SimpleDateFormat("dd MMM");

		if (DateUtils.isToday(header.getLastPlayedDate().getTime())) {
			return Helper.GetResourceString(App.context(), "today");
		} else if (DateUtils.isToday(header.getLastPlayedDate().getTime() + DateUtils.DAY_IN_MILLIS)) {
			return Helper.GetResourceString(App.context(), "yesterday");
		} else {
			return df.format(header.getLastPlayedDate());
		}
	}
}
