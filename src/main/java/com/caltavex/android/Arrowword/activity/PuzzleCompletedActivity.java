/*
 * Builds the end-of-puzzle screen entirely in code from the extras passed in the starting intent:
 * level, language, elapsed time in milliseconds, hints used and classic/timed mode. onCreate reads
 * the extras and sets the content view, then defers the layout to a runnable posted on the root
 * view, where the width and height are read. Every position is then computed as a fraction of that
 * width (a few also use the height), and the header, panel, result rows, buttons, mascot and
 * social buttons are added in that order. The order matters: later steps read fields set by
 * earlier ones. A second runnable, delayed one second, may open a rating or opinion dialog based
 * on how many puzzles the user has finished.
 */
package com.caltavex.android.Arrowword.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;
import com.caltavex.android.Arrowword.R;
import com.caltavex.android.Arrowword.controller.AchievementsController;
import com.caltavex.android.Arrowword.model.ArrowwordTutorialGetter;
import com.caltavex.android.Arrowword.view.puzzlecomplete.PuzzleCompleteFacebookButton;
import com.caltavex.android.Arrowword.view.puzzlecomplete.PuzzleCompleteHomeButton;
import com.caltavex.android.Arrowword.view.puzzlecomplete.PuzzleCompleteNewPuzzleButton;
import com.caltavex.android.Arrowword.view.puzzlecomplete.PuzzleCompleteStatisticsButton;
import com.caltavex.android.Arrowword.view.puzzlecomplete.PuzzleCompleteTwitterButton;
import com.caltavex.android.Arrowword.view.puzzlecomplete.PuzzleCompleteViewButton;
import com.caltavex.android.Arrowword.view.tutorial.ArrowwordTutorialDialog;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.AnimationsContainer;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.listener.HeaderListener;
import com.caltavex.android.apps.view.HeaderView;
import com.caltavex.android.apps.view.dialog.ContactUsDialog;
import com.caltavex.android.apps.view.dialog.OpinionDialog;
import com.caltavex.android.apps.view.dialog.RateUsDialog;
import com.caltavex.android.apps.view.tutorial.TutorialDialog;

import framework.androidonly.AndroidS;

/**
 * A class representing an activity displaying the end of game's screen
 * 
 */
public class PuzzleCompletedActivity extends DrawerActivity {
	/**
	 * Milliseconds; addSuccessValues divides it by 1000 to get whole seconds.
	 */
	private long timePlayed = 0; // given time in game
	private String language = ""; // current language
	/**
	 * The puzzle level as a decimal string, passed to the Facebook and Twitter buttons.
	 */
	private String difficulty = "";
	private boolean isTimed; // classic/time mode selector
	private int hintsUsed = 0;
	/**
	 * Filled by addSuccessValues and read afterwards by addFacebookButton and addTwitterButton, so
	 * it must be set before those buttons are created.
	 */
	private String solveTimeString;

	private Context context;
	private int puzzleLevel = 0;
	private HeaderView headerView = null;
	private RelativeLayout headerLayout = null;

	/**
	 * Pixel sizes filled by calculateSizes from the measured screen size; they stay at zero until
	 * the posted layout runnable has run.
	 */
	private int panelWidth, panelHeight, panelTopMargin, panelRowHeight, socialBtnSize, buttonTopMargin, buttonHeight,
			socialBtnTopMargin, blueColor;

	/**
	 * A rating prompt is considered only when the finished-puzzle count is a multiple of this
	 * value.
	 */
	private final int puzzleIntervalToAskRating = 3;

	/**
	 * Text views for the time, hints and fourth result rows; row one shows a flag image instead.
	 */
	private TextView value2, value3, value4;

	/**
	 * Created in doSocialMediaAndAnalyticsStartup and fed by onActivityResult.
	 */
	private CallbackManager callbackManager;
	private ShareDialog shareDialog;

	AnimationDrawable mascotteAnim;



	private AnimationsContainer.FramesSequenceAnimation animation;

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = AndroidS.context;
		App.setContext(context);

