/*
 * Builds a button from two layers that both fill it: a stretched image and white bold text that
 * fits itself to the space. Touch and click are handled by separate listeners. The touch listener
 * only changes alpha and never consumes the event, so the click listener still receives the tap,
 * plays the button sound and calls Open(). A subclass can override Open() to do something other
 * than start the stored intent, and Deselect() clears the dimmed look from outside.
 */
package com.caltavex.android.apps.view.main;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.view.FontFitTextView;

/**
 * A main-screen button: an image filling the button with its text centred over it. It dims while
 * pressed and a tap starts the intent; the caller sizes and places it.
 */
public class MainButtonBase extends RelativeLayout {

    protected final ImageView image;
    protected final TextView text;
    protected final Intent intent;

    public MainButtonBase(int imageId, String label, Intent intent) {
        super(App.context());
        this.intent = intent;

        image = new ImageView(getContext());
        image.setImageResource(imageId);
        // FIT_XY stretches the image to whatever size the caller gives the button.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(image, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        text = new FontFitTextView(getContext());
        text.setGravity(Gravity.CENTER);
        CaltavexResourceManager.styleText(text, true, Helper.FontType.B6, Color.WHITE);
        text.setText(label);
        addView(text, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The system click sound is off because onClick plays the app's own sound.
        setSoundEffectsEnabled(false);
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setAlpha(0.7f);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    Deselect();
                }
                // Not consumed, so the click still follows.
                return false;
            }
        });
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sound plays before Open(), which may leave the screen.
                App.playSound(Helper.GetResourceRawID(App.context(), "button"));
                Open();
            }
        });
    }

    protected void Open() {
        getContext().startActivity(intent);
    }

    public void Deselect() {
        setAlpha(1f);
    }
}
