/*
 * Checks the start screen against the test server. A first launch registers the device, loads user
 * data, store, stock and achievements, and hands on to the main screen, while a second launch
 * reuses the device id. Being offline or having a beta flag mismatch shows a dialog and sends no
 * request. The alarm receiver posts a notification that leads back to the start screen. The shows
 * helper looks only at direct children of the start screen's mainView, which is where these
 * dialogs are expected.
 */
package com.caltavex.android.Arrowword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ProgressBar;

import com.caltavex.android.Arrowword.activity.StartActivity;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.view.dialog.ErrorInternetDialog;
import com.caltavex.android.apps.view.dialog.ReinstallDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import framework.client.AlarmNotifier;

public class StartTest extends AppTestBase {

    /**
     * Only direct children are checked, so a dialog nested deeper would not count.
     */
    private boolean shows(StartActivity activity, Class<? extends View> type) {
        for (int i = 0; i < activity.mainView.getChildCount(); i++) {
            if (type.isInstance(activity.mainView.getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstStartLoadsEverythingAndOpensTheMainScreen() {
        StartActivity start = launch(StartActivity.class, new Intent());
        // The main screen is judged by the intent the start screen starts, not by launching it.
        Intent next = nextStarted(start);

        assertEquals("com.caltavex.android.Arrowword.activity.MainActivity", next.getComponent().getClassName());
        assertEquals(6, ((ProgressBar) start.findViewById(123)).getProgress());
        // A new device starts with 100 credits, the same number locally and on the server.
        assertEquals(100, App.getUserData().getCredits());
        assertEquals(100, server.getCredits(Settings.getDeviceId()));
        assertTrue(App.isStoreLoaded() && App.hasFreeStock() && App.hasAchievements());
        // containsAll ignores order and extra requests. The message prints the whole request list
        // if one is missing.
        assertTrue(server.getRequests().toString(), server.getRequests().containsAll(java.util.Arrays.asList("RegisterDevice", "GetUserData",
                "GetStoreItems", "GetFreeStock", "GetStock", "GetAchievements", "GetGlobalGameAveragesPerLevel")));
    }

    @Test
    public void secondStartKeepsTheDeviceAndDoesNotRegisterAgain() {
        startApp();
        // startApp was the first start, so this is the id registered then.
        String deviceId = Settings.getDeviceId();

        StartActivity again = launch(StartActivity.class, new Intent());
        nextStarted(again);

        assertEquals(deviceId, Settings.getDeviceId());
        // A single RegisterDevice across both starts shows that the second start reused the saved
        // device.
        assertEquals(1, server.getRequests().stream().filter("RegisterDevice"::equals).count());
    }

    @Test
    public void offlineWithoutDeviceShowsTheInternetErrorAndSendsNothing() {
        // Mobile info is removed and Wi-Fi is set disconnected, leaving no connection for the
        // start screen to find.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setConnectionStatus(android.net.NetworkInfo.State.DISCONNECTED);

        StartActivity start = launch(StartActivity.class, new Intent());
        idle(2000);

        assertTrue(shows(start, ErrorInternetDialog.class));
        // No next activity and no request: the start stops at the dialog.
        assertNull(shadowOf(start).peekNextStartedActivity());
        assertTrue(server.getRequests().isEmpty());

        // Closed at the dialog, then started again online: the closed screen takes no part.
        for (int i = 0; i < start.mainView.getChildCount(); i++) {
            if (start.mainView.getChildAt(i) instanceof ErrorInternetDialog) {
                tap((View) field(start.mainView.getChildAt(i), "button"));
                break;
            }
        }
        assertTrue(start.isFinishing());
        // Wi-Fi comes back before a fresh start screen is launched.
        shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setConnectionStatus(android.net.NetworkInfo.State.CONNECTED);
        nextStarted(launch(StartActivity.class, new Intent()));
        idle(500);
        // Exactly one GetUserData, together with a times-started count of 1, shows that only the
        // new start screen did any work; the closed one sent nothing after the network returned.
        assertEquals(1, server.getRequests().stream().filter("GetUserData"::equals).count());
        assertEquals(1, App.getUserData().getAchievementData().getTimesAppStarted());
    }

    @Test
    public void betaMismatchShowsReinstallAndSendsNothing() {
        // isBeta is written to the app preferences before launch. With it set, the start screen
        // must show the reinstall dialog without registering.
        RuntimeEnvironment.getApplication().getSharedPreferences("apppref", Context.MODE_PRIVATE).edit().putString("isBeta", "true").commit();

        StartActivity start = launch(StartActivity.class, new Intent());
        idle(2000);

        assertTrue(shows(start, ReinstallDialog.class));
        assertFalse(App.isDeviceRegistered());
        assertTrue(server.getRequests().isEmpty());
    }

    @Test
    public void alarmPostsANotificationThatOpensTheApp() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, AlarmNotifier.class).putExtra("title", "New puzzles").putExtra("content", "Come and play");
        // onReceive is called directly, with the title and content passed as extras.
        new AlarmNotifier().onReceive(context, intent);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification must be posted under id 1.
        Notification notification = shadowOf(manager).getNotification(1);
        assertNotNull(notification);
        assertEquals("New puzzles", shadowOf(notification).getContentTitle());
        assertEquals("Come and play", shadowOf(notification).getContentText());
        // The content PendingIntent's saved intent must name StartActivity, so tapping the
        // notification starts the app from its start screen.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), opens.getComponent().getClassName());
    }
}
