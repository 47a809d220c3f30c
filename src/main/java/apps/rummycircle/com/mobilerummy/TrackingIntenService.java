/*
 * Queued background service that asks for its intent to be redelivered if stopped, and whose
 * handler only reads the intent's extras.
 */
package apps.rummycircle.com.mobilerummy;

import android.app.IntentService;
import android.content.Intent;

public class TrackingIntenService extends IntentService {

    private String TAG = "RUMMY";

    public TrackingIntenService() {
        super("TrackingIntenService");
        setIntentRedelivery(true);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        if (workIntent != null) {
            workIntent.getExtras();
        }
    }
}
