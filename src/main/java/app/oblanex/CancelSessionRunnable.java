/*
 * Deferred half of a pack cancel: when run on the executor, it runs a CancelSessionTask for the
 * session's id through the manager.
 */
package app.oblanex;

public final class CancelSessionRunnable implements Runnable {
    public final PackManager manager;
    public final Session session;

    public CancelSessionRunnable(PackManager manager, Session session){
        this.manager = manager;
        this.session = session;
    }

    @Override
    public final void run(){
        PackManager manager = this.manager;
        PackTask task = new CancelSessionTask(manager, session.sessionId);
        manager.runTask(task);
    }
}