		// If checkState reports false, onCreate stops here and nothing below is set up.
		if (!checkState()) {
			return;
		}

		doSocialMediaAndAnalyticsStartup();

		//Set up content view
		init();
		mainView = (RelativeLayout)this.findViewById(R.id.generic_main);

		// Posted so that it runs once the root view has been laid out and getWidth and getHeight
		// return real sizes rather than zero.
		mainView.post(new Runnable() {
			@Override
			public void run() {
				//@formatter:off

				mainView.removeAllViews();

				// The fields below are sized from these two values, so calculateSizes must come
				// after them.
				screenWidth = mainView.getWidth();
				screenHeight = mainView.getHeight();
				Helper.setScreenSize(new Point(screenWidth, screenHeight));
				InitScreenSize();

				calculateSizes();

				// addHeader must come before addBackground, which reads the header height for its
				// top margin.
				addHeader();

				addBackground();

				addMainHeader();

				// This step also formats solveTimeString through addSuccessValues, which the
				// social buttons read further down.
				addResultsPanel();

				addHomeButton();
				addViewerButton();
				addNewPuzzleButton();
				addStatisticsButton();

				// addMascotte only schedules the mascot on the UI thread, so it is added after
				// this runnable has finished.
				addMascotte();

				addFacebookButton();
				addTwitterButton();

				AddPageCurl(false, 0, 0, -1);

				new AchievementsController().checkAchievements();

				//@formatter:on
			}
		});

