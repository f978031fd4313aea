/*
 * Turns each broadcast it receives into a status-bar notification. The title and text come from
 * the optional "title" and "content" extras and default to empty. The small icon is looked up by a
 * resource name built from Config's default app name. Tapping the notification opens the package's
 * activity.StartActivity, found by reflection. If that class cannot be loaded, the stack trace is
 * printed and no notification is posted.
 */
package framework.client;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.caltavex.android.apps.general.Config;
import com.caltavex.android.apps.general.Helper;

public class AlarmNotifier extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        setupNotification(context, intent);
    }

    private void setupNotification(Context context, Intent intent) {
        Log.w("push", "make message");
        //if intent has content and title
        String content = "";
        if (intent.hasExtra("content")) {
            content = intent.getExtras().getString("content");
        }
        String title = "";
        if (intent.hasExtra("title")) {
            title = intent.getExtras().getString("title");
        }
        Class pendingIntentClass = null;

        // The drawable name is built at runtime from the app name, so every app sharing this
        // receiver needs its own matching icon resource.
        int iconResourceId = Helper.GetResourceDrawableID(context, "android_notification_icon_" + Config.getDefaultAppName(context));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(iconResourceId)
                .setContentTitle(title)
                .setContentText(content);


        try {
            // The activity class is derived from the running package name, so the same receiver
            // works in any package that has activity.StartActivity.
            pendingIntentClass = Class.forName(context.getPackageName() + ".activity.StartActivity");
            Intent notificationIntent = new Intent(context, pendingIntentClass);
            // CLEAR_TOP with SINGLE_TOP reuses an existing StartActivity instance and drops the
            // activities above it, rather than stacking a new copy.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // A fixed request code 0 with FLAG_UPDATE_CURRENT means each broadcast updates the
            // same PendingIntent rather than creating a new one.
            PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingNotificationIntent);

            builder.setAutoCancel(true);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 1 makes each new notification replace the previous one, so at most one
            // is shown at a time.
            manager.notify(1, builder.build());

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

}
