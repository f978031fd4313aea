/*
 * Base of the game's screens, built on the shared drawer activity. Each time a content view is
 * set, onContentChanged puts an ArrowwordSideBar into the layout's drawer. Subclasses check the
 * app state in onCreate, measure the screen with InitScreenSize once it is laid out, and build
 * their views on mainView. The App listener callbacks are empty here, so a subclass overrides only
 * the ones it needs. They are registered only between onResume and onPause.
 */
package com.caltavex.android.Arrowword.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.caltavex.android.Arrowword.R;
import com.caltavex.android.Arrowword.view.ArrowwordSideBar;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Config;
import com.caltavex.android.apps.listener.AppListener;
import com.caltavex.android.apps.model.CreditRewardItem;
import com.caltavex.android.apps.model.CreditStoreItem;
import com.caltavex.android.apps.view.dialog.ContactUsDialog;
import com.caltavex.android.apps.view.dialog.IRatingDialogTarget;
import com.caltavex.android.apps.view.dialog.InfoDialog;
import com.caltavex.android.apps.view.dialog.OpinionDialog;
import com.caltavex.android.apps.view.dialog.RateUsDialog;
import com.caltavex.android.apps.view.dialog.RegisterUserDialog;

/**
 * The game's screens: the generic layout's drawer holds the ArrowwordSideBar, the rating dialogs
 * are opened on mainView, and the AppListener callbacks reach the screen while it is shown.
 */
public class DrawerActivity extends com.caltavex.android.apps.activity.DrawerActivity implements IRatingDialogTarget, AppListener {

    /**
     * Measured pixel size of generic_main, set by InitScreenSize. fillerHeight starts at the full
     * height, and subclasses subtract the header and footer from it.
     */
    protected int screenWidth;
    protected int screenHeight;
    protected int fillerHeight;
    /**
     * Defaults to this screen and is handed to OpinionDialog; a subclass may point it elsewhere.
     */
    protected IRatingDialogTarget ratingListener = this;

    private DrawerLayout drawerLayout;
    private View drawerView;

    /**
     * False when the app's data is gone, as after the process was restarted: the app then starts
     * again through StartActivity.
     */
    protected boolean checkState() {
        if (App.getUserData() != null) {
            return true;
        }
        Intent intent = new Intent(this, StartActivity.class);
        // CLEAR_TOP with NEW_TASK removes any screens above StartActivity in its task, and finish
        // removes this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
        return false;
    }

    protected void InitScreenSize() {
        RelativeLayout main = (RelativeLayout) findViewById(R.id.generic_main);
        // The sizes are 0 until the first layout pass, so callers run this from a posted runnable.
        screenWidth = main.getWidth();
        screenHeight = main.getHeight();
        fillerHeight = screenHeight;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs after every setContentView. A layout without drawer_layout gets no side bar, and
        // the drawer methods then do nothing because of their null checks.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout == null) {
            return;
        }
        RelativeLayout drawer = (RelativeLayout) findViewById(R.id.drawer);
        drawerView = drawer;
        sidebar = new ArrowwordSideBar(this);
        drawer.addView(sidebar);
        setDrawer(drawerLayout);
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    @Override
    public void openDrawer() {
        super.openDrawer();
        // The open state is checked first, so a drawer that is already open, or already closed
        // below, is not animated again.
        if (drawerLayout != null && !drawerLayout.isDrawerOpen(drawerView)) {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    @Override
    public void closeDrawer() {
        super.closeDrawer();
        if (drawerLayout != null && drawerLayout.isDrawerOpen(drawerView)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    /** Back closes the newest dialog, else the drawer, else the screen. */
    @Override
    public void onBackPressed() {
        if (isDialogOpen()) {
            closeNewestDialog();
        } else if (isDrawerOpen()) {
            closeDrawer();
        } else {
            finish();
        }
    }

    @Override
    public void openInfoDialog() {
        mainView.addView(new InfoDialog(Config.getAppVersion()));
    }

    @Override
    public void openRegisterDialog() {
        mainView.addView(new RegisterUserDialog());
    }

    @Override
    public void openOpinionDialog() {
        mainView.addView(new OpinionDialog(ratingListener));
    }

    @Override
    public void openContactDialog() {
        mainView.addView(new ContactUsDialog());
    }

    @Override
    public void openRateUsDialog() {
        mainView.addView(new RateUsDialog());
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.setContext(this);
        // Context and listener are set again on every resume, since another screen may have
        // replaced both while this one was hidden.
        App.setAppListener(this);
    }

    @Override
    protected void onPause() {
        // Removed before super.onPause, so no callback reaches this screen once it is pausing.
        App.removeAppListener(this);
        super.onPause();
    }

    //Listeners
    @Override
    public void UserDataReceived() {
    }

    @Override
    public void FreeStockReceived() {
    }

    @Override
    public void StockReceived() {
    }

    @Override
    public void DeviceKeyReceived() {
    }

    @Override
    public void StoreItemsReceived() {
    }

    @Override
    public void WeeklyPuzzleReceived() {
    }

    @Override
    public void UserItemsChanged() {
    }

    @Override
    public void ActionFailed() {
    }

    @Override
    public void AchievementsReceived() {
    }

    @Override
    public void NewStockItemTypeReceived() {
    }

    @Override
    public void CreditStoreItemsReceived(CreditStoreItem[] items) {
    }

    @Override
    public void CreditRewardItemsReceived(CreditRewardItem[] items) {
    }

    @Override
    public void AchievementsChanged() {
    }
}
