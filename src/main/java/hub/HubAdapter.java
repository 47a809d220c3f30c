/*
 * A singleton Hub with no fields that forwards calls to the hub SentryCore.getCurrentHub returns
 * at call time, so it follows whichever hub is current. The shorter overloads fill in a new Hint
 * or a null last argument and then delegate to the full forms. setUser goes to SentryCore directly
 * rather than through the current hub.
 */
package hub;

import eq.CheckIn;

import org.jetbrains.annotations.ApiStatus;

public final class HubAdapter implements Hub {
    /**
     * One shared instance is enough because every call resolves the current hub again.
     */
    public static final HubAdapter INSTANCE = new HubAdapter();

    @Override
    public final void addBreadcrumb(io.sentry.a_2 breadcrumb) {
        // A fresh Hint is created on each call, so no hint object is shared between breadcrumbs.
        addBreadcrumb(breadcrumb, new Hint());
    }

    @Override
    public final Hub clone() {
        // Clones the current hub rather than this adapter.
        return SentryCore.getCurrentHub().clone();
    }

    @Override
    public final void close() {
        SentryCore.getCurrentHub().close();
    }

    @Override
    public final void flush(long timeoutMillis) {
        SentryCore.getCurrentHub().flush(timeoutMillis);
    }

    @Override
    public final void setActive(boolean active) {
        SentryCore.close();
    }

    @Override
    public final void setUser(User user) {
        SentryCore.setUser(user);
    }

    @Override
    public final boolean isEnabled() {
        return SentryCore.getCurrentHub().isEnabled();
    }

    @Override
    public final io.sentry.t_2 getClient() {
        return SentryCore.getCurrentHub().getClient();
    }

    @Override
    public final boolean isHealthy() {
        return SentryCore.getCurrentHub().isHealthy();
    }

    @Override
    @ApiStatus.Internal
    public final Transaction getTransaction() {
        return SentryCore.getCurrentHub().getTransaction();
    }

    @Override
    public final void endSession() {
        SentryCore.getCurrentHub().endSession();
    }

    @Override
    public final eq.EventId captureCheckIn(CheckIn checkIn, io.sentry.a0_2 context, Hint hint, io.sentry.h_2 extra) {
        return SentryCore.getCurrentHub().captureCheckIn(checkIn, context, hint, extra);
    }

    @Override
    public final eq.EventId captureCheckIn(CheckIn checkIn, io.sentry.a0_2 context, Hint hint) {
        // Passes null as the fourth argument of the full overload.
        return captureCheckIn(checkIn, context, hint, null);
    }

    @Override
    @ApiStatus.Internal
    public final eq.EventId captureEvent(Event event, Hint hint) {
        return SentryCore.getCurrentHub().captureEvent(event, hint);
    }

    @Override
    public final eq.EventId captureEvent(Event event) {
        // A new Hint is created for each event.
        return captureEvent(event, new Hint());
    }

    @Override
    public final void addBreadcrumb(io.sentry.a_2 breadcrumb, Hint hint) {
        SentryCore.getCurrentHub().addBreadcrumb(breadcrumb, hint);
    }

    @Override
    public final eq.EventId captureEnvelope(io.sentry.p_2 envelope, Hint hint) {
        return SentryCore.getCurrentHub().captureEnvelope(envelope, hint);
    }

    @Override
    @ApiStatus.Internal
    public final gq.ReplayController getReplayController() {
        return SentryCore.getCurrentHub().getReplayController();
    }

    @Override
    public final Transaction startTransaction(TransactionContext transactionContext, ContextOptions contextOptions) {
        return SentryCore.getCurrentHub().startTransaction(transactionContext, contextOptions);
    }
}
