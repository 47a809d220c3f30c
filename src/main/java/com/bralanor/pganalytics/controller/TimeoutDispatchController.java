/*
 * Schedules a repeating wake-up job for analytics. dispatch ignores its internetAvailable argument
 * and always builds a PeriodicWorkRequest for PeriodicWakeWorker. The request repeats at the
 * configured max time interval, read in minutes. It is enqueued as unique periodic work named
 * "periodic_work_request" with KEEP, so an existing schedule is not replaced and a changed
 * interval only applies once that work is gone. The configuration is read from ConfigStore each
 * time a request is built rather than held in a field.
 */
package com.bralanor.pganalytics.controller;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;


import com.bralanor.pganalytics.db.ConfigStore;
import com.bralanor.pganalytics.utils.AnalyticsUtils;
import com.bralanor.pganalytics.utils.AnalyticsLogger;
import com.bralanor.pganalytics.worker.PeriodicWakeWorker;

import org.jacoco.agent.rt.internal_4742761.Offline;

import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class TimeoutDispatchController implements DispatchController {

    public final Context context;

    public TimeoutDispatchController(final Context context) {
        final boolean[] flags = getCoverageFlags();
        flags[0] = true;
        this.context = context;
        flags[1] = true;
    }

    @Override
    public void dispatch(final boolean internetAvailable) {
        final boolean[] flags = getCoverageFlags();
        AnalyticsLogger.Companion.logDebug("Analytics", "DISPATCH :: TIMEOUT worker started");
        flags[2] = true;
        final WorkManager workManager = WorkManager.getInstance(context);
        flags[3] = true;
        final PeriodicWorkRequest periodicWorkRequest = createPeriodicWorkRequest();
        flags[4] = true;
        // Enqueues the request as unique periodic work.
        workManager.enqueueUniquePeriodicWork("periodic_work_request", ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest);
        flags[5] = true;
    }

    public final PeriodicWorkRequest createPeriodicWorkRequest() {
        final boolean[] flags = getCoverageFlags();
        flags[6] = true;
        // WorkManager raises any period shorter than its 15-minute minimum to 15 minutes, so a
        // small configured value does not run more often than that.
        final long maxTimeInterval = ConfigStore.Companion.getInstance(context).getConfiguration().getMaxTimeInterval();
        flags[7] = true;
        // The period unit is minutes, so a configured value of 30 means one run every 30 minutes.
        final PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(PeriodicWakeWorker.class, maxTimeInterval, TimeUnit.MINUTES);
        flags[8] = true;
        builder.addTag("periodic_work_request");
        flags[9] = true;
        // Initial delay of ten seconds.
        builder.setInitialDelay(TimeUnit.SECONDS.toMillis(10L), TimeUnit.MILLISECONDS);
        // Throws only if the current time plus ten seconds would pass Long.MAX_VALUE; real clock
        // values are far below that, so this check passes in normal use. The delay is already set
        // on the builder before this check runs.
        if (Long.MAX_VALUE - System.currentTimeMillis() <= TimeUnit.SECONDS.toMillis(10L)) {
            throw new IllegalArgumentException("The given initial delay is too large and will cause an overflow!");
        }
        flags[10] = true;
        final Constraints workerConstraints = AnalyticsUtils.Companion.getWorkerConstraints();
        builder.setConstraints(workerConstraints);
        flags[11] = true;
        // Linear backoff adds 10 000 ms per attempt when the worker asks to retry, e.g. 10 s, 20
        // s, 30 s for the first three retries.
        final WorkRequest.Builder backoffCriteria = builder
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS);
        flags[12] = true;
        // The cast holds because the builder was created as a PeriodicWorkRequest.Builder.
        final PeriodicWorkRequest result = (PeriodicWorkRequest) backoffCriteria.build();
        flags[13] = true;
        return result;
    }

    public static transient boolean[] $jacocoData;

    // Lazily fetches this class's coverage probe array.
    public static boolean[] getCoverageFlags() {
        boolean[] probes;
        if (Objects.isNull($jacocoData)) {
            probes = Offline.getProbes(1421682625778895179L, "com/games24x7/pganalytics/controller/TimeoutDispatchController",
                    14);
            $jacocoData = probes;
        } else {
            probes = $jacocoData;
        }
        return probes;
    }
}
