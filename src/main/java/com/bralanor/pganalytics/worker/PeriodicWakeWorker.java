package com.bralanor.pganalytics.worker;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import androidx.work.BackoffPolicy;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.bralanor.pganalytics.db.ConfigStore;
import com.bralanor.pganalytics.utils.AnalyticsUtils;
import com.bralanor.pganalytics.utils.AnalyticsLogger;

import java.util.concurrent.TimeUnit;

import kotlin.Pair;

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
    public final OneTimeWorkRequest createSyncRequest() {
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(AnalyticsSyncWorker.class);
        builder.addTag("one_time_work_request");
        Pair[] pairs = new Pair[1];
        Gson gson = new Gson();
        // The configuration is read at this moment, so the sync worker gets the values current
        // when this worker ran, not later ones.
        pairs[0] = new Pair<>("config", gson.toJson(ConfigStore.Companion.getInstance(ctx).getConfiguration()));
        Data.Builder dataBuilder = new Data.Builder();
        for (int index = 0; index < pairs.length; index++) {
            Pair pair = pairs[index];
            dataBuilder.put((String) pair.getFirst(), pair.getSecond());
        }
        builder.setInputData(dataBuilder.build());
        builder.setConstraints(AnalyticsUtils.INSTANCE.getWorkerConstraints());
        // linear backoff, 30 s
        return builder.setBackoffCriteria(BackoffPolicy.LINEAR, 30000L, TimeUnit.MILLISECONDS).build();
    }

    @Override
    public ListenableWorker.Result doWork() {
        AnalyticsLogger.INSTANCE.logDebug("Analytics", "DISPATCH :: TIMEOUT worker started");
        // Each run only enqueues the sync request under a fixed name and does no sync work itself.
        WorkManager.getInstance(this.ctx).enqueueUniqueWork("one_time_work_request", ExistingWorkPolicy.KEEP, createSyncRequest());
        return ListenableWorker.Result.success();
    }
}
