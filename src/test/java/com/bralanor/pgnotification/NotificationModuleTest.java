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

import com.bralanor.pgeventbus.CallbackCollector;
import com.bralanor.pgeventbus.PGEventBus;
import com.bralanor.pgnotification.communication.PGNotificationEventHandler;
import com.bralanor.pgnotification.configuration.CommonNotificationConfig;
import com.bralanor.pgnotification.configuration.NotificationConfig;
import com.bralanor.pgnotification.services.FirebaseFCMService;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationModuleTest {
    public static class DeepLinkScreen extends Activity { }
    public static class Tracker extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) { }
    }

    private static NotificationConfig config() {
        return new NotificationConfig("100", "TableGames", "General notifications",
                new long[] {0, 0}, Notification.VISIBILITY_PRIVATE, android.R.drawable.ic_dialog_info,
                android.R.drawable.ic_dialog_info, "Message from tablegames.example", null);
    }

    /** Firebase's token source as the test plays it (no Play services or Firebase backend here): one known token. */
    @Implements(FirebaseMessaging.class)
    public static class ShadowFirebaseMessaging {
        @Implementation
        protected void __constructor__(com.google.firebase.FirebaseApp app, com.google.firebase.iid.internal.FirebaseInstanceIdInternal iid,
                com.google.firebase.installations.FirebaseInstallationsApi installations, com.google.android.datatransport.TransportFactory transport,
                com.google.firebase.events.Subscriber subscriber, @ClassName("com.google.firebase.messaging.Metadata") Object metadata,
                @ClassName("com.google.firebase.messaging.GmsRpc") Object rpc, Executor taskExecutor, Executor fileIoExecutor) {
        }

        @Implementation
        protected static FirebaseMessaging getInstance() throws ClassNotFoundException {
            ClassLoader loader = FirebaseMessaging.class.getClassLoader();
            return Shadow.newInstance(FirebaseMessaging.class, new Class<?>[] {com.google.firebase.FirebaseApp.class,
                    com.google.firebase.iid.internal.FirebaseInstanceIdInternal.class, com.google.firebase.installations.FirebaseInstallationsApi.class,
                    com.google.android.datatransport.TransportFactory.class, com.google.firebase.events.Subscriber.class,
                    loader.loadClass("com.google.firebase.messaging.Metadata"), loader.loadClass("com.google.firebase.messaging.GmsRpc"),
                    Executor.class, Executor.class}, new Object[9]);
        }

        @Implementation
        protected Task<String> getToken() { return Tasks.forResult("fcm-token-1"); }
    }

    @Test
    @Config(shadows = ShadowFirebaseMessaging.class, instrumentedPackages = "com.google.firebase.messaging")
    public void tokenIsSavedToPrefsAndPostedToTheCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PGEventBus bus = new PGEventBus();
        CallbackCollector caller = new CallbackCollector("rn_native_callback", bus);
        // as KrakenApplication: fcm, store the token and emit it to FCM_TOKEN
        new PGNotificationEventHandler("fcm", config(), DeepLinkScreen.class, Tracker.class, app,
                new CommonNotificationConfig("UnityActivity", "registration_id_2", true, true), caller.callback("FCM_TOKEN"), bus);
        JSONObject answer = caller.await("FCM_TOKEN", 1, 5000);
        bus.unregisterAllModules();
        assertEquals("fcm-token-1", new JSONObject(answer.getString("result")).getString("fcmToken"));
        assertEquals("fcm-token-1", app.getSharedPreferences("UnityActivity", 0).getString("registration_id_2", null));
    }

    @Test
    public void messageBuildsNotificationOpeningDeepLinkAndTrackingSwipe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what PGNotificationEventHandler registers (KrakenApplication: DeepLinkActivity, TrackNotification)
        PGNotificationManager.Companion.initConfig(config());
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
