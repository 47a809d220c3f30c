/*
 * Schedules a one-shot background sync when the device reports a network connection. The
 * constructor reads the current analytics configuration once from ConfigStore. On each online
 * dispatch, it builds a OneTimeWorkRequest for AnalyticsSyncWorker that carries that configuration
 * as JSON under the "config" key, with shared worker constraints and a linear 30-second backoff.
 * The request is enqueued as unique work named "one_time_work_request" with KEEP, so while such a
 * request is still unfinished, further dispatches add nothing. Each method marks its own slots in
 * one shared coverage probe array as it runs.
 */
package com.bralanor.pganalytics.controller;

import android.content.Context;

import androidx.work.Data;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;


import com.bralanor.pganalytics.db.ConfigStore;
import com.bralanor.pganalytics.utils.AnalyticsUtils;
import com.bralanor.pganalytics.utils.AnalyticsLogger;
import com.bralanor.pganalytics.utils.PGAnalyticsConfiguration;
import com.bralanor.pganalytics.worker.AnalyticsSyncWorker;

import org.jacoco.agent.rt.internal_4742761.Offline;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import com.google.gson.Gson;

public final class BatchDispatchController implements DispatchController {

    /**
     * Read once in the constructor and serialized into every request this instance builds.
     */
    public final PGAnalyticsConfiguration configuration;
    public final Context appContext;

    public BatchDispatchController(final Context applicationContext) {
        final boolean[] flags = getCoverageFlags();
        flags[0] = true;
        appContext = applicationContext;
        flags[1] = true;
        configuration = ConfigStore.Companion.getInstance(applicationContext).getConfiguration();
        flags[2] = true;
    }

    @Override
    public void dispatch(final boolean internetAvailable) {
        final boolean[] flags = getCoverageFlags();
        // With no connection nothing is scheduled; only the probe is marked.
        if (!internetAvailable) {
            flags[3] = true;
        } else {
            flags[4] = true;
            AnalyticsLogger.Companion.logDebug("Analytics", "DISPATCH :: BATCH worker started");
            flags[5] = true;
            final WorkManager workManager = WorkManager.getInstance(appContext);
            flags[6] = true;
            final OneTimeWorkRequest oneTimeWorkRequest = createOneTimeWorkRequest();
            flags[7] = true;
            // KEEP leaves an existing unfinished request with the same unique name in place, so
            // repeated dispatches while a sync is queued or running are dropped rather than
            // stacked.
            workManager.enqueueUniqueWork("one_time_work_request", ExistingWorkPolicy.KEEP, oneTimeWorkRequest);
            flags[8] = true;
        }
        flags[9] = true;
    }

    public final OneTimeWorkRequest createOneTimeWorkRequest() {
        final boolean[] flags = getCoverageFlags();
        final OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(AnalyticsSyncWorker.class);
        flags[10] = true;
        // The tag matches the unique work name, so the same requests can be found by tag as well
        // as by name.
        builder.addTag("one_time_work_request");
        {
            final Pair[] pairs = new Pair[1];
            flags[11] = true;
            // Gson serializes the whole configuration object, so the worker receives it as one
            // string rather than as separate fields.
            final String json = new Gson().toJson(configuration);
            flags[12] = true;
            final Pair pair = new Pair<>("config", json);
            int i = 0;
            pairs[0] = pair;
            flags[13] = true;
            final Data.Builder dataBuilder = new Data.Builder();
            flags[14] = true;
            // Copies each key/value pair into the worker input data.
            int length = pairs.length;
            // With the single pair built above, the loop runs once and puts ("config", json) into
            // the builder; Data.Builder.put accepts only the value types Data supports, here a
            // String.
            while (i < length) {
                final String key;
                final Pair pair1 = pairs[i];
                ++i;
                flags[15] = true;
                key = (String) pair1.getFirst();
                dataBuilder.put(key, pair1.getSecond());
                flags[16] = true;
            }
            {
                final Data data = dataBuilder.build();
                flags[17] = true;
                builder.setInputData(data);
                flags[18] = true;
            }
        }
        // The same helper supplies the constraints for the periodic request, so both kinds of work
        // run under the same conditions.
        final Constraints constraints = AnalyticsUtils.Companion.getWorkerConstraints();
        flags[19] = true;
        builder.setConstraints(constraints);
        flags[20] = true;
        // Linear backoff adds 30 000 ms per attempt when the worker asks to retry, e.g. 30 s, then
        // 60 s, then 90 s.
        final WorkRequest.Builder backoffCriteria = builder
                .setBackoffCriteria(BackoffPolicy.LINEAR, 30000L, TimeUnit.MILLISECONDS);
        flags[21] = true;
        // The cast holds because the builder was created as a OneTimeWorkRequest.Builder.
        final OneTimeWorkRequest result = (OneTimeWorkRequest) backoffCriteria.build();
        flags[22] = true;
        return result;
    }

    /**
     * Shared by every instance; null until the first getCoverageFlags call fills it with 23 slots.
     */
    public static transient boolean[] $jacocoData;

    // Lazily fetches this class's coverage probe array.
    public static boolean[] getCoverageFlags() {
        boolean[] probes;
        if (Objects.isNull($jacocoData)) {
            probes = Offline.getProbes(4965562843836598291L, "com/games24x7/pganalytics/controller/BatchDispatchController",
                    23);
            $jacocoData = probes;
        } else {
            probes = $jacocoData;
        }
        return probes;
    }
}
