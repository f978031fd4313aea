/*
 * A top bar whose buttons are squares of headerHeight, placed by x offset. The back button is at
 * 0, the buy button at width minus two heights, and the menu button at width minus one height. The
 * title fills the space between two button widths on each side. The constructor runs init, which
 * adds the parts according to its flags. Back and menu clicks play a sound and go to the
 * HeaderListener if one is set, while buy starts the game's buy screen directly.
 */
package com.caltavex.android.apps.view;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.listener.HeaderListener;

/**
 * The bar at the top of a screen: the back button on the left, the title (or the logo hook when
 * the title id is -1) in the middle, and the buy and menu buttons on the right. Buttons are
 * squares of the header height.
 */
public class HeaderView extends RelativeLayout {

    protected int headerHeight;
    protected int screenWidth;
    protected HeaderListener headerListener;

    public HeaderView() {
        // The default bar has no buy button, has a back button, and shows the logo.
        this(false, true, -1);
    }

    public HeaderView(boolean showBuy, boolean showBack, int titleId) {
        super(App.context());
        screenWidth = Helper.getScreenSize().x;
        // 115 px at 1080 px wide.
        headerHeight = Math.round(screenWidth * 0.1065f);
        setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, headerHeight));
        setBackgroundColor(Color.WHITE);
        // Called from the constructor, so subclass overrides of init or addLogo run before the
        // subclass's own field initialisers.
        init(showBuy, showBack, titleId);
    }

    protected void init(boolean showBuy, boolean showBack, int titleId) {
        if (showBack) {
            addBackButton();
        }
        // -1 marks the logo instead of a title string resource.
        if (titleId == -1) {
            addLogo();
        } else {
            addTitle(titleId);
        }
        if (showBuy) {
            // With headerHeight 115 on a 1080 px screen, the buy button sits at 850 and the menu
            // button at 965, flush with the right edge.
            addButton("button_buy", screenWidth - 2 * headerHeight).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButtonSound();
                    // The buy screen is the game's own, found by name as AlarmNotifier finds StartActivity.
                    Intent intent = new Intent();
                    // If no class with that name exists in the app's package, startActivity throws
                    // ActivityNotFoundException.
                    intent.setClassName(App.context(), App.context().getPackageName() + ".activity.BuyCreditsActivity");
                    App.context().startActivity(intent);
                }
            });
        }
        addButton("button_menu", screenWidth - headerHeight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                // With no listener added, a click only plays the sound.
                if (headerListener != null) {
                    headerListener.MenuButtonClick();
                }
            }
        });
    }

    /**
     * Screens with a title show no logo; subclasses that want one override this.
     */
    protected void addLogo() {
    }

    protected void addBackButton() {
        addButton("button_back", 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                if (headerListener != null) {
                    headerListener.BackButtonClick();
                }
            }
        });
    }

    private void addTitle(int titleId) {
        FontFitTextView title = new FontFitTextView(getContext());
        // At 1080 px the title spans 620 px, from 230 to 850, which keeps it centred and clear of
        // two button slots on each side.
        title.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth - 4 * headerHeight, headerHeight));
        title.setX(2 * headerHeight);
        title.setGravity(Gravity.CENTER);
        CaltavexResourceManager.styleText(title, true, Helper.FontType.B7, Color.rgb(84, 178, 254));
        title.setText(getResources().getString(titleId));
        addView(title);
    }

    private ImageView addButton(String image, int x) {
        ImageView button = new ImageView(getContext());
        button.setLayoutParams(new RelativeLayout.LayoutParams(headerHeight, headerHeight));
        button.setImageResource(Helper.GetResourceDrawableID(App.context(), image));
        button.setX(x);
        // The system click sound is off, because each handler plays the app's own sound.
        button.setSoundEffectsEnabled(false);
        addView(button);
        return button;
    }

    protected void playButtonSound() {
        App.playSound(Helper.GetResourceRawID(App.context(), "button"));
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void addListener(HeaderListener listener) {
        // Replaces any earlier listener; only one is kept.
        headerListener = listener;
    }
}
