/*
 * Manages one full-image view in a parent layout. SetPromotionView must run first, since the other
 * methods use the view it creates. A page curl opens the view by way of DrawerActivity, and a tap
 * on the image closes it.
 */
package com.caltavex.android.apps.general;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The screen's promotion view: a square that a tapped page curl opens with its image, and a tap
 * on it, or the back key through DrawerActivity, hides again.
 */
public class Promotion {

    private final RelativeLayout parent;
    private ImageView promotionView;

    public Promotion(RelativeLayout parent) {
        this.parent = parent;
    }

    /**
     * Position and size in pixels; the view starts hidden.
     */
    public void SetPromotionView(float x, float y, float size) {
        promotionView = new ImageView(parent.getContext());
        promotionView.setLayoutParams(new RelativeLayout.LayoutParams(Math.round(size), Math.round(size)));
        promotionView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        promotionView.setX(x);
        promotionView.setY(y);
        // GONE rather than INVISIBLE, so the closed view takes no layout space and takes no taps.
        promotionView.setVisibility(View.GONE);
        promotionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HidePromotionView();
            }
        });
        parent.addView(promotionView);
    }

    /**
     * Package-private; PromotionButton reaches it through DrawerActivity.GetPromotionCenter.
     */
    void ShowPromotionView(int imageId) {
        promotionView.setImageResource(imageId);
        promotionView.setVisibility(View.VISIBLE);
        Helper.bringViewToFront(promotionView);
    }

    public boolean IsOpen() {
        // Only VISIBLE counts as open, so a view set to INVISIBLE would also read as closed.
        return promotionView.getVisibility() == View.VISIBLE;
    }

    public void HidePromotionView() {
        promotionView.setVisibility(View.GONE);
    }
}
