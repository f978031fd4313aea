/*
 * Builds a two-button dialog on CustomDialog. All sizes are percentages of the screen width: the
 * body height comes from the number of text lines, and the dialog height is that body height plus
 * the gaps and one button row. Init then makes the panel, which is centred, and the title, body
 * and both buttons are placed at offsets derived from the same fields. btn1 and btn2 are kept so
 * that callers or subclasses can attach their actions. Render draws the built dialog with a
 * shadow.
 */
package com.caltavex.android.apps.model.dialogs;

import android.widget.ImageView;

import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.CustomDialog;

/**
 * Dialog with a title, body text and two buttons side by side: the twin of
 * SimpleDialogTwoBtnVertical with the same sizes, in percent of the screen width.
 */
public class SimpleDialogTwoBtn extends CustomDialog {

	protected float dialogLeft = 5.55f;
	protected float panelWidth = 88.89f;
	protected float headerHeight = 10.19f;
	protected float bufferSpace = 2.78f;
	protected float bodyTextWidth = 83.33f;
	// Half the body width, less half the gap between the two buttons.
	protected float buttonWidth = (bodyTextWidth - bufferSpace) / 2;
	protected float buttonHeight = 12.04f;
	protected float mainTextHeight;

	protected ImageView btn1;
	protected ImageView btn2;

	public SimpleDialogTwoBtn(int nrLines, String popupTitleKey, String popupTextKey, String btnOneKey, String btnTwoKey) {
		// Lines of the N5 font at 1.1 line spacing, as in the vertical twin.
		mainTextHeight = ((Helper.getFontSize(Helper.FontType.N5) * 1.1f) / screenWidth * 100) * nrLines;
		// Three gaps: above the text, between the text and the buttons, and below the buttons.
		float contentHeight = (bufferSpace * 3) + buttonHeight + mainTextHeight;

		Init(dialogLeft, 0, panelWidth, contentHeight, headerHeight, true, true, Helper.GetResourceDrawableID(context, "popup_bg_small"));
		CenterDialog(false, true);

		// An empty key yields an empty title without a resource lookup.
		String popupTitle = popupTitleKey.isEmpty() ? "" : Helper.GetResourceString(context, popupTitleKey);
		setTitle(popupTitle, Helper.GetResourceDrawableID(context, "hint_topbar"), true);

		// With no text key the body stays blank, but its nrLines height is still reserved.
		if (!popupTextKey.isEmpty()) {
			setText(Helper.GetResourceStringID(context, popupTextKey), bufferSpace, bufferSpace, bodyTextWidth, mainTextHeight);
		}

		// The buttons sit below the header, the gap above the text, the text and one more gap.
		float top = headerHeight + (bufferSpace * 2) + mainTextHeight;
		btn1 = setButton(bufferSpace, top, buttonWidth, buttonHeight, Helper.GetResourceDrawableID(context, "button_small"), Helper.GetResourceString(context, btnOneKey), Helper.GetResourceDrawableID(context, "drop_shadow_h_small"));
		// x = gap + first button + gap = 43.05. Its right edge is at 86.11, which leaves one 2.78
		// gap to the 88.89 panel width.
		btn2 = setButton(bufferSpace * 2 + buttonWidth, top, buttonWidth, buttonHeight, Helper.GetResourceDrawableID(context, "button_small"), Helper.GetResourceString(context, btnTwoKey), Helper.GetResourceDrawableID(context, "drop_shadow_h_small"));
	}

	protected void Render(boolean showShadow) {
		renderDialog(Helper.GetResourceDrawableID(context, "drop_shadow_h_small"), showShadow);
	}
}
