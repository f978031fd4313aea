/*
 * Base activity holding screen-level bookkeeping: open dialogs, main buttons, the side drawer and
 * the page-curl promotion buttons. AddPageCurl creates the promotion view on first use, records
 * each curl and registers a listener for it, so onStop can stop the curl animations. The listener
 * installed by setDrawer calls openDrawer and closeDrawer, which hide or show the curls.
 * isDialogOpen and closeNewestDialog check an open promotion view before the dialogs list.
 * AddPageCurl's short overload and the promotion view both use mainView, so mainView must be
 * assigned before either is used.
 */
package com.caltavex.android.apps.activity;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.NotificationBox;
import com.caltavex.android.apps.general.Promotion;
import com.caltavex.android.apps.general.PromotionButton;
import com.caltavex.android.apps.listener.PromotionListener;
import com.caltavex.android.apps.model.CustomDialog;
import com.caltavex.android.apps.view.BaseSideBar;
import com.caltavex.android.apps.view.main.MainButtonBase;

import java.util.ArrayList;

public class DrawerActivity extends Activity {

    private boolean dialogOpen = false;
    public RelativeLayout mainView;

    public BaseSideBar sidebar;
    public PromotionButton sideBarPromotionButton;
    /**
     * Open dialogs, oldest first; addDialog keeps duplicates out, and closeNewestDialog treats the
     * last entry as the newest.
     */
    protected ArrayList<CustomDialog> dialogs = new ArrayList<>();
    /**
     * One listener per page curl, added by AddPageCurl; onStop walks this list to stop the curl
     * animations.
     */
    public ArrayList<PromotionListener> promotionListeners = new ArrayList<>();

    protected NotificationBox notificationCenter;
    protected Promotion promotionCenter;

    /**
     * Every curl made by AddPageCurl; openDrawer and closeDrawer switch their visibility, and
     * sideBarPromotionButton is matched against these entries by identity.
     */
    private final ArrayList<PromotionButton> pageCurls = new ArrayList<>();

    protected ArrayList<MainButtonBase> mainButtons = new ArrayList<>();

    /**
     * These hooks have empty bodies in this class, so calling them on a plain DrawerActivity does
     * nothing.
     */
    public void openNoInternetDialog(){

    }
    public void openRegisterDialog(){

    }
    public void openVoucherDialog(){

    }
    public void dialogCallbackFunction(){

    }

    public void openInfoDialog() {

    }

    public void updateTimer() {

    }

    public void triggerTutorial() {

    }

    public void closedTutorial() {

    }

    public void openExplanationDialog() {

    }

    @Override
    public void onStart(){
        super.onStart();

    }

    public void ClearButtons() {
        mainButtons.clear();
    }

    /**
     * A button whose class is already in the list starts a new set, so the old set is dropped
     * before the add; e.g. [A, B] plus a new A leaves just [A].
     */
    public void AddButton(MainButtonBase newButton) {
        for (int i = 0; i < mainButtons.size(); ++i) {
            if (newButton.getClass().equals(mainButtons.get(i).getClass())) {
                ClearButtons();
                break;
            }
        }
        mainButtons.add(newButton);
    }

    public void DeselectButtons() {
        for (int i = 0; i < mainButtons.size(); ++i) {
            mainButtons.get(i).Deselect();
        }
    }

    /**
     * Places the promotion view near the lower right and sizes it in hundredths of the screen
     * width. On a screen 1080 wide, atomPixel is 10.8, so x = 1080 - 117.94 = 962.06, y = height -
     * 135 - 117.94, and the size is 135.
     */
    private void AddPromotionCenter() {
        float atomPixel = Helper.getScreenSize().x / 100.0f;
        promotionCenter = new Promotion(mainView);
        promotionCenter.SetPromotionView(
                Helper.getScreenSize().x - (10.92f * atomPixel),
                Helper.getScreenSize().y - (12.5f * atomPixel) - (10.92f * atomPixel),
                12.5f * atomPixel
        );
    }

    @Override
    public void onStop() {
        super.onStop();

        // Null entries are skipped; each remaining listener stops the animation of the curl it
        // wraps.
        for (int i = 0; i < promotionListeners.size(); ++i) {
            if (promotionListeners.get(i) != null) {
                promotionListeners.get(i).DismissAnimations();
            }
        }
    }

    /**
     * Keeps the generic_main view's width-to-height ratio between 0.5625 (9:16) and 0.62. A screen
     * that is too wide gets a narrower view, and one that is too tall gets a taller view.
     */
    protected void checkLayout() {
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        float width = size.x;
        float height = size.y;
        float ratio = width / height;
        // Too wide: e.g. 800 x 1280 gives 0.625, so the width becomes 0.62 * 1280 = 793.6 and is
        // rounded to 794.
        if (ratio > 0.62) {
            float newWidth = 0.62f * height;
            // Only an exact odd whole number is raised to the next even one; a fractional value
            // such as 793.6 goes straight to Math.round.
            if (newWidth % 2 == 1)
                newWidth += 1;
            RelativeLayout main = (RelativeLayout) findViewById(Helper.GetViewID(App.context(), "generic_main"));
            main.getLayoutParams().width = Math.round(newWidth);
        } else if (ratio < 0.5625f) {
            float newHeight = width / 0.5625f;
            if (newHeight % 2 == 1)
                newHeight += 1;
            RelativeLayout main = (RelativeLayout) findViewById(Helper.GetViewID(App.context(), "generic_main"));
            main.getLayoutParams().height = Math.round(newHeight);
        }
    }

