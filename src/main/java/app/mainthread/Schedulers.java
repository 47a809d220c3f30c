/*
 * Exposes one process-wide Scheduler bound to the main thread's Looper, built once when this class
 * is initialized. The static block copies the nested holder's instance into the public field and
 * rethrows any failure through ExceptionUtils.propagate.
 */
package app.mainthread;

import android.os.Handler;
import android.os.Looper;

import errors.ExceptionUtils;

public final class Schedulers
{
    /** A {@link Scheduler} that is backed by the {@link Looper} of the main thread. */
    public static Scheduler getMainThread() {
        //noinspection ConstantConditions
        if (null == mainThread) {
            throw new NullPointerException("scheduler == null");
        }

        return mainThread;
    }

    public static final Scheduler mainThread;

    static {
        try {
            mainThread = MainThreadHolder.instance;

            //noinspection ConstantConditions
            if (null == mainThread) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
        } catch(Throwable x) {
            throw ExceptionUtils.propagate(x);
        }
    };

    /**
     * The holder's Handler is created on first access, which happens during this class's static
     * initialization, so the main Looper must already exist by then.
     */
    public static final class MainThreadHolder {
        public static final Scheduler instance = new Scheduler(new Handler(Looper.getMainLooper()));
    }
}
