/*
 * Queued step that, if a binder is held, unbinds the BindingManager's service connection and
 * resets its binding flag, binder and connection. It then clears the pending tasks whether or not
 * a binder was held.
 */
package playcore;

public final class UnbindServiceTask extends ServiceTask {
    public final BindingManager manager;

    public UnbindServiceTask(BindingManager bindingManager) {
        super();
        this.manager = bindingManager;
    }

    @Override
    public final void execute() {
        BindingManager bindingManager = this.manager;
        if (bindingManager.binder != null) {
            bindingManager.logger.debug("Unbind from service.");
            BindingManager bindingManager2 = this.manager;
            // The stored connection is needed for unbindService, so this call must come before
            // connection is set to null.
            bindingManager2.context.unbindService(bindingManager2.connection);
            bindingManager2.isBinding = false;
            bindingManager2.binder = null;
            bindingManager2.connection = null;
        }
        this.manager.clearPendingTasks();
    }
}
