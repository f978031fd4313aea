/*
 * Shows a loading screen that takes startup through a fixed chain of load steps before opening
 * MainActivity. onCreate sets shared App state and the layout, then posts a task that runs after
 * layout, so the spinner, mascot image and percentage text can be sized from the measured screen.
 * If the stored beta marker still matches, that task calls CheckStatus, which starts the first
 * unfinished step; the listener callbacks for load results call CheckStatus again, so the chain
 * advances one step per callback. When every check passes, it unregisters, waits so the screen
 * shows for about 1.5 seconds at least, and starts MainActivity.
 */
package com.caltavex.android.Arrowword.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.caltavex.android.Arrowword.R;
import com.caltavex.android.Arrowword.general.ArrowwordSettings;
import com.caltavex.android.Arrowword.util.ArrowwordAchievementData;
import com.caltavex.android.Arrowword.util.ArrowwordStatisticsData;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.controller.ShopController;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.listener.AppListener;
import com.caltavex.android.apps.model.AchievementData;
import com.caltavex.android.apps.model.CreditRewardItem;
import com.caltavex.android.apps.model.CreditStoreItem;
import com.caltavex.android.apps.model.StatisticsData;
import com.caltavex.android.apps.view.dialog.ErrorInternetDialog;
import com.caltavex.android.apps.view.dialog.IReinstallDialogTarget;
import com.caltavex.android.apps.view.dialog.ReinstallDialog;

import framework.androidonly.AndroidS;

import java.util.Date;

public class StartActivity extends com.caltavex.android.apps.activity.DrawerActivity implements AppListener, IReinstallDialogTarget {

    /**
     * Shows the percentage under the progress bar; created in addProgressText, so it is null until
     * the post-layout task in onCreate has run.
     */
    private TextView progressText;
    /**
     * Measured size of the root layout, filled in by the post-layout task in onCreate; both stay 0
     * before that, and addSpinner and addMascotte size everything from them.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Number of progress stages; the bar's maximum is one less (6), so the positions set in
     * CheckStatus run from 1 up to a full bar at 6.
     */
    private final int progressSteps = 7;
    private ProgressBar progressbar;
    private ImageView spinnerView;
    private AnimationDrawable spinAnim;
    /**
     * True until MainActivity has been started; while true, the back button is ignored and
     * onResume keeps this screen open.
     */
    private boolean isLoading = true;
    /**
     * Set when loading begins in onCreate; CheckStatus uses it to pad the load screen to a minimum
     * visible duration.
     */
    private Date startTime = null;

    @Override
    public void onBackPressed()
    {
        // During loading the back press is dropped, so the startup chain cannot be left halfway.
        if(!isLoading)
        {
            super.onBackPressed();
        }
    }

    /**
     * Callback override that just closes this activity.
     */
    @Override
    public void Finish() {
        finish();
    }

    /**
     * Returns whether the stored beta marker matches the current isBeta string resource. On first
     * run nothing is stored, so the current value is saved and true is returned. On later runs,
     * false is returned whenever the saved value differs from the resource, and the saved value is
     * never overwritten here, so a mismatch persists.
     */
    private boolean checkBeta()
    {
        SharedPreferences settings = getApplicationContext().getSharedPreferences("apppref", Context.MODE_PRIVATE);
        String isBeta = settings.getString("isBeta", null);
        if(isBeta == null)
        {
            isBeta = getString(R.string.isBeta);
            SharedPreferences.Editor edit = getApplicationContext().getSharedPreferences("apppref", Context.MODE_PRIVATE).edit();
            edit.putString("isBeta", isBeta);
            edit.apply();
            return true;
        }
        if(isBeta.equals(getString(R.string.isBeta)))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers the Arrowword subclasses as the classes used by the shared StatisticsData and
        // AchievementData models; this is set first, before App is initialised below.
        StatisticsData.classToUse = new ArrowwordStatisticsData().getClass();
        AchievementData.classToUse = new ArrowwordAchievementData().getClass();

        App.setContext(this);
        AndroidS.context = this;

        // When the app is closing, setup stops here; onResume then clears the flag and finishes
        // this activity.
        if (App.isAppClosing) return;
        startTime = new Date();
        isLoading = true;

        ShopController.instantiate();
        FacebookSdk.sdkInitialize(getApplicationContext());

        App.setAppListener(this);
        setContentView(R.layout.start);

        //Set-up progressbar
        progressbar = (ProgressBar) findViewById(R.id.progressBar);
        progressbar.setMax(progressSteps - 1);
        progressbar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // A fixed id, so that addProgressText can place the percentage text BELOW the bar.
        progressbar.setId(123);

        //Prepare the App
        App.init(R.id.generic_main);
        ArrowwordSettings.loadSettings();
        mainView = (RelativeLayout) findViewById(R.id.generic_start);
        mainView.setBackgroundResource(R.drawable.loading_bg);

        //Check if the app can run on this device
        GoogleApiAvailabilityLight api = GoogleApiAvailabilityLight.getInstance();
        api.isGooglePlayServicesAvailable(this);

        // When the view is ready, add spinner and mascotte
        mainView.post(new Runnable() {
            @Override
            public void run() {
                // This runs after the first layout pass, so the width and height read here are the
                // measured sizes rather than 0.
                screenWidth = mainView.getWidth();
                screenHeight = mainView.getHeight();
                Helper.setScreenSize(new Point(screenWidth, screenHeight));
                addSpinner();
                addMascotte();
                addProgressText(mainView);
                // A mismatched beta marker shows the reinstall dialog instead, so CheckStatus is
                // never called on that path.
                if(!checkBeta()){
                    ReinstallDialog dialog = new ReinstallDialog(reinstallListener);
                    mainView.addView(dialog);
                }
                else
                {
                    CheckStatus();
                }
            }
        });
    }

