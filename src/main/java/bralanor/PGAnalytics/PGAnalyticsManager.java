/*
 * Stores analytics event strings in the local Room database and drives dispatch after each store.
 * addEvent builds an entity stamped with the current time and active product flavor and inserts it
 * on the io scheduler. Then, on the main thread, it bumps an in-memory counter and calls the
 * strategy chosen by setConfiguration; before that call no strategy exists and nothing is
 * dispatched. The counter is shared with SyncWorker, which subtracts the rows it deletes, and
 * isEventDispatchable compares it with the configured batch size. One instance serves the whole
 * process.
 */
package bralanor.PGAnalytics;

import bralanor.PGAnalytics.data.PGAnalyticsDB;
import bralanor.PGAnalytics.data.PGEventEntity;
import bralanor.PGAnalytics.dispatchStrategy.BatchDispatchStrategy;
import bralanor.PGAnalytics.dispatchStrategy.DefaultDispatchStrategy;
import bralanor.PGAnalytics.dispatchStrategy.DispatchStrategy;
import bralanor.PGAnalytics.dispatchStrategy.TimeoutDispatchStrategy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.javascript.AppSettings;

public class PGAnalyticsManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile PGAnalyticsManager instance;
    private PGAnalyticsConfiguration configuration;
    private static final String TAG = PGAnalyticsManager.class.getSimpleName();
    private DispatchStrategy dispatchStrategy;
    /**
     * Counts events stored by this process minus rows deleted after upload; it starts at zero on
     * each process start, so rows left from earlier runs are not counted.
     */
    private AtomicInteger counter = new AtomicInteger(0);

    private PGAnalyticsManager() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static PGAnalyticsManager getInstance() {
        if (instance == null) {
            synchronized (PGAnalyticsManager.class) {
                if (instance == null) {
                    instance = new PGAnalyticsManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null event is dropped silently; otherwise the call returns at once and the work happens
     * asynchronously after subscribe.
     */
    public void addEvent(final String eventData) {
        if (eventData != null) {

            // The insert runs on the io scheduler, and the count update and dispatch run on the
            // main thread. A failed insert skips both, and the error is logged.
            insertEventObservable(eventData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long rowId) throws Exception {
                            incrementEventCount();
                            // Null until setConfiguration runs, so events stored before that are
                            // only counted.
                            if (dispatchStrategy != null) {
                                dispatchStrategy.dispatch();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e(TAG, "Event not stored", throwable);
                        }
                    });
        }
    }

    /**
     * Nothing runs until subscription, so the database work happens on whatever scheduler
     * subscribeOn picks. A row id of -1 signals a failed insert and becomes an error; the
     * onComplete that follows an error is ignored by the emitter.
     */
    private Observable<Long> insertEventObservable(final String eventData) {
        return Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> e) throws Exception {

                // The active product flavor is stored with each row so SyncWorker can upload each
                // product's events separately.
                PGEventEntity eventEntity = new PGEventEntity(eventData, System.currentTimeMillis(),
                        AppSettings.getApplication().getActiveProductFlavor());

                long rowId = PGAnalyticsDB.getInstance(AppSettings.getApplication().getApplicationContext()).getEventDAO().insert(eventEntity);
                if (rowId == -1) {
                    e.onError(new Throwable("Event not inserted"));
                } else {
                    e.onNext(rowId);
                }
                e.onComplete();
            }
        });
    }

    /**
     * Each call stores the configuration and replaces the dispatch strategy with a fresh instance
     * of the selected type.
     */
    public void setConfiguration(PGAnalyticsConfiguration configuration) {
        this.configuration = configuration;

        switch (configuration.strategy) {
            case TIMEOUT:
                dispatchStrategy = new TimeoutDispatchStrategy();
                break;
            case BATCH:
                dispatchStrategy = new BatchDispatchStrategy();
                break;
            case DEFAULT:
                dispatchStrategy = new DefaultDispatchStrategy();
                break;
        }
    }

    /**
     * Before setConfiguration this returns a new default object on every call, so edits to it are
     * not kept; with the defaults the batch size is 30.
     */
    public PGAnalyticsConfiguration getConfiguration() {
        return configuration != null ? configuration : new PGAnalyticsConfiguration();
    }

    private void incrementEventCount() {
        counter.incrementAndGet();
    }

    /**
     * With batch size 30, a count of 29 gives false and 30 or more gives true.
     */
    public boolean isEventDispatchable() {
        return counter.get() >= getConfiguration().batchSize;
    }

    /**
     * SyncWorker passes the negated number of deleted rows here, so uploads lower the count.
     */
    public void updateEventCount(int updateBy) {
        counter.addAndGet(updateBy);
    }
}
