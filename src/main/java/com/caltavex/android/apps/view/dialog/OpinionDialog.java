/*
 * Two-button dialog that asks whether the user likes the app, with a sad and a happy mascot image
 * above the buttons. Each button plays a sound, reports its answer through App.trackAction, starts
 * the close animation, then hands off to the IRatingDialogTarget: "no" opens the contact dialog
 * and "yes" opens the rate-us dialog. RatingState holds the integer codes that RateUsDialog stores
 * in Settings.ratingState.
 */
package com.caltavex.android.apps.view.dialog;

import android.view.View;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.dialogs.SimpleDialogTwoBtn;

//ask user if they are likeing the game
public class OpinionDialog extends SimpleDialogTwoBtn{
	
	/**
	 * These integer codes are saved in settings, so changing them would alter the meaning of
	 * stored values.
	 */
	public static enum RatingState {
        none(0),
        start(1),
        contact(2),
        like(3);
		
		private final int type;
		
		private RatingState(int type){
			this.type = type;
		}
		
		public int GetType(){
			return this.type;
		}
    }
	
    public OpinionDialog(final IRatingDialogTarget target) {
        super (3, "rate_like", "", "no_dont_spend_credits", "yes_buy_credits");

        // Both mascot images are square, with a side equal to the main text height.
        float size = mainTextHeight;
        
        // Centers the sad image over the first button and shifts the happy one by a button width
        // plus a gap. With buffer 2.78, button 40 and size 10: sadX = 17.78 and happyX = 60.56.
        float sadX = bufferSpace + buttonWidth / 2 - size / 2;
        float happyX = sadX + bufferSpace + buttonWidth;

        setImage(Helper.GetResourceDrawableID(context, "mascotte_sad"), sadX, bufferSpace, size, size);
        setImage(Helper.GetResourceDrawableID(context, "mascotte_happy"), happyX, bufferSpace, size, size);
        
        this.Render(false);

        btn1.setOnClickListener(new View.OnClickListener() {        
            @Override
            public void onClick(View v) {
                playButtonSound();
                App.trackAction("like-app", "no");        

                AnimateAndClose(0.1f);
                // The follow-up dialog opens right after the close animation starts, not after it
                // ends.
                target.openContactDialog();
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {        
            @Override
            public void onClick(View v) {
                playButtonSound();
                App.trackAction("like-app", "yes");

                AnimateAndClose(0.1f);
                target.openRateUsDialog();
            }
        });

        AnimateDialog(0, 1, 0.1f);
    }
    
}