    private void addProgressText(RelativeLayout mainView) {
        progressText = new TextView(this);

        // The text box height is 10% of the screen width and the font is half that in pixels; for
        // example, a width of 1080 gives a 108px box with 54px text.
        int progressTextHeight = Math.round(mainView.getWidth() * 0.1f);
        int margin = Math.round(progressbar.getHeight() * 3.0f);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, progressTextHeight);
        // Refers to the id 123 given to the progress bar in onCreate.
        layoutParams.addRule(RelativeLayout.BELOW, 123);

        progressText.setTextColor(Color.WHITE);
        progressText.setText("0%");
        progressText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        progressText.setTypeface(CaltavexResourceManager.getDefaultFont());
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, progressTextHeight * 0.5f);

        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressText.setLayoutParams(layoutParams);

        mainView.addView(progressText);
    }

    private void addSpinner() {
        // Worked example for a 1000x1800 layout: spinner 250, top 250, bottom 1800-250-250 = 1300,
        // and sides 375 each. The margins plus the spinner then span the full width (375+250+375)
        // and height (250+250+1300).
        int spinnerHeight = Math.round(screenWidth * 0.25f);
        int leftTop = Math.round(screenWidth * 0.25f);
        int rightBottom = Math.round(screenHeight - spinnerHeight - leftTop);
        int leftRight = Math.round(screenWidth * 0.375f);

        spinnerView = new ImageView(this);
        spinnerView.setMinimumWidth(spinnerHeight);
        spinnerView.setMinimumHeight(spinnerHeight);
        spinnerView.setAdjustViewBounds(true);

        spinnerView.setScaleType(ImageView.ScaleType.FIT_START);
        spinnerView.setBackgroundResource(R.drawable.spinner);
        // Added before its layout params are read: addView without params gives the view default
        // RelativeLayout params, which the cast below relies on.
        mainView.addView(spinnerView);

        RelativeLayout.LayoutParams relLayoutParams = (RelativeLayout.LayoutParams) spinnerView.getLayoutParams();
        relLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relLayoutParams.setMargins(leftRight, leftTop, leftRight, rightBottom);
        // The spinner drawable must be an AnimationDrawable for this cast to succeed; start() runs
        // its frames.
        spinAnim = (AnimationDrawable) spinnerView.getBackground();
        spinAnim.start();

    }

    private void addMascotte() {
        //Sizes
        int widthBackground = Math.round(mainView.getWidth() * 0.6435f);
        // The image is square, with both sides 64.35% of the width. For a 1000x1800 layout that is
        // 644 (643.5 rounded), a left margin of (1000-644)/2 = 178, and a top margin of
        // (1800-644-500)/2 = 328, plus 500 = 828.
        int heightBackground = Math.round(mainView.getWidth() * 0.6435f);
        int marginLeftBackground = (mainView.getWidth() - widthBackground) / 2;
        int marginTopBackground = (mainView.getHeight() - heightBackground - Math.round(screenWidth * 0.5f)) / 2;

        //Mascotte
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.mascotte_01);

        int leftTop = Math.round(screenWidth * 0.5f);
        marginTopBackground = Math.round(marginTopBackground + leftTop);

        RelativeLayout.LayoutParams mascotParams = new RelativeLayout.LayoutParams(
                widthBackground, heightBackground);
        mascotParams.setMargins(marginLeftBackground, marginTopBackground, 0, 0);
        imageView.setLayoutParams(mascotParams);
        mainView.addView(imageView);

        //Progressbar
        int marginTop = Math.round(mainView.getWidth() * 0.0917f);

        // Only the bar's top margin changes, to about 9.17% of the width (92px at width 1000).
        RelativeLayout.LayoutParams progressbarParams = (RelativeLayout.LayoutParams) progressbar.getLayoutParams();
        progressbarParams.setMargins(0, marginTop, 0, 0);
    }

    /**
     * Refers to this activity, so the ReinstallDialog created in onCreate reports to the
     * IReinstallDialogTarget methods implemented here.
     */
    IReinstallDialogTarget reinstallListener = this;

    /**
     * Shown by CheckStatus when there is no connection and the device is not registered; the load
     * chain stops there.
     */
    public void createErrorInternetPopup() {
        ErrorInternetDialog dialog = new ErrorInternetDialog();
        mainView.addView(dialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("startact", "resuming " + new Date().toString());
        // On first start isLoading is true, so this screen stays. Once MainActivity has been
        // started, isLoading is false, so coming back here finishes the activity. The app-closing
        // flag also finishes it and is cleared, so the next launch proceeds.
        if (!isLoading || App.isAppClosing) {
            App.isAppClosing = false;
            this.finish();
            return;
        }
    }

    /**
     * Runs at most one load step per call: the first check that fails picks the step, sets the bar
     * to that step number and starts the load. The percentage is 100/7 in integers (14) times the
     * step, so step 3 shows 42% and the last step shows 84%, never 100%.
     */
    private void CheckStatus() {
        // A missing connection only blocks startup while the device is still unregistered; a
        // registered device carries on to the checks below.
        if (!Helper.internetConnectionActive() && !App.isDeviceRegistered()) {
            //Geen internet connectie.
            createErrorInternetPopup();
            return;
        }

        // The stock is requested when absent, but this does not pick a step, so the next check in
        // the chain still runs in this call.
        if (App.getStock() == null) {
            App.loadStock();
        }

        //Basis data laden.
        if (!App.isDeviceRegistered()) {
            progressbar.setProgress(1);
            setProgressText(Math.round(((float) (100 / progressSteps)) * 1) + "%");
            App.registerDevice();
        } else if (!App.hasUserData()) {
            progressbar.setProgress(2);
            setProgressText(Math.round(((float) (100 / progressSteps)) * 2) + "%");
            App.loadUserData();
            App.setDefaultContentLanguage();
        } else if (!App.isStoreLoaded()) {
            progressbar.setProgress(3);
            setProgressText(Math.round(((float) (100 / progressSteps)) * 3) + "%");
            App.loadStoreItems();
        } else if (!App.hasFreeStock()) {
            progressbar.setProgress(4);
            setProgressText(Math.round(((float) (100 / progressSteps)) * 4) + "%");
            App.loadFreeStock();

        } else if (!App.hasAchievements()) {
            progressbar.setProgress(5);
            setProgressText(Math.round(((float) (100 / progressSteps)) * 5) + "%");
            App.loadAchievements();

        }
        else {
            //Als alles goedgaat, start de app.
            progressbar.setProgress(6);
            setProgressText(Math.round(((float) (100 / progressSteps)) * 6) + "%");

            // Unregistered first, so later App callbacks no longer re-enter CheckStatus and repeat
            // the final step.
            App.removeAppListener(this);

            App.getUserData().getAchievementData().appStarted();
            App.GetGlobalAverages();

            //Simulate an 1,5 second load screen :)
            mainView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This runs after 1500 ms minus the time since onCreate, but never under 500
                    // ms: 400 ms elapsed gives 1100, and 2000 ms elapsed gives 500.
                    Intent intent = new Intent(StartActivity.this, MainActivity.class);
                    StartActivity.this.startActivity(intent);
                    spinnerView.setVisibility(View.INVISIBLE);
                    spinAnim.stop();
                    // Clearing isLoading enables Back and lets onResume finish this screen when
                    // the user returns to it.
                    isLoading = false;
                }
            }, Math.max(1500 - (new Date().getTime() - startTime.getTime()), 500));

        }
    }

    private void setProgressText(final String text) {
        // Posted to the UI thread, so the text can be set whichever thread delivers the callback
        // that called CheckStatus.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressText.setText(text);
            }
        });
    }

    //Listeners
    @Override
    public void UserDataReceived() {
        // Each of these callbacks re-enters CheckStatus, which moves on to the first step whose
        // check still fails.
        CheckStatus();
    }

    @Override
    public void FreeStockReceived() {
        CheckStatus();
    }

    @Override
    public void StockReceived() {
        CheckStatus();
    }

    @Override
    public void DeviceKeyReceived() {
        CheckStatus();
    }

    @Override
    public void StoreItemsReceived() {
        CheckStatus();
    }

    /**
     * Not part of the load chain, so these callbacks do nothing here.
     */
    @Override
    public void WeeklyPuzzleReceived() {
    }

    @Override
    public void UserItemsChanged() {
    }

    @Override
    public void ActionFailed() {
        // A failure also calls CheckStatus, which picks the first step whose check still fails, so
        // a step that failed is started again.
        CheckStatus();
    }

    @Override
    public void AchievementsReceived() { CheckStatus(); }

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
