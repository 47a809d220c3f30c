/*
 * Fetches configuration text from the URL carried in the intent's REQUEST_STRING extra, caches a
 * non-empty result in the shared config preferences and broadcasts the outcome. Intents are
 * handled one at a time on the IntentService worker thread. The broadcast is sent whenever the
 * extra is present, even when the fetch returned null, so receivers get null in RESPONSE_MESSAGE
 * after a failed fetch.
 */
package bralanor.versionController;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkUtils;

public class ConfigurationService extends IntentService {
    public static final String REQUEST_STRING = "myRequest";
    public static final String RESPONSE_STRING = "myResponse";
    public static final String RESPONSE_MESSAGE = "myResponseMessage";
    private static final int WAIT_TIMEOUT = 30 * 1000;
    private static final String TAG = "RUMMY";
    private static final int REGISTRATION_TIMEOUT = 3 * 1000;
    private String SERVER_URL = null;

    public ConfigurationService() {
        super("ConfigurationService");
        // With redelivery on, if the process is killed before onHandleIntent returns, the system
        // restarts the service with the same intent.
        setIntentRedelivery(true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (intent != null && intent.hasExtra(REQUEST_STRING)) {
                String requestString = intent.getStringExtra(REQUEST_STRING);
                Log.i(TAG, "on handleString Request string"+requestString);
                String responseMessage = NetworkUtils.getInstance(this).getData(requestString, false);
                try {
                    if (responseMessage != null) {
                        Log.i("network", "success in fetchXml " + responseMessage);
                    }else{
                        Log.i("network", "error in fetchXml ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
                if (responseMessage != null && !responseMessage.equals("")) {
                    SharedPreferences.Editor e = NativeUtil.configSharedPreference.edit();
                    // In one commit this removes the XML cache key and stores the response under
                    // the JSON cache key. commit writes synchronously, which only blocks this
                    // worker thread.
                    e.remove(NativeUtil.xmlCacheData);
                    e.putString(NativeUtil.configJsonCacheData,responseMessage);
                    e.commit();
                }
                 Intent responseIntent = new Intent();
                 responseIntent.setAction("com.rummycircle.intent.action.PROCESS_RESPONSE");
                 responseIntent.addCategory(Intent.CATEGORY_DEFAULT);
                 responseIntent.putExtra(RESPONSE_MESSAGE, responseMessage);
                 sendBroadcast(responseIntent);
            }
        } catch (Exception ea) {
            ea.printStackTrace();
            Crashlytics.logException(ea);
        }
    }
}
