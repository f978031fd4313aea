/*
 * Static store helpers that check whether an item can be bought from stock and credits, and that
 * add a coin particle burst to a layout.
 */
package com.caltavex.android.apps.model.newpuzzle;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.ParticleEffect;
import com.caltavex.android.apps.model.StockSet;
import com.caltavex.android.apps.model.StoreItem;

public class GenericPurchaseUtils {
	
	public static boolean canPurchaseItem(StockSet stockSet, int iProductID) {
		// Zero stock rejects the purchase before any price lookup.
		if (stockSet.getStockCountForItemType(iProductID) == 0) return false;
		
		return hasEnoughCreditsForPurchase(iProductID);
	}
	
	public static boolean hasEnoughCreditsForPurchase(int iProductId) {
		int iCredits = 1000; // used when no store item matches
		// The first store item with a matching type id sets the price.
		for (StoreItem item : App.getStoreItems()) {
			if (item.getItemTypeId() == iProductId) {
				iCredits = item.getCreditPrice();
				break;
			}
		}
		// Credits exactly equal to the price are enough.
		return iCredits <= App.getUserData().getCredits();
	}
	

	public static void PlayParticleAnimation(RelativeLayout rlParticles) {
		int screenWidth = Helper.getScreenSize().x;
		int screenHeight = Helper.getScreenSize().y;
		
		// The start point is 6.25% of screen width in from the bottom-right corner; on 1080x1920
		// that is 67.5, so the origin is (1013, 1853) after rounding.
		float buttonWidth = (screenWidth / 100f) * 6.25f;
		Point origin = new Point(Math.round(screenWidth - buttonWidth), Math.round(screenHeight - buttonWidth));
		ParticleEffect particles = new ParticleEffect(
			new Rect(0, 0, screenWidth, screenHeight),
			origin, 
			new PointF(0, -15), 
			0.01f * buttonWidth, 
			25, 0.75f,
			20,
			0.99f,
			10,
			Helper.GetResourceDrawableID(App.context(), "credit_coin_halfsize"), 7);
		particles.setDirectionMultiplier(5, 1);
		rlParticles.addView(particles.GetParticleWindow());
	}
}
