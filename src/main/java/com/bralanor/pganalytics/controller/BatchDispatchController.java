package com.bralanor.pganalytics.controller;

import android.content.Context;

import androidx.work.Data;

import b3.c_2;
import b3.p_2;
import b3.w_2;
import b3.x_2;

import c3.k_2;

import com.bralanor.pganalytics.db.ConfigStore;
import com.bralanor.pganalytics.utils.AnalyticsUtils;
import com.bralanor.pganalytics.utils.Log2;
import com.bralanor.pganalytics.utils.PGAnalyticsConfiguration;
import com.bralanor.pganalytics.worker.AnalyticsSyncWorker;

import org.jacoco.agent.rt.internal_4742761.Offline;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import rq.f_2;

import com.google.gson.Gson;

/**
 * Schedules one-off upload work, and only when connectivity is reported. The configuration is read
 * once in the constructor, so later changes reach only new instances.
 */
public final class BatchDispatchController implements DispatchController {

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
        // Without internet nothing is enqueued and the call just returns.
        if (!internetAvailable) {
            flags[3] = true;
        } else {
            flags[4] = true;
            Log2.Companion.logDebug("Analytics", "DISPATCH :: BATCH worker started");
            flags[5] = true;
            final w_2 workManager = k_2.b(appContext);
            flags[6] = true;
            final p_2 oneTimeWorkRequest = createOneTimeWorkRequest();
            flags[7] = true;
            // The same string serves as the unique work name here and as the tag on the request.
            workManager.a("one_time_work_request", 2, oneTimeWorkRequest);
            flags[8] = true;
        }
        flags[9] = true;
    }

    public final p_2 createOneTimeWorkRequest() {
        final boolean[] flags = getCoverageFlags();
        final x_2.a_2 builder = new p_2.a_2(AnalyticsSyncWorker.class);
        flags[10] = true;
        builder.d.add("one_time_work_request");
        {
            final f_2[] pairs = new f_2[1];
            flags[11] = true;
            // The whole configuration travels to the worker as one JSON string under the key
            // "config".
            final String json = new Gson().toJson(configuration);
            flags[12] = true;
            final f_2 pair = new f_2<>("config", json);
            int i = 0;
            pairs[0] = pair;
            flags[13] = true;
            final Data.Builder dataBuilder = new Data.Builder();
            flags[14] = true;
            // Copies each key/value pair into the worker input data.
            int length = pairs.length;
            while (i < length) {
                final String key;
                final f_2 pair1 = pairs[i];
                ++i;
                flags[15] = true;
                key = (String) pair1.a;
                dataBuilder.b(pair1.b, key);
                flags[16] = true;
            }
            {
                final Data data = dataBuilder.a();
                flags[17] = true;
                builder.c.e = data;
                flags[18] = true;
            }
        }
        // Constraints come from a shared helper, so this request and the periodic one get the same
        // ones.
        final c_2 constraints = AnalyticsUtils.Companion.getWorkerConstraints();
        flags[19] = true;
        builder.c.j = constraints;
        flags[20] = true;
        // Backoff starts at 30000 ms, which is 30 seconds.
        final x_2.a_2 backoffCriteria = (p_2.a_2) builder
                .d(2, 30000L, TimeUnit.MILLISECONDS);
        flags[21] = true;
        final p_2 result = (p_2) backoffCriteria.a();
        flags[22] = true;
        return result;
    }

    public static transient boolean[] $jacocoData;

    // Lazily fetches this class's coverage probe array.
    public static boolean[] getCoverageFlags() {
        boolean[] probes;
        if (Objects.isNull($jacocoData)) {
            // Sized for 23 probes, indices 0 to 22. A new probe index needs a larger size here, or
            // it throws ArrayIndexOutOfBoundsException.
            probes = Offline.getProbes(4965562843836598291L, "com/games24x7/pganalytics/controller/BatchDispatchController",
                    23);
            $jacocoData = probes;
        } else {
            probes = $jacocoData;
        }
        return probes;
    }
}
