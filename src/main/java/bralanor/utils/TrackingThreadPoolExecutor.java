/*
 * Scheduled thread pool that keeps its own list of submitted tasks. Every task passes through
 * decorateTask, which records the wrapped future, and afterExecute drops it once that future is
 * done. Periodic tasks therefore stay listed across runs until a run ends with their future done.
 * getPendingTasks hands callers the same list the pool keeps updating.
 */
package bralanor.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

public class TrackingThreadPoolExecutor extends ScheduledThreadPoolExecutor {

    /**
     * Submitting threads and pool workers write to this list at the same time, hence the
     * synchronized wrapper.
     */
    private List<Runnable> tasks = Collections.synchronizedList(new ArrayList<Runnable>());

    public TrackingThreadPoolExecutor(int corePoolSize) {
        super(corePoolSize);
    }

    public TrackingThreadPoolExecutor(int corePoolSize,
                                      RejectedExecutionHandler handler) {
        super(corePoolSize, handler);
    }

    public TrackingThreadPoolExecutor(int corePoolSize,
                                      ThreadFactory threadFactory) {
        super(corePoolSize, threadFactory);
    }

    public TrackingThreadPoolExecutor(int corePoolSize,
                                      ThreadFactory threadFactory,
                                      RejectedExecutionHandler handler) {
        super(corePoolSize, threadFactory, handler);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        // r is the decorated future added in decorateTask, so this removes that same object. An
        // entry leaves the list only after its final run completes.
        if (!(r instanceof RunnableScheduledFuture) || ((RunnableScheduledFuture<?>) r).isDone()) {
            tasks.remove(r);
        }
        super.afterExecute(r, t);
    }

    @Override
    protected <V> RunnableScheduledFuture<V> decorateTask(Runnable runnable, RunnableScheduledFuture<V> task) {
        RunnableScheduledFuture<V> result = super.decorateTask(runnable, task);
        tasks.add(result);
        return result;
    }

    public List<Runnable> getPendingTasks()
    {
        // Returns the live list, not a copy, so under the Collections.synchronizedList contract
        // callers must synchronize on it while iterating.
        return tasks;
    }

}
