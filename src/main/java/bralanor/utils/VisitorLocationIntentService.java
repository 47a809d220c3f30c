/*
 * Background worker that sends a latitude and longitude pair, passed as string extras, to the
 * signup/setGeoState endpoint as JSON, together with the device serial. IntentService runs
 * onHandleIntent on its worker thread one intent at a time, so the blocking network call stays off
 * the main thread.
 */
package bralanor.utils;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class VisitorLocationIntentService extends IntentService {
    private static final String TAG = VisitorLocationIntentService.class.getSimpleName();
    public static final String EXTRA_LAT_PARAM = "apps.rummycircle.com.mobilerummy.extra.LAT";
    public static final String EXTRA_LNG_PARAM = "apps.rummycircle.com.mobilerummy.extra.LNG";
    public static final int RETRY_COUNT = 3;

    public VisitorLocationIntentService() {
        super(VisitorLocationIntentService.class.getSimpleName());
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or a missing or empty coordinate, ends the call without any request.
        if (intent == null) return;

        String latitude = intent.getStringExtra(EXTRA_LAT_PARAM);
        String longitude = intent.getStringExtra(EXTRA_LNG_PARAM);

        if(TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) return;
        JsonObject jsonObjectRequest = new JsonObject();
        jsonObjectRequest.addProperty("latitude", latitude);
        jsonObjectRequest.addProperty("longitude", longitude);
        jsonObjectRequest.addProperty("serialNumber", Build.SERIAL);


        int count = 0;
        // count++ < RETRY_COUNT compares before incrementing, so the body runs with count 1, 2 and
        // 3, giving at most three posts.
        while(count++ < RETRY_COUNT) {
            Log.d(TAG, "onHandleIntent(): retry count " + count);
            String response = NetworkUtils.getInstance(VisitorLocationIntentService.this).postData(UrlUtil.mrcUrl  + "signup/setGeoState", "application/json", jsonObjectRequest.toString(), true);
            // A null response stops the loop at once without retrying, and only a reply whose
            // status field is missing or not 200 leads to another attempt.
            if(response == null) break;
            Gson gson = new Gson();
            JsonObject object = gson.fromJson(response, JsonObject.class);
            // status must be numeric for getAsInt, and 200 counts as success and ends the loop.
            if(object.get("status") != null && object.get("status").getAsInt() == 200) {
                Log.d(TAG, "onHandleIntent(): success");
                break;
            }
        }
    }
}
