package bralanor.FCMNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.HostAppSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A data push is shown (also without "landing"), its delete intent goes to
 * TrackNotification, and a new FCM token is saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class)
public class PushNotificationTest {

    @Test
    public void pushWithoutLandingIsShownAndTokenIsSaved() {
        Context app = RuntimeEnvironment.getApplication();
        RummyCircleFCMListenerService service = Robolectric.setupService(RummyCircleFCMListenerService.class);
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").setMessageId("m-1")
                .addData("title", "Match starts").addData("message", "Join now").addData("priority", "2")
                .addData("pushNtfctnAppType", "2").build());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Match starts", shadowOf(notification).getContentTitle().toString());
        assertEquals("Join now", shadowOf(notification).getContentText().toString());

        Intent swipe = shadowOf(notification.deleteIntent).getSavedIntent();
        assertEquals(TrackNotification.class.getName(), swipe.getComponent().getClassName());
        assertEquals("m-1", swipe.getStringExtra("NOTIFICATION_ID"));
        new TrackNotification().onReceive(app, swipe);

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertNotNull(tap.getComponent());

        RummyCircleInstanceIDListenerService tokens = Robolectric.setupService(RummyCircleInstanceIDListenerService.class);
        tokens.onNewToken("token-42");
        assertEquals("token-42", app.getSharedPreferences(AppActivity.TAG, 0).getString("registration_id_2", null));
    }
}
