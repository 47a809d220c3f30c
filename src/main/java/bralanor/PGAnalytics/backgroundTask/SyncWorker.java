/*
 * Background WorkManager job that uploads stored analytics events and deletes the rows the server
 * accepted. doWork loads each product's events in id order and hands them to sendEventsForProduct.
 * That method cuts them into batches of the configured size and posts each batch as JSON through
 * sendEvents; on a non-null response it deletes exactly that batch's rows and lowers the manager's
 * counter. A failed batch stops the run with retry, so rows not yet sent stay stored for the next
 * attempt.
 */
package bralanor.PGAnalytics.backgroundTask;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import bralanor.PGAnalytics.PGAnalyticsManager;
import bralanor.PGAnalytics.data.PGAnalyticsDB;
import bralanor.PGAnalytics.data.PGEventEntity;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkUtils;
import bralanor.utils.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncWorker extends Worker {
    private static final String TAG = SyncWorker.class.getSimpleName();

    public SyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        ListenableWorker.Result result;

        // Locking on the class keeps two runs in this process from reading the same rows and
        // posting them twice.
        synchronized (SyncWorker.class) {
            List<PGEventEntity> rcEventList = PGAnalyticsDB.getInstance(getApplicationContext())
                    .getEventDAO()
                    .getEvents("rc_primary");

            List<PGEventEntity> myCEventList = PGAnalyticsDB.getInstance(getApplicationContext())
                    .getEventDAO()
                    .getEvents("zalletia");

            // The second product's events are sent only after the first product's events succeed.
            result = sendEventsForProduct(rcEventList, "rc_primary");
            // A success with no output data compares equal to Result.success(), so this tests that
            // every batch of the first product went through.
            if (result.equals(ListenableWorker.Result.success())) {
                result = sendEventsForProduct(myCEventList, "zalletia");
            }
            return result;
        }
    }

    /**
     * With batch size 30 and 65 events, indices 0 to 29 are sent when i is 29, 30 to 59 when i is
     * 59, and 60 to 64 after the loop; startIndex marks the first event of the batch being built.
     * An empty list returns success without any request.
     */
    private ListenableWorker.Result sendEventsForProduct(List<PGEventEntity> eventList, String activeProduct) {
        ListenableWorker.Result result;
        int eventBatchSize = PGAnalyticsManager.getInstance().getConfiguration().batchSize;


        JSONArray jsonArray = new JSONArray();
        int startIndex = 0;
        for (int i = 0; i < eventList.size(); i++) {
            if ((i + 1) % eventBatchSize == 0) {
                try {
                    // The event that completes a batch is added before sending, so a full batch
                    // holds batchSize events.
                    jsonArray.put(new JSONObject(eventList.get(i).getEventData()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (canSendAndDeleteEvents(eventList, jsonArray, startIndex, i, activeProduct)) {
                    // The next batch begins after the last sent event, and a fresh array keeps
                    // sent events out of it.
                    startIndex = i + 1;
                    jsonArray = new JSONArray();
                } else {
                    // Earlier batches stay deleted; this batch and the rest remain stored and are
                    // sent again on retry.
                    result = ListenableWorker.Result.retry();
                    return result;
                }

            } else {
                try {
                    jsonArray.put(new JSONObject(eventList.get(i).getEventData()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        // Sends the remainder, from startIndex to the last event, when the list size is not a
        // multiple of the batch size.
        if (jsonArray.length() > 0) {
            if (canSendAndDeleteEvents(eventList, jsonArray, startIndex, eventList.size() - 1, activeProduct)) {
                result = ListenableWorker.Result.success();
            } else {
                result = ListenableWorker.Result.retry();
            }
        } else {
            Log.d(TAG, " doWork(): success from else " + Thread.currentThread());
            result = ListenableWorker.Result.success();
        }
        return result;
    }

    /**
     * Any non-null response counts as accepted; the ids deleted are those at list positions
     * startIndex through endIndex inclusive, the same events placed in the array.
     */
    private boolean canSendAndDeleteEvents(List<PGEventEntity> eventList, JSONArray jsonArray, int startIndex, int endIndex, String activeProduct) {
        boolean result;
        String response = sendEvents(jsonArray, activeProduct);
        if (response == null) {
            result = false;
        } else {
            List<Long> deleteIdList = new ArrayList<>();
            for (int i = startIndex; i <= endIndex; i++) {
                deleteIdList.add(eventList.get(i).getId());
            }
            int deletedCount = PGAnalyticsDB.getInstance(getApplicationContext())
                    .getEventDAO()
                    .deleteByIdList(deleteIdList);
            // Keeps the manager's in-memory count in step with the rows actually removed.
            PGAnalyticsManager.getInstance().updateEventCount(-deletedCount);
            result = true;
        }
        return result;
    }

    /**
     * Wraps the batch as an object with a batchEvents array and posts it as text/plain for the
     * given product. The stored timeout is in seconds, default 10, and is turned into
     * milliseconds, so 10 gives 10000. A JSONException while building the body returns null, which
     * the caller treats as a failed send.
     */
    private String sendEvents(JSONArray eventsArray, String activeProduct) {
        String responseString = null;
        try {
            JSONObject eventsObject = new JSONObject();
            eventsObject.put("batchEvents", eventsArray);
            int fetchTimeOut = 1000 * (NativeUtil.configSharedPreference.getInt(NativeUtil.xmlFetchTimeOut, 10));
            responseString = NetworkUtils.getInstance(getApplicationContext())
                    .postDataForClickStream(UrlUtil.newAnalyticsUrl,
                            "text/plain",
                            eventsObject.toString(),
                            true,
                            fetchTimeOut,
                            activeProduct);
        } catch (JSONException exception) {
            Log.e(TAG, exception.getMessage());
        }
        return responseString;
    }
}
