package com.bralanor.pgnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralanor.pgnotification.configuration.NotificationConfig;
import com.bralanor.pgnotification.services.FirebaseFCMService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationModuleTest {
    public static class DeepLinkScreen extends Activity { }
    public static class Tracker extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) { }
    }

    @Test
    public void messageBuildsNotificationOpeningDeepLinkAndTrackingSwipe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what PGNotificationEventHandler registers (KrakenApplication: DeepLinkActivity, TrackNotification)
        PGNotificationManager.Companion.initConfig(new NotificationConfig("100", "TableGames", "General notifications",
                new long[] {0, 0}, Notification.VISIBILITY_PRIVATE, android.R.drawable.ic_dialog_info,
                android.R.drawable.ic_dialog_info, "Message from tablegames.example", null));
        PGNotificationManager.Companion.registerDeeplinkClass(DeepLinkScreen.class);
        PGNotificationManager.Companion.registerTrackNotificationClass(Tracker.class);

        Bundle data = new Bundle();
        data.putString("title", "Table ready");
        data.putString("message", "Your seat is waiting");
        data.putString("landing", "rummy://lobby/table?id=7");
        data.putString("campaignInfo", "camp-1");
        data.putString("google.message_id", "m-42");
        FirebaseFCMService service = Robolectric.setupService(FirebaseFCMService.class);
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertNotNull(nm.getNotificationChannel("TableGames"));
        assertEquals("Table ready", shadowOf(shown).getContentTitle().toString());
        assertEquals("Your seat is waiting", shadowOf(shown).getContentText().toString());

        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(DeepLinkScreen.class.getName(), open.getComponent().getClassName());
        assertEquals("rummy://lobby/table?id=7", open.getDataString());
        assertEquals("PN", open.getStringExtra("dl_source_of_invocation"));
        Intent swipe = shadowOf(shown.deleteIntent).getSavedIntent();
        assertEquals(Tracker.class.getName(), swipe.getComponent().getClassName());
        assertEquals("swipe", swipe.getStringExtra("EVENT_TYPE"));
        JSONObject meta = new JSONObject(swipe.getStringExtra("NOTIFICATION_ANALYTICS_METADATA"));
        assertEquals("camp-1", meta.getString("campaignInfo"));
        assertEquals("m-42", meta.getString("notification_id"));
    }
}
