/*
 * Receives push messages from Firebase and turns each message's data payload and message id into a
 * notification through NotificationHandler, using the configuration held statically on
 * PGNotificationManager. A configuration and a deeplink class must be registered before a message
 * arrives; otherwise the service throws.
 */
package com.bralanor.pgnotification.services;

import android.content.Context;
import android.util.Log;

import com.bralanor.pgnotification.PGNotificationManager;
import com.bralanor.pgnotification.handler.NotificationHandler;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public final class FirebaseFCMService extends FirebaseMessagingService {

    public final String TAG;
    public Context _mContext;

    public FirebaseFCMService() {
        super();
        TAG = "FirebaseFCMService";
        // The service is itself a Context, so it is kept here to be passed to the handler.
        _mContext = this;
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.i(TAG, "onMessageReceived :: " + "Notification Received by the FCMService...");

        // rethrow lets these checked exceptions escape onMessageReceived, which declares none; the
        // leading throw only marks the path as ending, since rethrow never returns normally.
        if(!PGNotificationManager.Companion.hasConfig())throw rethrow(new Exception("Notification Configurations not defined yet...."));
        if(!PGNotificationManager.Companion.hasDeeplinkClass())throw rethrow(new Exception("Deeplink Class not provided yet...."));
        NotificationHandler notificationHandler = new NotificationHandler(_mContext,PGNotificationManager.Companion.getConfig());
        Map<String, String> data = remoteMessage.getData();
        String messageId = remoteMessage.getMessageId();

        notificationHandler.buildNotification(data, messageId);
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
