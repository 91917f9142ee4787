/*
 * Handles an alarm broadcast by copying its id and title extras into static fields, then having
 * NotificationHelper build a notification from those fields and post it under the same id.
 */
package com.evviria.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

public class AlarmReceiver extends BroadcastReceiver {

    public static String NOTIFICATION_TITLE = "notification";
    public static String NOTIFICATION_ID = "notification-id";

    public static String title1;
    public static int id1;

    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing id defaults to 0; both fields must be set before getChannelNotification runs,
        // because it reads them.
        id1 = intent.getIntExtra(NOTIFICATION_ID, 0);
        title1 = intent.getStringExtra(NOTIFICATION_TITLE);

        NotificationHelper notificationHelper = new NotificationHelper(context);
        NotificationCompat.Builder nb = notificationHelper.getChannelNotification();

        notificationHelper.getManager().notify(id1, nb.build());
    }
}
