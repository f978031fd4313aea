/*
 * Builds one row of the tutorial selector: a coloured panel with a single-line title and, except
 * on the last row, a thin divider along its bottom edge. The row reads whether it is selected from
 * TutorialDialog.selectedTutorial, and its title from TutorialDialog.dataGetter, only once, in the
 * constructor. Both must therefore be set before rows are built, and rows must be rebuilt to show
 * a different selection.
 */
package com.caltavex.android.apps.view.tutorial;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.general.Helper;

/**
 * One entry of the tutorial header's drop-down: the title of tutorial buttonTutorial, highlighted
 * when it is the one shown, with a divider under every entry but the last.
 */
public class TutorialDropDownButton extends RelativeLayout {

    public int buttonTutorial;

    public TutorialDropDownButton(int width, int height, int margin, int tutorial, boolean isLast) {
        super(App.context());

        buttonTutorial = tutorial;
        setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        boolean selected = tutorial == TutorialDialog.selectedTutorial;
        setBackgroundColor(Color.parseColor(selected ? "#2F8FDC" : "#54B2FE"));

        TextView title = new TextView(App.context());
        // The title is inset by margin on both sides: width 300 with margin 20 gives a 260-pixel
        // title running from x 20 to x 280.
        title.setLayoutParams(new RelativeLayout.LayoutParams(width - margin * 2, height));
        title.setX(margin);
        title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        title.setSingleLine(true);
        CaltavexResourceManager.styleText(title, selected, Helper.FontType.N5, Color.WHITE);
        title.setText(TutorialDialog.dataGetter.getTutorialTitle(tutorial));
        addView(title);

        if (!isLast) {
            View divider = new View(App.context());
            // The divider is a fortieth of the row height but never under one pixel: height 80
            // gives 2 pixels, and height 30 gives 1 rather than 0. It is placed so its lower edge
            // meets the row's bottom.
            divider.setLayoutParams(new RelativeLayout.LayoutParams(width, Math.max(1, height / 40)));
            divider.setY(height - Math.max(1, height / 40));
            divider.setBackgroundColor(Color.argb(90, 255, 255, 255));
            addView(divider);
        }
    }
}
