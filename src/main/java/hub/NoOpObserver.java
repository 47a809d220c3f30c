/*
 * Implements these Observer callbacks with empty bodies, so updates such as tags, extras,
 * breadcrumbs and the transaction are ignored. Being abstract, it lets subclasses override only
 * the callbacks they need.
 */
package hub;

import java.util.concurrent.ConcurrentHashMap;

public abstract class NoOpObserver implements Observer {
    @Override
    public void setBreadcrumbs(SynchronizedQueue synchronizedQueue) {
    }

    @Override
    public void setContexts(eq.Contexts contexts) {
    }

    @Override
    public void setExtra(String key, String value) {
    }

    @Override
    public void setExtras(ConcurrentHashMap map) {
    }

    @Override
    public void setRequest(io.sentry.w_2 request) {
    }

    @Override
    public void setTag(String key, String value) {
    }

    @Override
    public void setTags(ConcurrentHashMap map) {
    }

    @Override
    public void setTransaction(String transaction) {
    }

    @Override
    public void addBreadcrumb(io.sentry.a_2 breadcrumb) {
    }
}
