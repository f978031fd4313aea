/*
 * Builds the player screen's bottom button bar as a RelativeLayout sized to the screen. The
 * constructor's Init fixes the bar height at one eighth of the screen width and pins the bar to
 * the bottom, and SetButtons then adds reset, hint, note and alignment icons spaced evenly by
 * getButtonXPos. The click handlers reach the game through App.context() cast to PlayerActivity,
 * reading and changing flags on its puzzlePlayerView.controller and refreshing its keyboardView.
 * The hint and reset dialogs are added to this bar's parent ViewGroup, so the bar has to be
 * attached before those buttons are pressed. updateAlignmentButton lets other code resync the
 * alignment icon with the controller's selection direction.
 */
package com.caltavex.android.Arrowword.view.playerscreen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.Arrowword.ArrowwordApp;
import com.caltavex.android.Arrowword.activity.PlayerActivity;
import com.caltavex.android.Arrowword.model.ArrowwordCell;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.listener.PlayerHeaderListener;
import com.caltavex.android.apps.view.dialog.ConfirmResetDialog;

import java.util.ArrayList;

/**
 * de 'button-balk'
 */
public class PuzzleFooterView extends RelativeLayout {
	protected ImageView noteButton;
	protected ImageView alignmentButton;
	protected ImageView hintButton;
	protected ImageView resetButton;

	protected int screenWidth;
	protected int screenHeight;
	protected int footerHeight;
	/**
	 * Number of slots getButtonXPos divides the width into; SetButtons sets it before any button
	 * is placed.
	 */
	protected int totalButtons;

	/**
	 * Receives the reset confirmation and is passed as-is to ConfirmResetDialog, so it is whatever
	 * AddPlayerListener last stored, or null if that was never called.
	 */
	PlayerHeaderListener listener;
	
	protected Context context;

	public PuzzleFooterView(Context context){
		super(context);
		this.context = context;
		Init();
	}

	protected void Init() {
		screenWidth = Helper.getScreenSize().x;
		screenHeight = Helper.getScreenSize().y;

		// The square buttons reuse this as their side: a 1080 px wide screen gives a 135 px bar
		// and 135 px buttons.
		footerHeight = Math.round(0.125f * screenWidth);

		RelativeLayout.LayoutParams footerLayoutParams = new RelativeLayout.LayoutParams(screenWidth, footerHeight);
		this.setLayoutParams(footerLayoutParams);

		// The margin is set on the params object already given to setLayoutParams; a top margin of
		// screenHeight minus footerHeight places the bar at the bottom of a full-screen
		// RelativeLayout parent.
		footerLayoutParams.setMargins(0, screenHeight - footerHeight, 0, 0);

		this.setBackgroundColor(ArrowwordApp.FooterBGColor);
	}
	

	public void AddPlayerListener(PlayerHeaderListener playerHeaderListener) {
		this.listener = playerHeaderListener;		
	}
	
	public void SetGameView(PuzzlePlayerView puzzlePlayerView) {
	}
	
	public void SetButtons(){
		totalButtons = 4;

		addResetButton(0);
		addHintButton(1);
		addNoteButton(2);
		addAlignmentButton(3);
	}

	/**
	 * Splits the width into 2n+1 equal units, with each button starting at an odd unit, so gaps
	 * alternate with buttons and a gap is left on the right. With 4 buttons on 1080 px there are 9
	 * units of 120 px, so indices 0 to 3 land at 120, 360, 600 and 840. The width division is
	 * integer, so any remainder is dropped before the float.
	 */
	protected int getButtonXPos(int index){
		int totalWeightUnits = (totalButtons * 2) + 1; //rechterspace is ook een unit
		int buttonXUnits = (index * 2) + 1;
		float unitWidth = screenWidth / totalWeightUnits;
		return Math.round(unitWidth * buttonXUnits);
	}
	
