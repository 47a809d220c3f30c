/*
 * Receives the broadcast a notification sends when it is swiped away, or when it is clicked and
 * has no activity to open. It closes the notification shade, then sends a "swiped" analytics event
 * if the intent carries NOTIFICATION_ID. The event uses the metadata stored in the intent by
 * RummyCircleFCMListenerService, through old-style or new-style tracking depending on
 * pn_landing_url.
 */
package bralanor.FCMNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import bralanor.utils.GameAnalytics;
import bralanor.utils.NativeUtil;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppSettings;

/**
 * It is a broadcast recciver;
 * It is used to close the system dialogs (notification drawers)
 * It is used to track the notification screen
 */
public class TrackNotification extends BroadcastReceiver {

    public static final String TAG = TrackNotification.class.getSimpleName();


    /**
     * Closes the system dialogs and, if the intent has a NOTIFICATION_ID, tracks the notification
     *
     * @param context :   context of view
     * @param intent:Used to receive the notification id
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Collapses the notification shade before any tracking is done.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        if (intent != null) {
            try {
                Bundle extras = intent.getExtras();
                Log.d(TAG, "onReceive(): " + extras);
                // Broadcasts without NOTIFICATION_ID, which the sender adds only when the id is
                // non-empty, close the shade and send nothing.
                if (extras != null && extras.containsKey("NOTIFICATION_ID")) {
                    if (NativeUtil.isOldDeepLink(extras.getString("pn_landing_url"))) {
                        sendOldPushNotificationTrackingData(extras);
                    } else {
                        sendPushNotificationTrackingData(extras);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Sends the metadata string exactly as the service stored it when building the notification.
     */
    private void sendPushNotificationTrackingData(Bundle extras) {
        String notificationMetaData = extras.getString("NOTIFICATION_ANALYTICS_METADATA");

        NativeUtil.trackEvents(AppSettings.getApplication().getApplicationContext(), "push_notification_swiped", "pushNotification/swiped",
                "", notificationMetaData);
    }

    private void sendOldPushNotificationTrackingData(Bundle extras) {
        String notificationId = extras.getString("NOTIFICATION_ID");
        String notificationAnalyticsMetaData =
                extras.getString("NOTIFICATION_ANALYTICS_METADATA");

        // Same split as the "shown" event: in-app analytics when AppActivity.app exists, otherwise
        // the offline path with a /swiped.html page.
        if (AppActivity.app != null) {
            GameAnalytics.getInstance(AppActivity.app).
                    fireParallelAnalytics("/mob/player/nv2/notification/" +
                                    notificationId + "/swiped.html",
                            String.valueOf(notificationId), "/player/pushNotification.html",
                            "pushnotification.swiped", null
                            , null, null, null, notificationAnalyticsMetaData
                            , null);
        } else {
            RummyCircleFCMListenerService.sendOfflineAnalytics("/mob/player/nv2/notification/" +
                            notificationId + "/swiped.html",
                    AppSettings.getApplication().getApplicationContext(), String.valueOf(notificationId),
                    "/player/pushNotification.html", "pushnotification.swiped",
                    null, null, null,
                    null, notificationAnalyticsMetaData, null);
        }

    }


}
