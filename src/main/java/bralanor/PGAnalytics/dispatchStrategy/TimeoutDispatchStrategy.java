/*
 * Schedules event sync on two clocks. Each dispatch makes sure an in-process RxJava timer is
 * running, which enqueues a one-time SyncWorker job every minTimeInterval minutes. It also
 * registers a WorkManager periodic job that runs SyncWorker every maxTimeInterval minutes. Both
 * jobs wait for a network connection. Because both use unique-work names with KEEP, repeated
 * dispatch calls do not stack duplicate jobs.
 */
package bralanor.PGAnalytics.dispatchStrategy;

import android.util.Log;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import bralanor.PGAnalytics.PGAnalyticsManager;
import bralanor.PGAnalytics.backgroundTask.SyncWorker;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class TimeoutDispatchStrategy implements DispatchStrategy {

    public static final String TAG = TimeoutDispatchStrategy.class.getSimpleName();
    /**
     * Holds the timer subscription, and its size doubles as the started flag, so one instance
     * subscribes at most once. Each DefaultDispatchStrategy creates its own instance, so the guard
     * is per instance.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    @Override
    public void dispatch() {
		/*Subscribes once to a timer that enqueues a one-time sync
		on every minimum time interval.*/
        sendEventsInInterval();

        // schedule the task with work manager
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // Both interval values are read from the manager's configuration at call time and are
        // taken in minutes.
        PeriodicWorkRequest syncEventWorkRequest =
                new PeriodicWorkRequest.
                        Builder(SyncWorker.class, PGAnalyticsManager.getInstance().getConfiguration().maxTimeInterval, TimeUnit.MINUTES)
                        .addTag("periodic_work_request")
                        .setConstraints(constraints)
                        .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                        .build();

        // KEEP leaves an already enqueued periodic job untouched, so a later change to
        // maxTimeInterval does not reach it through this call.
        WorkManager.getInstance().enqueueUniquePeriodicWork(
                "periodic_work_request",
                ExistingPeriodicWorkPolicy.KEEP,
                syncEventWorkRequest
        );
    }

    private void sendEventsInInterval() {
        // An empty container means no timer yet; once the first subscription is added, later
        // dispatch calls skip this block.
        if (disposable.size() == 0) {
            // Observable.interval first emits after one full period and then once per period,
            // counting 0, 1, 2 on RxJava's computation scheduler. With minTimeInterval 5, syncs
            // are requested at 5, 10 and 15 minutes.
            disposable.add(Observable.interval(PGAnalyticsManager.getInstance().getConfiguration().minTimeInterval, TimeUnit.MINUTES)
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            Log.d(TAG, "sendEventsInInterval(): " + aLong);
                            Constraints constraints = new Constraints.Builder()
                                    .setRequiredNetworkType(NetworkType.CONNECTED)
                                    .build();

                            // This is the same request BatchDispatchStrategy builds: network
                            // required, 30000 ms linear backoff.
                            OneTimeWorkRequest syncEventWorkRequest = new OneTimeWorkRequest.Builder(SyncWorker.class)
                                    .addTag("one_time_work_request")
                                    .setConstraints(constraints)
                                    .setBackoffCriteria(
                                            BackoffPolicy.LINEAR,
                                            30000,
                                            TimeUnit.MILLISECONDS
                                    ).build();

                            // Shares the unique name with BatchDispatchStrategy, so a tick that
                            // finds that job still pending adds nothing.
                            WorkManager.getInstance().enqueueUniqueWork(
                                    "one_time_work_request",
                                    ExistingWorkPolicy.KEEP,
                                    syncEventWorkRequest
                            );
                        }
                    }));
        }
    }
}
