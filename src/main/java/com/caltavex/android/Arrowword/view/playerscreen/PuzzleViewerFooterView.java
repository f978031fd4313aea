/*
 * A footer variant for viewing a puzzle, which replaces the four game buttons with a single
 * centred close button. It stacks three views in the same place: a drop-shadow image shifted
 * slightly down and right, a blue rectangle, and a bold white close label on top. Releasing a
 * touch on the rectangle opens MyPuzzlesActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes the
 * current activity.
 */
package com.caltavex.android.Arrowword.view.playerscreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.Arrowword.activity.MyPuzzlesActivity;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;

public class PuzzleViewerFooterView extends PuzzleFooterView {

	public PuzzleViewerFooterView(Context context){
		super(context);
	}

	public void SetButtons(){
		// Only records one button; the close button is placed by its own arithmetic, not by
		// getButtonXPos.
		totalButtons = 1;
		addCloseButton();
	}

	private void addCloseButton(){
		
		// Sizes and position are in pixels. On a 1080 px screen with a 135 px footer this gives
		// width 432, height 122, x 324 (so the button is centred), y 7, and a shadow offset of 5.
		int closeButtonWidth = Math.round(0.4f * screenWidth);
		int closeButtonHeight = Math.round(0.9f * footerHeight);
		int closeButtonX = (screenWidth / 2) - (closeButtonWidth / 2);
		int closeButtonY = Math.round(0.05f * footerHeight);

		int shadowSize = Math.round(0.0046f * screenWidth); 

		// Close Button drop shadow
		RelativeLayout.LayoutParams dropShadowLayoutParams = new RelativeLayout.LayoutParams(closeButtonWidth, closeButtonHeight);
		// The shadow is the same size as the button but shifted by shadowSize on both axes, so it
		// shows along the right and bottom edges; it is added first so it lies underneath.
		dropShadowLayoutParams.setMargins(closeButtonX + shadowSize, closeButtonY + shadowSize, 0, 0);
				
		ImageView shadow = new ImageView(this.getContext());
		shadow.setLayoutParams(dropShadowLayoutParams);
		shadow.setImageResource(Helper.GetResourceDrawableID(App.context(), "drop_shadow_square"));
		shadow.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(shadow);

		RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(closeButtonWidth, closeButtonHeight);
		closeButtonLayoutParams.setMargins(closeButtonX, closeButtonY, 0, 0);
		
		final View closeButton = new View(App.context());
		closeButton.setLayoutParams(closeButtonLayoutParams);
		closeButton.setBackgroundColor(Color.parseColor("#54B2FE"));
		addView(closeButton);

		// Close knoptekst
		TextView cancelText = new TextView(this.getContext());

		// Same size and margins as the rectangle, so the centred text sits on top of it.
		RelativeLayout.LayoutParams cancelLayoutParams = new RelativeLayout.LayoutParams(closeButtonWidth, closeButtonHeight);
		cancelLayoutParams.setMargins(closeButtonX, closeButtonY, 0, 0);

		cancelText.setLayoutParams(cancelLayoutParams);
		cancelText.setGravity(Gravity.CENTER);
		cancelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B6));
		cancelText.setTypeface(CaltavexResourceManager.getBoldFont());
		cancelText.setTextColor(Color.rgb(255, 255, 255));
		cancelText.setText(Helper.GetResourceString(App.context(), "close"));
		addView(cancelText);

		closeButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP){

					Intent mainIntent = new Intent(App.context(), MyPuzzlesActivity.class);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					App.context().startActivity(mainIntent);
					App.context().finish();

				}
				// Returning true for every event, ACTION_DOWN included, keeps the gesture coming
				// to this listener so that ACTION_UP arrives.
				return true;
			}		
		});
	}

}
