/*
 * Renders one row of the puzzle list. The enlarged form has a header bar with mode text, a play
 * button, a mascot level icon, and date, time and progress texts. The compact form has a status
 * icon, or a view button once the puzzle is finished. updatePuzzleItem drives every build: it
 * loads the puzzle's level and language once, recomputes all sizes as fractions of screenWidth,
 * removes the old children and adds new ones in a fixed order. The play and view buttons both
 * store the puzzle id with App before starting a player activity.
 */
package com.caltavex.android.Arrowword.view.mypuzzles;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.Arrowword.activity.PlayerActivity;
import com.caltavex.android.Arrowword.model.Arrowword;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.Helper.FontType;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.model.PuzzleHeader;
import com.caltavex.android.apps.view.FontFitTextView;
import com.caltavex.android.apps.view.mypuzzles.MyPuzzleItem;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

@SuppressLint("ViewConstructor")
public class ArrowwordMyPuzzleItem extends MyPuzzleItem {

	/**
	 * continueButtonWidth, textLeftBuffer and leftColumnTextX are set only by adjustValues, so
	 * they stay 0 until updatePuzzleItem has run once.
	 */
	private int continueButtonWidth;
	private int textLeftBuffer;
	private int leftColumnTextX;
	/**
	 * Filled on the first update and reused afterwards; this class only reads its level and
	 * language.
	 */
	private Arrowword arrowword;
	
	public ArrowwordMyPuzzleItem(boolean enlarge, boolean finished, PuzzleHeader item, int parentId, Class playerClass) {
		super(enlarge, finished, item, parentId, playerClass);
	}
	
	/**
	 * The order matters. setArrowword must run before addLevelDisplay and addLanguageFlag, which
	 * read arrowword. adjustValues must run before any add method, because they all read
	 * itemHeight and the widths it computes.
	 */
	public void updatePuzzleItem() {
		

		if (arrowword == null)
			setArrowword();
		
		adjustValues();
		
		// Clearing first lets repeated calls rebuild the row, for example after the enlarge flag
		// changes, instead of stacking duplicate children.
		removeAllViews();
	
		if (enlarge)
			addTypeHeaderBar();
		
		if (enlarge)
			addTypeHeaderText();
		
		addLevelDisplay();
		addLanguageFlag();
		

		if (enlarge) {

			addContinueButton();
			addEnlargedTexts();
		
		}
		else {

			// Compact active rows get the continue icon and finished rows get the clickable view
			// button. Both are placed at the row's top-left, opposite the right-aligned level
			// icon.
			if (!finished)
				addTypeIcon();
			else
				addViewButton();
			
			addNormalText();
			
		}
		
	
	}
	
	/**
	 * First tries the stored puzzle from App.LoadPuzzle. Only when that returns null does it parse
	 * the puzzle XML, reading just two attributes of the root element into a fresh Arrowword.
	 */
	private void setArrowword() {
		
		int id = header.getPuzzleId();
		
		arrowword = (Arrowword)App.LoadPuzzle(id);
		
		if (arrowword == null) {
			
			String xml = App.getPuzzleXml(id);
			
			// This is assigned before parsing, so arrowword is already non-null when a parse
			// failure returns early. A null XML string also ends up in the catch, because getBytes
			// is called inside the try.
			arrowword = new Arrowword();
			
			Document doc = null;
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			try {

				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				doc = dBuilder.parse(new ByteArrayInputStream(xml.getBytes()));

			} catch (Exception e) {
				// Without a readable puzzle XML the defaults stay in place.
				return;
			}
			
			Node n = doc.getFirstChild();
			
			// Level comes from the "difficulty" attribute, language from "languagecode"; a missing
			// attribute leaves the default in place.
			Node level = n.getAttributes().getNamedItem("difficulty");
			if (level != null)
				arrowword.level = level.getNodeValue();
			Node language = n.getAttributes().getNamedItem("languagecode");
			
			if (language != null)
				arrowword.language = language.getNodeValue();
		}
	
	}
	
	@Override
	protected void addEnlargedTexts() {
		
		super.addEnlargedTexts();

	}
	
