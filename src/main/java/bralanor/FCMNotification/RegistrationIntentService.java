package bralanor.FCMNotification;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import bralanor.utils.NativeUtil;

/**
 * Started by InitActivity when no FCM registration id is stored: fetches the FCM token, saves it
 * (NativeUtil.saveFCMId) and broadcasts "action_gcm_reg" (category DEFAULT), on which InitActivity
 * goes on with attribution. The broadcast is sent also when no token could be had.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    public static final String ACTION_GCM_REG = "action_gcm_reg";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = Tasks.await(FirebaseMessaging.getInstance().getToken());
            if (token != null)
                NativeUtil.getInstance().saveFCMId(getApplicationContext(), token);
        } catch (Exception e) {
            Log.e(TAG, "FCM token not available: " + e.getMessage());
        } finally {
            Intent done = new Intent(ACTION_GCM_REG);
            done.addCategory(Intent.CATEGORY_DEFAULT);
            done.setPackage(getPackageName());
            sendBroadcast(done);
        }
    }
}