	protected void addResetButton(int buttonIndex){
		// Button Position
		LayoutParams params = new RelativeLayout.LayoutParams(footerHeight, footerHeight);
		this.resetButton = new ImageView(this.context);
		this.resetButton.setLayoutParams(params);
		this.resetButton.setImageResource(Helper.GetResourceDrawableID(this.context, "icon_reset"));
		this.resetButton.setX(getButtonXPos(buttonIndex));

		addView(this.resetButton);

		resetButton.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) { 
				showConfirmResetDialog();
			}
		});
	}
	

	//knopje popT omhoog bij button click
	protected void addHintButton(int buttonIndex){
		LayoutParams params = new RelativeLayout.LayoutParams(footerHeight, footerHeight);
		this.hintButton = new ImageView(this.context);
		this.hintButton.setLayoutParams(params);
		this.hintButton.setImageResource(Helper.GetResourceDrawableID(this.context, "icon_hint"));
		this.hintButton.setX(getButtonXPos(buttonIndex));

		addView(this.hintButton);

		this.hintButton.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) {
				App.trackCategory("hints-click");

				PlayerActivity a = (PlayerActivity)App.context();
				ArrayList<ArrowwordCell> selectedCells = a.puzzlePlayerView.controller.selectedCells;
				App.playSound(Helper.GetResourceRawID(App.context(), "button"));

				// True only when the controller has a non-null, non-empty selection; the hint
				// dialog receives this flag.
				boolean cellSelected = (selectedCells != null) && (selectedCells.size() != 0);

				ArrowwordHintDialog hintDialog = new ArrowwordHintDialog(a.puzzlePlayerView.controller, cellSelected);
				ViewGroup parent = (ViewGroup)getParent();
				parent.addView(hintDialog);
			}
		});
	}

	protected void addNoteButton(int buttonIndex){
		LayoutParams params = new RelativeLayout.LayoutParams(footerHeight, footerHeight);
		this.noteButton = new ImageView(this.context);
		this.noteButton.setLayoutParams(params);
		this.noteButton.setImageResource(Helper.GetResourceDrawableID(this.context, "icon_note_disabled"));
		this.noteButton.setX(getButtonXPos(buttonIndex));

		addView(this.noteButton);

		this.noteButton.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) { 
				PlayerActivity a = (PlayerActivity)App.context();

				// The icon shows the state after the toggle below: if note mode is on now, it is
				// about to turn off, so the disabled icon is set.
				if (a.puzzlePlayerView.controller.noteMode)
					noteButton.setImageResource(Helper.GetResourceDrawableID(context, "icon_note_disabled"));
				else
					noteButton.setImageResource(Helper.GetResourceDrawableID(context, "icon_note"));

				a.puzzlePlayerView.controller.noteMode = !a.puzzlePlayerView.controller.noteMode;

				// The keyboard is rebuilt after the flag flips so that it reflects the new note
				// mode for the current word.
				a.keyboardView.updateKeyboardLayout(a.puzzlePlayerView.controller.currentWord);
			}
		});
	}

	protected void addAlignmentButton(int buttonIndex){
		LayoutParams params = new RelativeLayout.LayoutParams(footerHeight, footerHeight);
		this.alignmentButton = new ImageView(this.context);
		this.alignmentButton.setLayoutParams(params);
		this.alignmentButton.setImageResource(Helper.GetResourceDrawableID(this.context, "icon_switch_h"));
		this.alignmentButton.setX(getButtonXPos(buttonIndex));

		addView(this.alignmentButton);

		this.alignmentButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				PlayerActivity a = (PlayerActivity)App.context();
				// With no selected cell the click does nothing, not even the icon change.
				if (a.puzzlePlayerView.controller.currentSelectedCell !=  null){

					// The icon is picked from horizontalSelection as it reads before SelectLine
					// runs, and it shows the opposite direction.
					if (a.puzzlePlayerView.controller.horizontalSelection)
						alignmentButton.setImageResource(Helper.GetResourceDrawableID(context, "icon_switch_v"));
					else 
						alignmentButton.setImageResource(Helper.GetResourceDrawableID(context, "icon_switch_h"));

					a.puzzlePlayerView.controller.SelectLine(a.puzzlePlayerView.controller.currentSelectedCell, true, true);

				}
			}
		});		
	}
	
	public void updateAlignmentButton() {
		PlayerActivity a = (PlayerActivity)App.context();
		// These guards let this run before the player view or its controller exist, or before
		// SetButtons has created the button.
		if (a.puzzlePlayerView != null && a.puzzlePlayerView.controller != null && alignmentButton != null) {
			// Unlike the click handler, this shows the icon that matches the current direction:
			// horizontal gives icon_switch_h.
			if (a.puzzlePlayerView.controller.horizontalSelection)
				alignmentButton.setImageResource(Helper.GetResourceDrawableID(context, "icon_switch_h"));
			else { 
				alignmentButton.setImageResource(Helper.GetResourceDrawableID(context, "icon_switch_v"));
			}
		}
	}

	public void showConfirmResetDialog(){
		ConfirmResetDialog resetDialog = new ConfirmResetDialog(listener);
		ViewGroup parent = (ViewGroup)this.getParent();
		parent.addView(resetDialog);
	}

	public int getFooterHeight(){
		return footerHeight;
	}
}