    /**
     * Set by the first slide event of a drawer gesture and cleared when the drawer closes, so
     * openDrawer and DeselectButtons run once per opening rather than on every slide event.
     */
    private boolean drawerSlided = false;

    public void setDrawer(final DrawerLayout drawerLayout) {
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (!drawerSlided) {
                    openDrawer();
                    DeselectButtons();
                    drawerSlided = true;
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                closeDrawer();
                drawerSlided = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                if (newState == DrawerLayout.STATE_DRAGGING) {
                    sidebar.DeselectButtons();
                }
            }
        });
    }

    /**
     * An open promotion view counts as an open dialog and is checked first; otherwise any entry in
     * dialogs means open. The answer is also stored in dialogOpen.
     */
    public boolean isDialogOpen() {
        if (promotionCenter != null && promotionCenter.IsOpen()) {
            dialogOpen = true;
            return true;
        }

        if (dialogs == null) {
            return false;
        }

        if (dialogs.size() > 0) {
            dialogOpen = true;
            return true;
        }

        dialogOpen = false;
        return false;
    }

    public void addDialog(CustomDialog dialog) {
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    public void removeDialog(CustomDialog dialog) {
        dialogs.remove(dialog);
    }

    public void clearDialogs() {
        dialogs.clear();
    }

    /**
     * Each dialog is asked to animate closed, then the list is emptied at once, so isDialogOpen
     * reports false without waiting for the animations.
     */
    public void closeDialogs() {
        if (dialogs.size() > 0) {
            for (int i = 0; i < dialogs.size(); ++i) {
                dialogs.get(i).AnimateAndClose(0.1f);
            }
        }
        clearDialogs();
    }

    /**
     * The promotion view takes priority over dialogs. The newest dialog is animated closed but
     * not removed from the list here.
     */
    public void closeNewestDialog() {
        if (promotionCenter != null && promotionCenter.IsOpen()) {
            promotionCenter.HidePromotionView();
        } else {
            if (dialogs.size() > 0) {
                dialogs.get(dialogs.size() - 1).AnimateAndClose(0.1f);
            }
        }
    }

    /**
     * Dialogs are brought forward in list order, so the newest is handled last.
     */
    public void MoveDialogsToTop() {
        for (int i = 0; i < dialogs.size(); ++i) {
            Helper.bringViewToFront(dialogs.get(i));
        }
    }

    /**
     * While the drawer is open, only the sidebar's own curl stays visible; closeDrawer shows every
     * curl again. Null entries are skipped in both.
     */
    public void openDrawer() {
        final int pageCurlsSize = pageCurls.size();

        for (int i = 0; i < pageCurlsSize; i++) {
            if(pageCurls.get(i) != null) {
                if (pageCurls.get(i) == sideBarPromotionButton) {
                    // Show the sidebar's page curl
                    pageCurls.get(i).Show();
                } else {
                    // Hide all other pagecurls
                    pageCurls.get(i).Hide();
                }
            }
        }
    }

    public void closeDrawer() {
        final int pageCurlsSize = pageCurls.size();

        for (int i = 0; i < pageCurlsSize; i++) {
            if(pageCurls.get(i) != null) {
                pageCurls.get(i).Show();
            }
        }
    }

    public NotificationBox GetNotificationCenter() {
        return notificationCenter;
    }

    public Promotion GetPromotionCenter() {
        return promotionCenter;
    }

    /**
     * Uses mainView as the parent view.
     */
    public PromotionButton AddPageCurl(final boolean right, final float yPercentage, final float pageCurlHeight, final int resID) {
        return AddPageCurl(right, yPercentage, pageCurlHeight, mainView, resID);
    }

    public PromotionButton AddPageCurl(final boolean right, final float yPercentage, final float pageCurlHeight, final RelativeLayout view, final int resID) {
        // The promotion view is built on first use, so a screen with no page curls never creates
        // one.
        if (promotionCenter == null) {
            AddPromotionCenter();
        }

        final PromotionButton pageCurl = new PromotionButton(view, right, yPercentage, pageCurlHeight, resID);

        // Wrapping the curl in a PromotionListener lets onStop and other users of
        // promotionListeners stop, pause, show or hide it through one interface.
        PromotionListener pageCurlListener = new PromotionListener() {
            @Override
            public void DismissAnimations() {
                pageCurl.DismissAnimation();
            }

            @Override
            public void pauseAnimations(boolean hide) {
                pageCurl.PauseAnimation(hide);
            }

            @Override
            public void Show(boolean show) {
                if (show) {
                    pageCurl.Show();
                } else {
                    pageCurl.Hide();
                }
            }
        };

        pageCurls.add(pageCurl);
        promotionListeners.add(pageCurlListener);

        // Drop page curls that are null
        for (int i = pageCurls.size() - 1; i >= 0; --i) {
            if (pageCurls.get(i) == null) {
                pageCurls.remove(i);
            }
        }

        return pageCurl;
    }
}
