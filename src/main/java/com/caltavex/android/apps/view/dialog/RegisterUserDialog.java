/*
 * Registration popup that collects an email address, with a newsletter checkbox. Its body holds
 * sales text with five stars beside it, an email label and input field, a hidden error line, two
 * close-keyboard areas around the input, and confirm and no-thanks buttons. Confirm removes spaces
 * from the input and checks it against Patterns.EMAIL_ADDRESS. If the address passes, it registers
 * the user with the checkbox state, plays a sound, closes the keyboard and dialog, and saves
 * registrationPending as true. An empty or invalid address shows the error line instead.
 */
package com.caltavex.android.apps.view.dialog;

import android.graphics.Color;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.regex.Pattern;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.model.CustomDialog;

public class RegisterUserDialog extends CustomDialog {

    private final float titleHeight = 10.19f;
    private final float dialogWidth = 94.17f;
    private final float bigTop = 42.87f;
    private final float left = 11.57f;
    private final float bigBodyHeight = 133.06f;
    private final float leftButtonBig = 3.89f;
    private final float smallButtonHeight = 12.04f;
    private final float bigButtonWidth = 63.43f;
    private final float lineHeight = 4.54f;
    private final float lineSpacing = 3.89f;
    /**
     * Shown and hidden through alpha, not visibility, so it keeps its place in the layout.
     */
    private final TextView errorText;
	private final float checkBoxPadding = 2f;
	
	public RegisterUserDialog() {
        context = App.context();

        Init(left, bigTop, dialogWidth, bigBodyHeight, titleHeight, true, true, Helper.GetResourceDrawableID(context, "popup_bg_small"));
        this.CenterDialog(true, true);

        setTitle(Helper.GetResourceString(context, "registrationscreen_header_account"), Helper.GetResourceDrawableID(context, "hint_topbar"), true);

        this.setTextGravity(Gravity.LEFT);//leftalignment
		final CheckBox checkBox = setCheckBox(false, Helper.GetResourceString(context, "newsletter"), leftButtonBig, 63.23f, bigButtonWidth, smallButtonHeight);
		
         
        final EditText editText = setInputField(leftButtonBig, 48.05f, dialogWidth - 2 * leftButtonBig, 12.04f, Helper.GetResourceString(context, "name_provider_com"), Helper.GetResourceDrawableID(context, "input_field"));
		editText.setTextColor(Color.GRAY);
		
		String salesCreditlineStr = Helper.GetResourceString(context, "dialog_registration_sales_creditline");  

        // Math.round makes the height an integer: round(0.816 * 6.68) = round(5.45) = 5.
        setText(Helper.GetResourceStringID(context, "dialog_registration_sales_header"), leftButtonBig, leftButtonBig, bigButtonWidth, Math.round(0.816f * 6.68f));

        setHTMLText(Helper.GetResourceString(context, "dialog_registration_sales_save_credits") + "<br/>" +
                Helper.GetResourceString(context, "dialog_registration_sales_save_puzzles") + "<br/>" +
                Helper.GetResourceString(context, "dialog_registration_sales_save_achievements") + "<br/>" +
                Helper.GetResourceString(context, "dialog_registration_sales_reward_achievements") + "<br/>" +
                Helper.StringToHTMLString(salesCreditlineStr),
                8.8f, 12.32f, 81.48f, 31.68f).setGravity(Gravity.TOP);

        // One star for each of the five lines joined in the HTML text above.
        for (int i = 0; i < 5; i++)
        	addStar(i);

        TextView emailLbl = setText(Helper.GetResourceStringID(context, "email_address"), leftButtonBig, 41.2f, bigButtonWidth, 7.81f);
		emailLbl.setTypeface(CaltavexResourceManager.getBoldFont());

        // Height is 1.76 * 12 = 21.12.
        setHTMLText(Helper.StringToHTMLString(Helper.GetResourceString(context, "dialog_registration_sales_newsletter")), leftButtonBig, 75.09f, dialogWidth - 2 * leftButtonBig, 1.76f * 12);

        // Starts fully transparent; the confirm handler sets alpha to 1 when input fails.
        errorText = setHTMLText("<font color='0xf60201'>" + Helper.GetResourceString(context, "not_valid_email") + "</font>", leftButtonBig, 61.48f, dialogWidth - 2 * leftButtonBig, lineHeight);
        errorText.setAlpha(0);
        
		// The two areas cover everything above the input (0 to 48.05) and from its bottom edge
		// (60.09) downward, leaving only the input field's band uncovered.
		setCloseKeyboardCollider(0, 0, 94.17f, 48.05f);
		setCloseKeyboardCollider(0, 48.05f + smallButtonHeight, 94.17f, 100);
		
        // A left edge of 22.085 centers the 50-wide buttons in the 94.17-wide dialog: (94.17 - 50)
        // / 2.
        final ImageView confirmButton = setButton(22.085f, 111.02f, 50f, smallButtonHeight, Helper.GetResourceDrawableID(context, "button_big"), Helper.GetResourceString(context, "button_confirm"), Helper.GetResourceDrawableID(context, "drop_shadow_h_small"));
        ImageView noThanksButton = setButton(22.085f, 126.76f, 50f, smallButtonHeight, Helper.GetResourceDrawableID(context, "button_big"), Helper.GetResourceString(context, "dialog_nothanks"), Helper.GetResourceDrawableID(context, "drop_shadow_h_small"));

        this.renderDialog(Helper.GetResourceDrawableID(context, "drop_shadow_h_small"), true);
      
        confirmButton.setOnClickListener(new View.OnClickListener() {        
            @Override
            public void onClick(View v) {
                if(!inputFieldIsEmpty(editText)){
                	editText.setText(editText.getText().toString().replace(" ", ""));
                	if(isEmailValid(editText.getText())){
                        errorText.setAlpha(0);

                        App.trackAction("register", "newsletter");
                        
                        App.RegisterUser(editText.getText().toString(), checkBox.isChecked());
                        // Finds the "button" sound by name in the raw resources of the app
                        // package.
                        App.playSound(App.context().getResources().getIdentifier("button", "raw", App.context().getPackageName()));
                        closeKeyBoard(v);
                        AnimateAndClose(0.1f);
                        // The flag is saved after the registration call and the close animation
                        // have started.
                        Settings.registrationPending = true;
                        Settings.saveSettings();
                	} else
                        errorText.setAlpha(1);
                } else {
                    errorText.setAlpha(1);
                }
            }
        });

        noThanksButton.setOnClickListener(new View.OnClickListener() {        
            @Override
            public void onClick(View v) {
                closeKeyBoard(v);
                // Closes without changing or saving any settings.
                AnimateAndClose(0.1f);
            }
        });
        
	}  
	
	/**
	 * matches() requires the whole sequence to fit the pattern, not just part of it.
	 */
	boolean isEmailValid(CharSequence email){
		Pattern pattern = Patterns.EMAIL_ADDRESS; 
		return pattern.matcher(email).matches();
	}
	
	private void addStar(int i) {
		// Stars sit at the same left edge, 4.76 apart: 13.64, 18.40, 23.16, 27.92, 32.68.
		setImage(Helper.GetResourceDrawableID(context, "star"), leftButtonBig, 13.64f + 4.76f * i, 2.78f, 2.78f);
	}
}
