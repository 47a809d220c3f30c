package com.bralanor.pganalytics.controller;

import android.content.Context;

import b3.c_2;
import b3.r_2;
import b3.x_2;

import c3.f_2;
import c3.k_2;

import com.bralanor.pganalytics.db.ConfigStore;
import com.bralanor.pganalytics.utils.AnalyticsUtils;
import com.bralanor.pganalytics.utils.Log2;

import org.jacoco.agent.rt.internal_4742761.Offline;

import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Schedules periodic upload work whatever the connectivity, since dispatch ignores its flag.
 */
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
        Log2.Companion.logDebug("Analytics", "DISPATCH :: TIMEOUT worker started");
        flags[2] = true;
        final k_2 workManager = k_2.b(context);
        flags[3] = true;
        final r_2 periodicWorkRequest = createPeriodicWorkRequest();
        flags[4] = true;
        // Enqueues the request as unique periodic work.
        new f_2(workManager, "periodic_work_request", 2, Collections.singletonList(periodicWorkRequest)).f();
        flags[5] = true;
    }

    public final r_2 createPeriodicWorkRequest() {
        final boolean[] flags = getCoverageFlags();
        flags[6] = true;
        // Read on every call, so a changed interval applies to the next request built. The value
        // is taken as minutes.
        final long maxTimeInterval = ConfigStore.Companion.getInstance(context).getConfiguration().getMaxTimeInterval();
        flags[7] = true;
        final x_2.a_2 builder = new r_2.a_2(maxTimeInterval, TimeUnit.MINUTES);
        flags[8] = true;
        // The tag equals the unique work name used in dispatch.
        builder.d.add("periodic_work_request");
        flags[9] = true;
        // Initial delay of ten seconds.
        builder.c.g = TimeUnit.SECONDS.toMillis(10L);
        // Rejects a delay that would pass Long.MAX_VALUE when added to the current time. Only a
        // far larger delay than 10000 ms could trigger it.
        if (Long.MAX_VALUE - System.currentTimeMillis() <= builder.c.g) {
            throw new IllegalArgumentException("The given initial delay is too large and will cause an overflow!");
        }
        flags[10] = true;
        final c_2 workerConstraints = AnalyticsUtils.Companion.getWorkerConstraints();
        builder.c.j = workerConstraints;
        flags[11] = true;
        // Backoff starts at 10000 ms, which is 10 seconds, shorter than the batch request's 30
        // seconds.
        final x_2.a_2 backoffCriteria = (r_2.a_2) builder
                .d(2, 10000L, TimeUnit.MILLISECONDS);
        flags[12] = true;
        final x_2 build = backoffCriteria.a();
        final r_2 result = (r_2) build;
        flags[13] = true;
        return result;
    }

    public static transient boolean[] $jacocoData;

    // Lazily fetches this class's coverage probe array.
    public static boolean[] getCoverageFlags() {
        boolean[] probes;
        if (Objects.isNull($jacocoData)) {
            // Sized for 14 probes, indices 0 to 13.
            probes = Offline.getProbes(1421682625778895179L, "com/games24x7/pganalytics/controller/TimeoutDispatchController",
                    14);
            $jacocoData = probes;
        } else {
            probes = $jacocoData;
        }
        return probes;
    }
}
