/*
 * Creates the high-importance alarm channel on Android O and later, and builds the alarm
 * notification. getChannelNotification plays the bundled alarm sound, then builds a notification
 * on that channel whose text is AlarmReceiver.title1 and whose tap opens NoteList, so it relies on
 * AlarmReceiver having set its static fields first. getManager fetches the system
 * NotificationManager once, caches it, and serves both the channel setup and the posting.
 */
package com.evviria.alarm;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.evviria.NoteList;
import com.evviria.R;

public class NotificationHelper extends ContextWrapper {
    public static final String channelID = "NoteBookchannelID";
    public static final String channelName = "NoteBookAlarm";
    private NotificationManager mManager;

    public NotificationHelper(Context base) {
        super(base);

        // Channels exist only from O on; on earlier releases NotificationCompat ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel() {
        NotificationChannel channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);

        getManager().createNotificationChannel(channel);
    }

    public NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public NotificationCompat.Builder getChannelNotification() {
        // Any failure to load or play the sound is printed and swallowed, so the notification is
        // still built.
        try {
            // play the bundled alarm sound
            Uri soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/raw/alarm");

            Ringtone r = RingtoneManager.getRingtone(this, soundUri);
            r.play();

        } catch (Exception e) {
            e.printStackTrace();
        }


        Intent intent = new Intent(this, NoteList.class);
        // The alarm id doubles as the request code, so each alarm id gets its own pending intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, AlarmReceiver.id1, intent, 0);

        return new NotificationCompat.Builder(getApplicationContext(), channelID)
                .setContentTitle(getString(R.string.app_name) + "\t" + getString(R.string.alarmm))
                .setContentText(AlarmReceiver.title1)
                .setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
    }
}
