/*
 * Requests an immediate background sync when the analytics manager reports that events can be
 * dispatched. The sync is a one-time WorkManager job for SyncWorker that waits for a network
 * connection.
 */
package bralanor.PGAnalytics.dispatchStrategy;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import bralanor.PGAnalytics.PGAnalyticsManager;
import bralanor.PGAnalytics.backgroundTask.SyncWorker;

import java.util.concurrent.TimeUnit;

public class BatchDispatchStrategy implements DispatchStrategy {

    private static final String TAG = BatchDispatchStrategy.class.getSimpleName();

    @Override
    public void dispatch() {
        if (PGAnalyticsManager.getInstance()
                .isEventDispatchable()) {
            sync();
        }
    }

    private void sync() {

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // Linear backoff of 30000 ms means that, if SyncWorker asks for a retry, the waits grow as
        // 30 s, 60 s, 90 s and so on.
        OneTimeWorkRequest syncEventWorkRequest = new OneTimeWorkRequest.Builder(SyncWorker.class)
                .addTag("one_time_work_request")
                .setConstraints(constraints)
                .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        30000,
                        TimeUnit.MILLISECONDS
                ).build();

        // TimeoutDispatchStrategy enqueues under the same unique name. With KEEP, this request is
        // dropped while a job by that name is still pending or running.
        WorkManager.getInstance().enqueueUniqueWork(
                "one_time_work_request",
                ExistingWorkPolicy.KEEP,
                syncEventWorkRequest
        );
    }
}
