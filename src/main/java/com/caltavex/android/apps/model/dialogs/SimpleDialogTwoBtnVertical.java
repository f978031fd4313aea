/*
 * Builds a vertically centred popup with a header, an optional body text and two full-width
 * buttons stacked one above the other. The constructor works out every size as a percentage of
 * screen width, passes the layout to the parent's Init, and then adds the title, the text and the
 * buttons. Render draws the finished dialog with a drop shadow.
 */
package com.caltavex.android.apps.model.dialogs;

import android.graphics.Point;
import android.widget.ImageView;

import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.CustomDialog;

import framework.androidonly.AndroidS;

public class SimpleDialogTwoBtnVertical extends CustomDialog {

	protected float dialogLeft = 5.55f;
	protected float panelWidth = 88.89f;
	
	protected float headerHeight = 10.19f;
	
	protected float bufferSpace = 2.78f;
	
	protected float bodyTextWidth = 83.33f;
	protected float buttonWidth = 83.33f;
	protected float buttonHeight = 12.04f;
	protected float mainTextHeight;
	
	protected ImageView btn1; 
	protected ImageView btn2;
	
	protected float dialogTop;

	public SimpleDialogTwoBtnVertical(int nrLines, String popupTitleKey, String popupTextKey, String btnOneKey, String btnTwoKey){
		Point screenSize = Helper.getScreenSize();
	    screenHeight = screenSize.y; 
	    screenWidth = screenSize.x; 
	    
	    
	    context = AndroidS.context;
	
	    // Font size times 1.1 for line spacing, converted from pixels to percent of screen width,
	    // times the line count; e.g. 40px font on a 1000px-wide screen gives 4.4 per line, so 13.2
	    // for three lines.
	    mainTextHeight = ((Helper.getFontSize(Helper.FontType.N5)*1.1f)/screenWidth*100)*nrLines;
	    // Four buffer gaps surround and separate the text and the two buttons.
	    float dialogHeight = (bufferSpace*4) + headerHeight + (buttonHeight * 2) + mainTextHeight; 
	    // dialogHeight is a percentage of the screen width
	    float dialogHeightInPx = (dialogHeight/100)*screenWidth;
	    // Centres the dialog vertically, in percent of width: a 1800px-high, 1000px-wide screen
	    // with dialogHeight 60 (600px) gives (1200/1000*100)/2 = 60.
	    dialogTop = (((screenHeight-dialogHeightInPx)/screenWidth)*100)/2;
	    // Init takes the header height separately, so it is removed from the content height.
	    float contentHeight = dialogHeight-headerHeight;
	    
    	Init(dialogLeft, dialogTop, panelWidth, contentHeight, headerHeight, true, true, Helper.GetResourceDrawableID(context, "popup_bg_small"));

	    String popupTitle = "";
	    if (!popupTitleKey.isEmpty()) {
	    	popupTitle = Helper.GetResourceString(context, popupTitleKey);
	    }

        setTitle(popupTitle, Helper.GetResourceDrawableID(context, "hint_topbar"), true);
	    
	    // Without a text key no text is set, but mainTextHeight space is still reserved above the
	    // buttons.
	    if (!popupTextKey.isEmpty()) {
	    	int popupText = Helper.GetResourceStringID(context, popupTextKey);

		    setText(popupText, bufferSpace, bufferSpace, bodyTextWidth, mainTextHeight);
	    }

	    
	    float top = (bufferSpace * 2) + mainTextHeight + headerHeight;
	    btn1 = setButton(bufferSpace, top, buttonWidth, buttonHeight, Helper.GetResourceDrawableID(context, "button_small"), Helper.GetResourceString(context, btnOneKey), Helper.GetResourceDrawableID(context, "drop_shadow_h_small"));
	    
	    // The second button sits one button height plus one buffer below the first.
	    top = (bufferSpace * 3) + buttonHeight + mainTextHeight;
	    btn2 = setButton(bufferSpace, top + headerHeight, buttonWidth, buttonHeight, Helper.GetResourceDrawableID(context, "button_small"), Helper.GetResourceString(context, btnTwoKey), Helper.GetResourceDrawableID(context, "drop_shadow_h_small"));

        
    }

	protected void Render(){
		renderDialog(Helper.GetResourceDrawableID(context, "drop_shadow_h_small"), true);
	}
	
	
}
