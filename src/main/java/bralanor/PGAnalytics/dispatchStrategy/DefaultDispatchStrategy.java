/*
 * Combines the other two strategies. Each dispatch call first runs the timer and periodic
 * scheduling, then the immediate batch check, using one instance of each created in the
 * constructor.
 */
package bralanor.PGAnalytics.dispatchStrategy;

import android.util.Log;

public class DefaultDispatchStrategy implements DispatchStrategy {

    private static final String TAG = DefaultDispatchStrategy.class.getSimpleName();
    private TimeoutDispatchStrategy timeoutDispatchStrategy;
    private BatchDispatchStrategy batchDispatchStrategy;

    public DefaultDispatchStrategy() {
        timeoutDispatchStrategy = new TimeoutDispatchStrategy();
        batchDispatchStrategy = new BatchDispatchStrategy();
    }

    @Override
    public void dispatch() {
        Log.d(TAG, "dispatch(): ");
        timeoutDispatchStrategy.dispatch();
        batchDispatchStrategy.dispatch();
    }
}