		// After one second, the rating check runs only if a connection is active; checkRating
		// tests the connection again before it shows anything.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (Helper.internetConnectionActive())
					checkRating();
			}
		}, 1000);

	}

	/**
	 * Registers the screen name, initialises the Facebook SDK and creates the callback manager and
	 * share dialog that onActivityResult and sharing depend on.
	 */
	private void doSocialMediaAndAnalyticsStartup() {
		App.trackScreenName("game-end-screen");
		FacebookSdk.sdkInitialize(getApplicationContext());

		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(this);
	}

	/**
	 * Without extras the defaults stay: zero time, zero hints, level 0 and an empty language and
	 * difficulty. The content view is set only after the extras are read.
	 */
	private void init() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// time on the fastest-finger timer when this puzzle was completed
			timePlayed = bundle.getLong("timervalue");
			// hints used in game
			hintsUsed = bundle.getInt("hintsused");
			// language for this game
			language = bundle.getString("language");
			// the type of puzzle to present to the user, classic or timed
			isTimed = bundle.getBoolean("timed");
			puzzleLevel = bundle.getInt("level");
			difficulty = Integer.toString(puzzleLevel);
		}
		setContentView(R.layout.generic);
		checkLayout();
	}

	/**
	 * Menu opens the drawer; Back stops the mascot animation and closes this screen.
	 */
	private void addHeader() {
		headerView = new HeaderView(true, false, -1);
		mainView.addView(headerView);

		headerView.addListener(new HeaderListener() {

			@Override
			public void MenuButtonClick() {
				openDrawer();
			}

			@Override
			public void BackButtonClick() {
				cancelThings();
				finish();
			}
		});
	}

	/**
	 * Adds the background block directly under the header.
	 */
	private void addBackground() {
		RelativeLayout.LayoutParams bgLayout = new RelativeLayout.LayoutParams(screenWidth, 0);
		bgLayout.setMargins(0, headerView.getHeaderHeight(), 0, 0);

		headerLayout = new RelativeLayout(this);
		headerLayout.setLayoutParams(bgLayout);
		headerLayout.setBackgroundResource(R.drawable.arrowword_bg);
		mainView.addView(headerLayout);

		// Written into the same params object that was already given to headerLayout, so the block
		// gets this height.
		bgLayout.height = fillerHeight ;
	}

	/**
	 * Prompts for a rating in cycles of three finished puzzles and never after an earlier crash.
	 * With state 0, three finished puzzles and a connection, the count is not above 3, so the
	 * opinion dialog opens; at six, nine and so on the rate-us dialog opens. Either path sets the
	 * state to 1. State 2 falls back to 0 once the count is no longer a multiple of three, so it
	 * can fire again later.
	 */
	private void checkRating() {
		// local rating reminder
		int puzzlesCompleted = App.getUserData().getFinishedPuzzles().size();
		boolean show = false;
		if (Settings.hasCrashedBefore)
			return;
		if (Settings.ratingState == 0 && puzzlesCompleted % puzzleIntervalToAskRating == 0 && puzzlesCompleted > 0) {
			show = Helper.internetConnectionActive();
			if (show) {
				if (puzzlesCompleted > puzzleIntervalToAskRating) {
					openRateUsDialog();
				} else {
					openOpinionDialog();
				}
				Settings.ratingState = 1;
			}

		}
		else {
			if (Settings.ratingState == 2 && puzzlesCompleted % puzzleIntervalToAskRating != 0) {
				Settings.ratingState = 0;
			}

		}
	}

	/**
	 * Everything except the social row is scaled from the width alone. For a 1080 by 1920 view:
	 * panel 958 by 535 at top 365, rows 100 high, buttons at top 365+535+29=929 and 200 high,
	 * social icons 79. The social row is anchored to the bottom: 1920-79-211=1630.
	 */
	private void calculateSizes() {
		blueColor = Color.rgb( 85, 178, 255 );

		panelWidth = Math.round(  screenWidth * 0.887f);
		panelHeight = Math.round(  screenWidth * 0.4954f);
		panelTopMargin = Math.round( screenWidth * 0.338f);
		panelRowHeight = Math.round( screenWidth * 0.0926f);
		buttonTopMargin = panelTopMargin + panelHeight + Math.round(screenWidth * 0.0269f);
		buttonHeight = Math.round( screenWidth * 0.1852f);
		socialBtnSize = Math.round(  screenWidth * 0.0731f);

		socialBtnTopMargin = screenHeight  - socialBtnSize - Math.round( screenWidth * 0.1954f);

	}

	/**
	 * Drawn in add order: a 20 percent black shadow shifted right and down by about 0.46 percent
	 * of the width (5 px at 1080), then the white panel over it, then the blue title strip one row
	 * high across the panel's top.
	 */
	private void addResultsPanel() {
		int leftMargin = Math.round(  screenWidth * 0.0565f);
		int shadowOffset = Math.round(  screenWidth * 0.0046f);

		RelativeLayout.LayoutParams shadowLayout = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
		shadowLayout.setMargins(leftMargin + shadowOffset, panelTopMargin + shadowOffset, 0, 0);
		ImageView shadowView = new ImageView(this);
		shadowView.setLayoutParams(shadowLayout);
		shadowView.setBackgroundColor(Color.BLACK);
		shadowView.setAlpha(0.2f);
		shadowView.setScaleType(ImageView.ScaleType.FIT_XY);
		mainView.addView(shadowView);

		RelativeLayout.LayoutParams panelLayout = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
		panelLayout.setMargins(leftMargin, panelTopMargin, 0, 0);
		View panelView = new View(this);
		panelView.setLayoutParams(panelLayout);
		panelView.setBackgroundColor(Color.WHITE);
		mainView.addView(panelView);

		RelativeLayout.LayoutParams panelHeaderLayout = new RelativeLayout.LayoutParams(panelWidth, panelRowHeight);
		panelHeaderLayout.setMargins(leftMargin, panelTopMargin, 0, 0);
		View panelHeaderView = new View(this);
		panelHeaderView.setLayoutParams(panelHeaderLayout);
		panelHeaderView.setBackgroundColor(blueColor);
		mainView.addView(panelHeaderView);

		// The title, labels and values are added last so they sit above the panel layers.
		addPanelHeaderText();
		addResultLabels();
		addResultValues();
	}

	/**
	 * A centered white bold title across the full width, placed above the panel.
	 */
	private void addMainHeader() {
		int mainHeaderHeight = Math.round(  screenWidth * 0.213f);
		int size = Math.round(  screenWidth * 0.08667f);
		int margin = Math.round(  screenWidth * 0.125f);

		RelativeLayout.LayoutParams mainHeaderLayout = new RelativeLayout.LayoutParams(screenWidth, mainHeaderHeight);
		mainHeaderLayout.setMargins(0, margin, 0, 0);
		TextView mainHeaderView = new TextView(this);
		mainHeaderView.setLayoutParams(mainHeaderLayout);
		mainHeaderView.setGravity(Gravity.CENTER);
		mainHeaderView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		mainHeaderView.setTextColor(Color.WHITE);
		mainHeaderView.setTypeface(null, android.graphics.Typeface.BOLD);
		mainHeaderView.setText(Helper.GetResourceStringID(App.context(), "endscreen_congratulations"));

		mainView.addView(mainHeaderView);
	}

	/**
	 * Occupies exactly the blue strip's rectangle so its centered text sits on the strip.
	 */
	private void addPanelHeaderText() {
		int leftMargin = Math.round(  screenWidth * 0.0565f);       

		RelativeLayout.LayoutParams panelHeaderTextLayout = new RelativeLayout.LayoutParams(panelWidth, panelRowHeight);
		panelHeaderTextLayout.setMargins(leftMargin, panelTopMargin, 0, 0);
		TextView panelHeaderTextView = new TextView(this);
		panelHeaderTextView.setLayoutParams(panelHeaderTextLayout);
		panelHeaderTextView.setText(Helper.GetResourceStringID(App.context(), "You_solved_the_puzzle"));
		panelHeaderTextView.setGravity(Gravity.CENTER);
		panelHeaderTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(  screenWidth * 0.05751f));
		panelHeaderTextView.setTextColor(Color.WHITE);
		panelHeaderTextView.setTypeface(null, android.graphics.Typeface.BOLD);
		mainView.addView(panelHeaderTextView);
	}

	/**
	 * Places the rows at fixed fractions of the width below the panel top (0.1315, 0.2231, 0.3139
	 * and 0.4047), about 0.0916 of the width apart. At 1080 the first row starts at 365+142=507.
	 */
	private void addResultLabels() { 
		int marginLeft = Math.round(  screenWidth * 0.1111f);

		int topMargin = panelTopMargin + Math.round(  screenWidth * 0.1315f);

		TextView label1View = getLabelText();
		// The cast holds because getLabelText always creates RelativeLayout params; the margins
		// are set on that object before the view is added.
		RelativeLayout.LayoutParams label1Layout = (RelativeLayout.LayoutParams) label1View.getLayoutParams();
		label1Layout.setMargins(marginLeft, topMargin, 0, 0);
		mainView.addView(label1View);

		topMargin = panelTopMargin + Math.round(  screenWidth * 0.2231f);

		TextView label2View = getLabelText();
		RelativeLayout.LayoutParams label2Layout = (RelativeLayout.LayoutParams) label2View.getLayoutParams();
		label2Layout.setMargins(marginLeft, topMargin, 0, 0);
		mainView.addView(label2View);

		topMargin = panelTopMargin + Math.round(  screenWidth * 0.3139f);

		TextView label3View = getLabelText();
		RelativeLayout.LayoutParams label3Layout = (RelativeLayout.LayoutParams) label3View.getLayoutParams();
		label3Layout.setMargins(marginLeft, topMargin, 0, 0);
		mainView.addView(label3View);

		topMargin = panelTopMargin + Math.round(  screenWidth * 0.4047f);

		TextView label4View = getLabelText();
		RelativeLayout.LayoutParams label4Layout = (RelativeLayout.LayoutParams) label4View.getLayoutParams();
		label4Layout.setMargins(marginLeft, topMargin, 0, 0);
		mainView.addView(label4View);

		label1View.setText(Helper.GetResourceStringID(App.context(), "language"));
		label2View.setText(R.string.endscreen_time);
		label3View.setText(R.string.endscreen_hints_used);
	}

	/**
	 * Each value uses the same rectangle as its label but with right gravity, so label and value
	 * share one box with the text at opposite ends.
	 */
	private void addResultValues() { 
		int marginLeft = Math.round(  screenWidth * 0.1111f);
		int topMargin = 0;

		// Row one shows the language flag image instead of a text value.
		addLanguageFlag();

		topMargin = panelTopMargin + Math.round(  screenWidth * 0.2231f);

		value2 = getLabelText();
		RelativeLayout.LayoutParams label2Layout = (RelativeLayout.LayoutParams) value2.getLayoutParams();
		label2Layout.setMargins(marginLeft, topMargin, 0, 0);
		value2.setGravity(Gravity.RIGHT);
		mainView.addView(value2);

		topMargin = panelTopMargin + Math.round(  screenWidth * 0.3139f);

		value3 = getLabelText();
		RelativeLayout.LayoutParams label3Layout = (RelativeLayout.LayoutParams) value3.getLayoutParams();
		label3Layout.setMargins(marginLeft, topMargin, 0, 0);
		value3.setGravity(Gravity.RIGHT);
		mainView.addView(value3);

		topMargin = panelTopMargin + Math.round(  screenWidth * 0.4047f);

		value4 = getLabelText();
		RelativeLayout.LayoutParams label4Layout = (RelativeLayout.LayoutParams) value4.getLayoutParams();
		label4Layout.setMargins(marginLeft, topMargin, 0, 0);
		value4.setGravity(Gravity.RIGHT);
		mainView.addView(value4);

		addSuccessValues();
	}

	/**
	 * The whole seconds are split into parts; hours are shown only when present. For 3,725,000 ms:
	 * 3725 s gives 5 s, 62 minutes mod 60 = 2 and 1 hour, so "1:02:05". For 125,000 ms: "2:05",
	 * with the minutes left unpadded.
	 */
	private void addSuccessValues() { 
		long milliseconds = timePlayed;
		int seconds = (int) (milliseconds/1000) % 60;
		int minutes = (int) (milliseconds/1000) / 60 % 60;
		int hours = (int) (milliseconds/1000) / 3600;

		if (hours > 0)
			solveTimeString = hours + ":" + getDatePart(minutes, true) + ":" + getDatePart(seconds, true);
		else 
			solveTimeString = getDatePart(minutes, false) + ":" + getDatePart(seconds, true);

		value2.setText(solveTimeString);
		value3.setText(Integer.toString(hintsUsed));
	}

	/**
	 * Centers the flag vertically in the first row and aligns it to the right edge. At width 1080
	 * the flag is 80 by 55 and its top is 365 + round(142.02 + 50.0 - 27.5) = 530.
	 */
	private void addLanguageFlag() {
		int imageWidth = Math.round(  screenWidth * 0.0741f);
		int imageHeight = Math.round(  screenWidth * 0.0509f);
		int rightMargin = Math.round(  screenWidth * 0.1139f);
		int topMargin = panelTopMargin + Math.round(  (screenWidth * 0.1315f + panelRowHeight * 0.5f - imageHeight * 0.5f));

		RelativeLayout.LayoutParams flagLayout = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
		flagLayout.setMargins(0, topMargin , rightMargin, 0);
		flagLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ImageView flagView = new ImageView(this);
		flagView.setLayoutParams(flagLayout);
		flagView.setImageResource(Helper.GetFlagImageForLanguage(language));
		flagView.setScaleType(ImageView.ScaleType.FIT_XY);
		mainView.addView(flagView);
	}

	/**
	 * Returns a row-height view, 0.7778 of the width wide, with no margins set; each caller adds
	 * its own margins. With a left margin of 0.1111 the view ends at 0.8889 of the width, inside
	 * the panel's right edge at 0.9435.
	 */
	private TextView getLabelText() {
		RelativeLayout.LayoutParams labelLayout = new RelativeLayout.LayoutParams(Math.round(  screenWidth * 0.7778f), panelRowHeight);
		TextView labelView = new TextView(this);
		labelView.setLayoutParams(labelLayout);
		labelView.setGravity(Gravity.START);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(  screenWidth * 0.05751f));
		labelView.setTextColor(Color.rgb( 161, 161, 161 ));
		labelView.setTypeface(null, android.graphics.Typeface.BOLD);
		return labelView;
	}

	private TextView getValueText() {
		int leftMargin = Math.round(  screenWidth * 0.1111f);

		RelativeLayout.LayoutParams labelLayout = new RelativeLayout.LayoutParams(Math.round(  screenWidth * 0.7778f),  panelRowHeight);
		labelLayout.setMargins(leftMargin, 0, 0, 0);
		TextView valueView = new TextView(this);
		valueView.setLayoutParams(labelLayout);
		valueView.setGravity(Gravity.END);
		valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round( screenWidth * 0.05751f));
		valueView.setTextColor(Color.rgb(84, 178, 254));
		valueView.setTypeface(null, android.graphics.Typeface.NORMAL);
		return valueView;
	}

	/**
	 * Pads a leading zero only when checkZero is set, so 7 gives "07" with the flag and "7"
	 * without it.
	 */
	private String getDatePart(int time, boolean checkZero) {
		String ret = "";
		if (time < 10 && checkZero) ret += "0";
		ret += time;
		return ret;       
	}

	private void addHomeButton() {
		PuzzleCompleteHomeButton homeButtonView = new PuzzleCompleteHomeButton(App.context());
		homeButtonView.setY(buttonTopMargin);
		mainView.addView(homeButtonView);
	}

	/**
	 * The isTimed flag is passed so the button can act on the mode that was just played.
	 */
	private void addViewerButton() {
		PuzzleCompleteViewButton viewButtonView = new PuzzleCompleteViewButton(App.context(), isTimed);
		viewButtonView.setY(buttonTopMargin);

		mainView.addView(viewButtonView);
	}

	/**
	 * Placed on the bottom social row rather than with the other main buttons, and given the level
	 * and mode of the finished puzzle.
	 */
	private void addStatisticsButton() {
		PuzzleCompleteStatisticsButton statisticsButtonView = new PuzzleCompleteStatisticsButton(App.context());
		statisticsButtonView.setY(socialBtnTopMargin);
		statisticsButtonView.SetLevel(puzzleLevel);
		statisticsButtonView.SetTimedMode(isTimed);

		mainView.addView(statisticsButtonView);
	}

	private void addNewPuzzleButton() {
		PuzzleCompleteNewPuzzleButton newPuzzleButton = new PuzzleCompleteNewPuzzleButton(App.context());
		newPuzzleButton.setY(buttonTopMargin);
		mainView.addView(newPuzzleButton);
	}

	/**
	 * The Facebook and Twitter buttons need solveTimeString, so they must be created after
	 * addResultsPanel has run.
	 */
	private void addFacebookButton() {
		PuzzleCompleteFacebookButton fbBtn = new PuzzleCompleteFacebookButton(App.context(), solveTimeString, difficulty);
		fbBtn.setY(socialBtnTopMargin);
		mainView.addView(fbBtn);
	}
	
	private void addTwitterButton() {
		PuzzleCompleteTwitterButton tw = new PuzzleCompleteTwitterButton(App.context(), solveTimeString, difficulty, isTimed);
		tw.setY(socialBtnTopMargin);
		mainView.addView(tw);
	}

	/**
	 * After 300 ms, starts the given activity with FLAG_ACTIVITY_CLEAR_TOP, so an existing
	 * instance already on the back stack becomes the top one, and then finishes this screen.
	 */
	public void stopThreadsAndStartActivity(final Class pClass) {
		mainView.postDelayed(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent( PuzzleCompletedActivity.this, pClass);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				});
			}
		}, 300);
	}

	/**
	 * Stops the mascot drawable if one was obtained; the Back button and onBackPressed call this
	 * before leaving or closing anything.
	 */
	public void cancelThings() {
		if (mascotteAnim != null) {
			mascotteAnim.stop();
		}
	}

	/**
	 * The thread only hands ShowMascotte back to the UI thread, which is required because it adds
	 * views. Because the layout runnable is still running when this is posted, the mascot is added
	 * after it completes.
	 */
	private void addMascotte() {
		new Thread(new Runnable() {
			@Override
			public void run(){
				App.context().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ShowMascotte();
					}
				});
			}
		}).start();
	}

	/**
	 * Fills the space between the main buttons and a bottom gap, keeping a width-to-height ratio
	 * of 0.81. At 1080 by 1920: top 929+200+29=1158, bottom gap 152, height 610, width 494 and
	 * left margin 293, which centers it.
	 */
	private void ShowMascotte() {

		int btnHeight = Math.round( screenWidth * 0.1852f); 
		int topMargin = Math.round(buttonTopMargin + btnHeight + Math.round( screenWidth * 0.0269f));
		int  distanceToBottom = Math.round( screenWidth * 0.1407f);
		int msHeight = screenHeight - topMargin - distanceToBottom;
		int msWidth = Math.round( msHeight * 0.810f);
		int leftMargin = Math.round((screenWidth - msWidth) * 0.5f);

		RelativeLayout.LayoutParams mascotteLayout = new RelativeLayout.LayoutParams(msWidth, msHeight);
		mascotteLayout.setMargins(leftMargin,topMargin,0,distanceToBottom);

		ImageView mascotteView = new ImageView(this);
		mascotteView.setLayoutParams(mascotteLayout);
		mascotteView.setScaleType(ImageView.ScaleType.FIT_XY);	
		mainView.addView(mascotteView);

		mascotteAnim = (AnimationDrawable) mascotteView.getBackground();

		// The shared animation container is set to 20 frames per second and the "anim_" frame set
		// before the animation is built for this image view.
		AnimationsContainer ac = AnimationsContainer.getInstance();
		ac.FPS = 20;
		ac.setAnimationFrames("anim_", 30, 1);
		animation = ac.createAnimation(mascotteView);
		animation.start();
	}

	/**
	 * Closes the newest open dialog first, otherwise the drawer, and only when neither is open
	 * does it finish the activity.
	 */
	@Override
	public void onBackPressed() {
		cancelThings();
		if (isDialogOpen()) {
			closeNewestDialog();
		} else {
			if (isDrawerOpen()) {
				closeDrawer();
			} else {
				System.gc();
				if (!isDialogOpen())
					PuzzleCompletedActivity.this.finish();
			}
		}
	}

	@Override
	public void openOpinionDialog() {
		// Each dialog is overlaid by adding it to the root view; the opinion dialog also receives
		// the inherited ratingListener.
		OpinionDialog opiniondialog = new OpinionDialog(ratingListener);
		mainView.addView(opiniondialog);
	}

	@Override
	public void openContactDialog() {
		ContactUsDialog contactUsdialog = new ContactUsDialog();
		mainView.addView(contactUsdialog);
	}

	@Override
	public void openRateUsDialog() {
		RateUsDialog rateUsDialog = new RateUsDialog();
		mainView.addView(rateUsDialog);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results so the Facebook share flow, which runs through callbackManager, gets
		// its callbacks.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The tutorial is chosen through the static selectedTutorial before the dialog is built:
	 * classic mode for untimed puzzles, anagram mode for timed ones. The local mainView looks up
	 * the same root layout id.
	 */
	@Override
	public void triggerTutorial() {
		if (!isTimed) {
			TutorialDialog.selectedTutorial = ArrowwordTutorialGetter.arrowwordTutorials.tutorial_classicmode.ordinal();
		} else {
			TutorialDialog.selectedTutorial = ArrowwordTutorialGetter.arrowwordTutorials.tutorial_anagrammode.ordinal();	
		}

		ArrowwordTutorialDialog td = new ArrowwordTutorialDialog(new ArrowwordTutorialGetter());
		RelativeLayout mainView = (RelativeLayout)findViewById(R.id.generic_main);

		mainView.addView(td);
	}
}
