/*
 * Builds the header's logo image, sized from the screen width and the header height and placed
 * near the top-left corner. The drawable comes from the current locale's language; any language
 * other than "nl", "fr" or "en" falls back to the "en" logo.
 */
package com.caltavex.android.Arrowword.view.mainscreen;

import android.annotation.SuppressLint;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.view.HeaderView;

@SuppressLint("NewApi")
public class ArrowwordMainHeader extends HeaderView {

	public ArrowwordMainHeader(boolean showBuy, boolean showBack, int id) {
		super(showBuy, showBack, id);

	}

	@Override
	protected void addLogo() {
		// Worked example on a 1080 px wide screen with a 150 px header: margin = round(22.03) =
		// 22, height = 150 - 44 = 106, width = round(507.74) = 508, so the logo keeps a
		// width-to-height ratio of about 4.79.
		int margin = Math.round(screenWidth * 0.0204f);
		int height = headerHeight - (margin*2);
		int width = Math.round(height * 4.79f);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.setMargins(margin, margin, 0, 0);

		ImageView logo = new ImageView(this.getContext());
		logo.setLayoutParams(params);

		// The comparison ignores case, so "EN" also passes, and the original spelling is what goes
		// to the logo lookup.
		String language = Settings.getLocale().getLanguage();
		if (!language.equalsIgnoreCase("nl") && !language.equalsIgnoreCase("fr") && !language.equalsIgnoreCase("en"))
			language = "en";
		
		logo.setImageResource(Helper.getLogoImageForLanguage(language));
		addView(logo);

	}
}
