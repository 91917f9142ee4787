package com.evviria.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.evviria.NoteList;
import com.evviria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void alarmBroadcastPostsTheNoteNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, AlarmReceiver.class)
                .putExtra("notification-id", 7)
                .putExtra("notification", "Call the dentist"));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(7);
        assertNotNull(posted);
        assertEquals("NoteBookchannelID", posted.getChannelId());
        assertEquals("NoteBook\tAlarm", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Call the dentist", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_launcher, posted.getSmallIcon().getResId());
        assertEquals(NoteList.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        // the tone it plays is there
        assertNotNull(app.getContentResolver().openInputStream(Uri.parse("android.resource://com.evviria/raw/alarm")));
    }
}
