/*
 * Builds a sidebar row and adds it to the parent's list in the constructor, so creating the row is
 * enough to show it. The parent's row height sets every size. The option number is kept here, but
 * this class does not draw it: SetOption stores the number and passes it to the listener, which is
 * expected to call SetImage, SetHeaderText, SetBottomText and SetTextColor. SetOptions and
 * SetOptionCount must both be called before the first tap, because the click handler uses the
 * listener and takes the option modulo the count.
 */
package com.caltavex.android.apps.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.listener.SideBarButtonListener;

/**
 * A row of the sidebar: an image, a header text and a bottom text in the state's colour. It
 * holds options 1..N; a tap moves to the next one, wrapping round, and tells the listener.
 */
public class SideBarButton extends RelativeLayout {

    private final ImageView image;
    private final TextView headerText;
    private final TextView bottomText;
    private SideBarButtonListener listener;
    /**
     * Current option. It is 0 until SetOption is first called, so the first tap selects 0 % n + 1
     * = 1.
     */
    private int option = 0;
    /**
     * How many options a tap cycles through, set by SetOptionCount.
     */
    private int optionCount;

    public SideBarButton(BaseSideBar parent) {
        super(parent.getContext());
        int rowHeight = parent.rowHeight;
        // An eighth of the row. With a 96 px row the image is 72 px square, 12 px in from the top
        // and the left.
        int margin = rowHeight / 8;

        image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(rowHeight - 2 * margin, rowHeight - 2 * margin);
        imageParams.setMargins(margin, margin, 0, 0);
        addView(image, imageParams);

        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams textsParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
        // The texts start one full row height in, past the image and its margins.
        textsParams.leftMargin = rowHeight;
        addView(texts, textsParams);

        headerText = new TextView(getContext());
        CaltavexResourceManager.styleText(headerText, true, Helper.FontType.B4, Color.rgb(86, 86, 86));
        texts.addView(headerText);

        // Rows without a state show the header alone.
        bottomText = new TextView(getContext());
        // Only the font and size are set here; the colour comes from SetTextColor.
        bottomText.setTypeface(CaltavexResourceManager.getDefaultFont());
        bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.N3));
        bottomText.setVisibility(View.GONE);
        texts.addView(bottomText);

        // Highlighted while pressed; BaseSideBar.DeselectButtons takes the highlight away.
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.rgb(230, 243, 255)));
        // The empty state set matches every state, so it must come after the pressed entry or it
        // would always be chosen.
        background.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        setBackground(background);
        // The system click sound is off because the click handler plays the app's own button
        // sound.
        setSoundEffectsEnabled(false);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.playSound(Helper.GetResourceRawID(App.context(), "button"));
                // Steps to the next option and wraps round: with 3 options, 1 goes to 2, 2 to 3
                // and 3 back to 1.
                SetOption(option % optionCount + 1);
            }
        });

        // Added to the parent's list at full width and one row height.
        parent.list.addView(this, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
    }

    public void SetHeaderText(String text) {
        headerText.setText(text);
    }

    public void SetBottomText(String text) {
        bottomText.setText(text);
        // The bottom line stays hidden until text is first set here.
        bottomText.setVisibility(View.VISIBLE);
    }

    public void SetImage(int imageId) {
        image.setImageResource(imageId);
    }

    public void SetTextColor(int color) {
        bottomText.setTextColor(color);
    }

    public void SetOptions(SideBarButtonListener listener) {
        // Only stores the listener that SetOption calls; no option is shown until SetOption runs
        // or the row is tapped.
        this.listener = listener;
    }

    /**
     * Shows the option by handing it to the listener, which sets the image and texts.
     */
    public void SetOption(int option) {
        this.option = option;
        listener.OnToggleOption(option);
    }

    public void SetOptionCount(int count) {
        optionCount = count;
    }
}
