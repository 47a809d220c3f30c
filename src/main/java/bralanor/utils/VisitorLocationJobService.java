/*
 * Sends the device's latitude and longitude, read from the job's extras, together with
 * Build.SERIAL as a JSON body to the signup/setGeoState endpoint from a scheduled job. onStartJob
 * builds the body, stores the job parameters in a field and starts a static AsyncTask that holds
 * the service only through a weak reference. When the task ends, onPostExecute reads that stored
 * field to tell the scheduler the job is done.
 */
package bralanor.utils;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;

public class VisitorLocationJobService extends JobService {
    private static final String TAG = VisitorLocationJobService.class.getSimpleName();
    /**
     * Set in onStartJob before the task starts, so that onPostExecute can pass the same parameters
     * to jobFinished.
     */
    private JobParameters jobParams;

    @Override
    @SuppressLint("StaticFieldLeak")
    public boolean onStartJob(final JobParameters params) {

        PersistableBundle bundle = params.getExtras();
        String lat = bundle.getString("apps.rummycircle.com.mobilerummy.extra.LAT");
        String lng = bundle.getString("apps.rummycircle.com.mobilerummy.extra.LNG");

        JsonObject reqBody = new JsonObject();
        reqBody.addProperty("latitude", lat);
        reqBody.addProperty("longitude", lng);
        reqBody.addProperty("serialNumber", Build.SERIAL);

        jobParams = params;
        new SyncLocationAsyncTask(new WeakReference<>(this)).execute(reqBody.toString());

        // Returning true keeps the job open while the task runs on another thread, until
        // jobFinished is called from onPostExecute.
        return true;
    }

    @Override
    public boolean onStopJob(final JobParameters params) {
        return false;
    }


    static class SyncLocationAsyncTask extends AsyncTask<String, Void, Void> {

        private WeakReference<VisitorLocationJobService> context;

        SyncLocationAsyncTask(WeakReference<VisitorLocationJobService> context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... reqBodys) {
            // When NativeUtil.isDownTime is set, nothing is posted, but onPostExecute still runs
            // and finishes the job.
            if (!NativeUtil.isDownTime) {
                int count = 0;
                // Allows at most three attempts: count is tested and then incremented, so the body
                // runs for count 1, 2 and 3. A new attempt is made only when a response arrives
                // whose status is not 200.
                while (count++ < 3) {
                    Log.d(TAG, "doInBackground(): retry count " + count);
                    if (context.get() == null)
                        return null;
                    String response = NetworkUtils.getInstance(context.get()).postData(
                            UrlUtil.mrcUrl + "signup/setGeoState", "application/json", reqBodys[0], true);
                    // A null response ends the attempts at once instead of retrying.
                    if (response == null)
                        return null;
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                    if (jsonObject.get("status") != null && jsonObject.get("status").getAsInt() == 200) {
                        Log.d(TAG, "doInBackground(): success");
                        return null;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            VisitorLocationJobService service = context.get();
            // Passing false asks the scheduler not to reschedule, whether or not the post
            // succeeded.
            if (service != null && service.jobParams != null)
                service.jobFinished(service.jobParams, false);
        }
    }
}
