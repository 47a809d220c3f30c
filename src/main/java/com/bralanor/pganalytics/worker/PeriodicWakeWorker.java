package com.bralanor.pganalytics.worker;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import b3.p_2;

import com.bralanor.pganalytics.db.ConfigStore;
import com.bralanor.pganalytics.utils.AnalyticsUtils;
import com.bralanor.pganalytics.utils.Log2;

import java.util.concurrent.TimeUnit;

import rq.f_2;

import com.google.gson.Gson;

public final class PeriodicWakeWorker extends Worker {
    public final Context ctx;

    public PeriodicWakeWorker(Context ctx, WorkerParameters params) {
        super(ctx, params);
        this.ctx = ctx;
    }

    /**
     * The tag added here is also the name used when enqueuing in doWork.
     */
    public final p_2 createSyncRequest() {
        p_2.a_2 builder = new p_2.a_2(AnalyticsSyncWorker.class);
        builder.d.add("one_time_work_request");
        f_2[] pairs = new f_2[1];
        Gson gson = new Gson();
        // The configuration is read at this moment, so the sync worker gets the values current
        // when this worker ran, not later ones.
        pairs[0] = new f_2<>("config", gson.j(ConfigStore.Companion.getInstance(ctx).getConfiguration()));
        androidx.work.b_2.a_2 dataBuilder = new androidx.work.b_2.a_2();
        for (int index = 0; index < pairs.length; index++) {
            f_2 pair = pairs[index];
            dataBuilder.b(pair.b, (String) pair.a);
        }
        builder.c.e = dataBuilder.a();
        builder.c.j = AnalyticsUtils.INSTANCE.getWorkerConstraints();
        // linear backoff, 30 s
        return (p_2) builder.d(2, 30000L, TimeUnit.MILLISECONDS).a();
    }

    @Override
    public ListenableWorker.a_2 doWork() {
        Log2.INSTANCE.logDebug("Analytics", "DISPATCH :: TIMEOUT worker started");
        // Each run only enqueues the sync request under a fixed name and does no sync work itself.
        c3.k_2.b(this.ctx).a("one_time_work_request", 2, createSyncRequest());
        return new ListenableWorker.a_2.c_2();
    }
}
