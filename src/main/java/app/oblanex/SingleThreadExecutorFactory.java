/*
 * Provider that builds a single-thread executor on every create call, using threads from
 * BackgroundThreadFactory. A null result is rejected through the shared provides check.
 */
package app.oblanex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import playcore.Provider;

public final class SingleThreadExecutorFactory implements Provider {
    @Override
    public final Object create() {
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor(BackgroundThreadFactory.INSTANCE);
        ErrorReportingHelper.checkProvidesNonNull(newSingleThreadExecutor);
        return newSingleThreadExecutor;
    }
}
