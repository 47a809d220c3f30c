package bralanor.FCMNotification;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import bralanor.utils.NativeUtil;

/**
 * Receives new FCM registration tokens and saves them.
 */
public class RummyCircleInstanceIDListenerService extends FirebaseMessagingService {

    private static final String TAG = "InstanceIDListener";

    /**
     * Called when a new registration token is generated; the token is saved.
     */
    @Override
    public void onNewToken(String refreshToken) {
        // Called when Firebase issues a new registration token. Each token is passed on to
        // NativeUtil for saving.
        Log.i(TAG, "registration is changed");
        saveFCMId(refreshToken);
    }


    private void saveFCMId(String token) {
        NativeUtil.getInstance().saveFCMId(getApplicationContext(), token);


    }
}