	/**
	 * Worked numbers for a 1080 px screen: an enlarged row has itemHeight round(281.02) = 281 and
	 * a compact row round(127.98) = 128. continueButtonWidth = 280, textLeftBuffer = 36, and
	 * leftColumnTextX = 316.
	 */
	private void adjustValues() {
		
		// adjust itemHeight, continueButtonWidth, textLeftBuffer, leftColumnTextX
		if (enlarge)
			itemHeight = Math.round(screenWidth * 0.2602f);
		else
			itemHeight = Math.round(screenWidth * 0.1185f);
		
		continueButtonWidth = Math.round(screenWidth * 0.2593f);
		textLeftBuffer = Math.round(screenWidth * 0.0333f);
		leftColumnTextX = continueButtonWidth + textLeftBuffer;
		
		// adjust layout
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
		// The params are mutated after being set. The BELOW rule places this row under the view
		// whose id is parentId-1, and the top margin is 2% of the height, for example round(5.62)
		// = 6 px for a 281 px row.
		setLayoutParams(params);
		params.addRule(RelativeLayout.BELOW, parentId-1);
		params.setMargins(0, Math.round(itemHeight*0.02f), 0, 0);
		getLayoutParams().height = itemHeight;
		
	}
	
	/**
	 * The button is continueButtonWidth wide and as tall as the row, aligned to the left.
	 * Everything to its right, from the header bar to the texts, starts at or after its width.
	 */
	@Override
	protected void addContinueButton() {

		ImageView continueButton = new ImageView(App.context());
		continueButton.setSoundEffectsEnabled(false);

		LayoutParams params = new LayoutParams(continueButtonWidth, itemHeight);
		continueButton.setLayoutParams(params);
		continueButton.setScaleType(ScaleType.FIT_XY);
		continueButton.setBackgroundColor(0xFFFF0000);
		
		// Read once while the row is built, and final so the click listener can capture it. A
		// later change to the header's timed flag only takes effect after the row is rebuilt.
		final boolean isTimed = header.GetTimed();
		String resourceName = "button_play_big";
		continueButton.setImageResource(Helper.GetResourceDrawableID(App.context(), resourceName));
		
		continueButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Three tracking labels are possible: a timed puzzle that has failed gives
				// "restart-countdown", a timed puzzle that has not failed gives
				// "continue-countdown", and an untimed one gives "continue-normal".
				String ga = (isTimed) ? (header.isHasFailed() ? "restart-countdown" : "continue-countdown") : "continue-normal";
				App.trackAction("tab-my-puzzles", ga);
				App.setCurrentItemId(header.getPuzzleId());
				Intent intent = new Intent(App.context(), playerClass);
				intent.putExtra("isAnagramMode", isTimed);
				App.context().startActivity(intent);
				
			}
			
		});

		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		addView(continueButton);
		
	}
	
	/**
	 * The grey bar covers the area right of the play button: on a 1080 px screen it is 800 px wide
	 * and round(81.97) = 82 px tall, starting at x = 280.
	 */
	private void addTypeHeaderBar() {
		
		int headerBarWidth = Math.round((screenWidth - continueButtonWidth));
		int headerBarHeight = Math.round(screenWidth*0.0759f);
		
		LayoutParams params = new LayoutParams(headerBarWidth, headerBarHeight); 
		View headerBar = new View(App.context());
		headerBar.setLayoutParams(params);
		headerBar.setBackgroundColor(Color.parseColor("#e4e4e4"));
		headerBar.setX(continueButtonWidth);

		addView(headerBar);
		
	}
	
	private void addTypeHeaderText() {
		
		
		int headerBarWidth = Math.round((screenWidth - continueButtonWidth));
		int headerBarHeight = Math.round(screenWidth*0.0759f);
		// Add anagram/normal text
		LayoutParams params = new LayoutParams(headerBarWidth, headerBarHeight);
		FontFitTextView modeText = new FontFitTextView(App.context());
		modeText.setLayoutParams(params);
		modeText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		modeText.setTypeface(CaltavexResourceManager.getDefaultFont());
		modeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,Helper.getFontSize(FontType.N5));
		modeText.setTextColor(Color.parseColor("#565656"));

		// Timed puzzles are labelled with the anagram mode string and all others with the normal
		// mode string, both looked up by resource name.
		if (header.GetTimed()) 
			modeText.setText(Helper.GetResourceString(App.context(), "aw_gamemode_anagram"));
		else 
			modeText.setText(Helper.GetResourceString(App.context(), "aw_gamemode_normal"));
		
		modeText.setX(leftColumnTextX);
		addView(modeText);
		
	}
	
	@Override
	protected void addEnlargedDateText() {
		
		// The text fits between the left column and the right-aligned level icon, with a buffer on
		// each side. On 1080 px with an enlarged row: 1080 - 280 - 281 - 72 = 447 px wide, and 281
		// / 4 = 70 px tall (integer division, so Math.round changes nothing).
		int width = Math.round(screenWidth - continueButtonWidth - itemHeight - (textLeftBuffer * 2));
		int height = Math.round(itemHeight / 4);
		// textY is the vertical offset: the date sits at 108 px, the time below it at 198 px on a
		// 1080 px screen.
		int textY = Math.round((screenWidth*0.1f));

		LayoutParams params = new LayoutParams(width, height);
		TextView text = new TextView(App.context());
		text.setLayoutParams(params);
		text.setText(getDateString());
		text.setTypeface(CaltavexResourceManager.getDefaultFont());
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX,Helper.getFontSize(FontType.N5));
		text.setTextColor(activeTextColor);
		text.setGravity(Gravity.TOP | Gravity.LEFT);
		text.setY(textY);
		text.setX(leftColumnTextX);
		addView(text);
		
	}

	@Override
	protected void addEnlargedTimeText() {
		
		// The time comes from the header's played time, formatted by Helper. It sits on the line
		// below the date, at the same x and with a smaller font.
		String timeString = Helper.GetTimespanString(header.getTimePlayed());

		int width = Math.round(screenWidth - continueButtonWidth - itemHeight - (textLeftBuffer * 2));
		int height = Math.round(itemHeight / 4);
		int textY = Math.round((screenWidth*0.1835f));

		LayoutParams params = new LayoutParams(width, height);
		FontFitTextView text = new FontFitTextView(App.context());
		text.setLayoutParams(params);
		text.setTypeface(CaltavexResourceManager.getDefaultFont());
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(FontType.N6));
		text.setTextColor(activeTextColor);
		text.setGravity(Gravity.TOP | Gravity.LEFT);
		text.setText(timeString);
		addView(text);
		text.setY(textY);
		text.setX(leftColumnTextX);
		
	}
	
	@Override
	protected void addEnlargedProgressText() {
		
		// The percentage shares the date's y of 108 px but sits further right. On 1080 px it
		// starts at round(585.9) = 586 and is 172 px wide, for example showing "40%" for a fill
		// percentage of 40.
		int width = Math.round(screenWidth * 0.1594f);
		int height = Math.round(itemHeight/4);
		int textY = Math.round((screenWidth*0.1f));
		int xLeft = Math.round(screenWidth * 0.5425f);

		LayoutParams params = new LayoutParams(width, height);
		TextView text = new TextView(App.context());
		text.setLayoutParams(params);
		text.setTypeface(CaltavexResourceManager.getBoldFont());
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX,Helper.getFontSize(FontType.B5));
		text.setTextColor(playingColor);
		text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		text.setText(header.getFillPercentage() + "%");
		text.setX(xLeft);
		text.setY(textY);
		addView(text);
		
	}
	
	private void addLanguageFlag() {
		
		// Nothing is drawn when the language is null, which happens when neither the stored puzzle
		// nor the XML attribute supplied one.
		if (arrowword.language != null) {
			
			
			// adjust top flag dimensions
			int topFlagWidth = Math.round(screenWidth * 0.0463f);
			int topFlagHeight = Math.round(screenWidth * 0.0324f);
			int topFlagLeft = Math.round(screenWidth * 0.599f);
			int topFlagTop = Math.round(screenWidth * 0.195f);
			
			// add/design top flag image view
			LayoutParams layoutParams = new LayoutParams(topFlagWidth, topFlagHeight);
			ImageView flag = new ImageView (App.context());
			flag.setLayoutParams(layoutParams);
			flag.setScaleType(ScaleType.FIT_XY);
			flag.setImageResource(Helper.GetFlagImageForLanguage(arrowword.language));
			
			// set dimensions/position for different cases
			int flagX;
			int flagY;
			// Enlarged rows use a fixed spot: on 1080 px the 50x35 flag goes at (647, 211).
			// Compact rows centre it vertically, at round((128 - 35) * 0.5) = 47. Horizontally it
			// sits just left of the right-aligned level icon, at x = 1080 - 128 - 50 - 38 = 864.
			if (enlarge) {
				flagX = topFlagLeft;
				flagY = topFlagTop;
			}
			else {
				flagX = Math.round(screenWidth * 0.0352f);
				flagY = Math.round((itemHeight - topFlagHeight) * .5f);
				flagX = screenWidth - itemHeight - topFlagWidth - flagX;
			}

			flag.setX(flagX);
			flag.setY(flagY);
			
			addView(flag);
			
		}
	}
	
	/**
	 * Builds a square container, itemHeight on each side and aligned right, with a background
	 * image and the difficulty text laid over it.
	 */
	protected void addLevelDisplay() { 
		
		// add level icon
		RelativeLayout puzzleParentLayout = new RelativeLayout(App.context());
		LayoutParams puzzleParentParams = new LayoutParams(itemHeight, itemHeight);
		puzzleParentLayout.setLayoutParams(puzzleParentParams);

		ImageView background = new ImageView(App.context());
		LayoutParams backgroundParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		background.setLayoutParams(backgroundParams);
		background.setSoundEffectsEnabled(false);
		background.setScaleType(ScaleType.FIT_XY);
		
		int imageSize = itemHeight;
		
		
		// Finished puzzles always get the finished icon, whatever the enlarge flag. Active puzzles
		// get the mascot when enlarged and the small active icon otherwise, and each case is split
		// by timed or normal.
		if (finished) {
			if (header.GetTimed())
				background.setImageResource(Helper.GetResourceDrawableID(App.context(), "listicons_finished_anagram"));
			else
				background.setImageResource(Helper.GetResourceDrawableID(App.context(), "listicons_finished_normal"));
		} else {
			if (enlarge) { 
				if (header.GetTimed())
					background.setImageResource(Helper.GetResourceDrawableID(App.context(), "mascot_anagram"));
				else
					background.setImageResource(Helper.GetResourceDrawableID(App.context(), "mascot_normal"));
			}
			
			else 
			{
				if (header.GetTimed())
					background.setImageResource(Helper.GetResourceDrawableID(App.context(), "listicons_active_anagram"));
				else 
					background.setImageResource(Helper.GetResourceDrawableID(App.context(), "listicons_active_normal"));	
			}
		}
		

		puzzleParentLayout.addView(background);
		
		// Add Difficulty TextView	
		int width, height;
		float top;
		float textSize;
		// The text is pushed down so it sits on the icon. Enlarged on 1080 px: top 110.05, height
		// round(170.95) = 171, text size 76.36 px. Compact: top 32.4, height 96, text size 43.85
		// px.
		if (enlarge) {
			width = Math.round(screenWidth*(0.2156f));
			height = Math.round(imageSize - (screenWidth*0.1019f));
			top = screenWidth*0.1019f;
			
			textSize = screenWidth*0.0707f;
		} else {
			width = Math.round(screenWidth*(0.0948f));
			height = Math.round(imageSize - (screenWidth*0.03f));
			top = screenWidth*0.03f;
			
			
			textSize = screenWidth*0.0406f;		
		}
		
		LayoutParams params = new LayoutParams(width, height);
		TextView puzzleDifficulty = new TextView(App.context());
		puzzleDifficulty.setLayoutParams(params);		
		puzzleDifficulty.setText(arrowword.level);
		puzzleDifficulty.setTypeface(CaltavexResourceManager.getBoldFont());
		puzzleDifficulty.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		if (!finished)
			puzzleDifficulty.setTextColor((int)puzzleLevelColor);
		else
			puzzleDifficulty.setTextColor((int)completedPuzzleLevelColor);
		puzzleDifficulty.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		puzzleDifficulty.setBackgroundColor(0x00000000);
		puzzleDifficulty.setY(top);
		
		puzzleParentLayout.addView(puzzleDifficulty);
		
		// add icon to parentview
		((RelativeLayout.LayoutParams)puzzleParentLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(puzzleParentLayout);
		
	}
	
	protected void addTypeIcon() {
		LayoutParams params = new LayoutParams(itemHeight, itemHeight);
		ImageView continueIcon = new ImageView(App.context());
		continueIcon.setLayoutParams(params);
		continueIcon.setSoundEffectsEnabled(false);
		continueIcon.setScaleType(ScaleType.FIT_XY);

		continueIcon.setImageResource(Helper.GetResourceDrawableID(App.context(), "listicons_status_continue"));
		addView(continueIcon);
	}
	
	/**
	 * Unlike the play button, this always opens PlayerActivity rather than playerClass, and it
	 * passes isViewer as true along with the timed flag.
	 */
	protected void addViewButton() {
		LayoutParams params = new LayoutParams(itemHeight, itemHeight);
		ImageView viewButton = new ImageView(App.context());
		viewButton.setLayoutParams(params);
		viewButton.setSoundEffectsEnabled(false);
		viewButton.setScaleType(ScaleType.FIT_XY);

		viewButton.setImageResource(Helper.GetResourceDrawableID(App.context(), "listicons_status_view"));
		addView(viewButton);
		
		viewButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				App.setCurrentItemId(header.getPuzzleId());
				Intent intent = new Intent(App.context(), PlayerActivity.class);
				intent.putExtra("isAnagramMode", header.GetTimed());
				intent.putExtra("isViewer", true);
				App.context().startActivity(intent);
				
			}
		});
		
		
	}
}
