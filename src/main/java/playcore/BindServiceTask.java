/*
 * Queued step that makes sure a BindingManager is bound before its follow-up ServiceTask runs. The
 * task runs at once if a binder is held, waits in pendingTasks while a bind is underway, or is
 * queued while a new bind starts. If bindService refuses, each queued completion fails with zzat
 * and the queue is emptied.
 */
package playcore;

import com.google.android.play.core.internal.zzat;

import java.util.ArrayList;

import tasks.TaskCompletion;

public final class BindServiceTask extends ServiceTask {
    public final BindingManager owner;
    public final ServiceTask nextTask;

    public BindServiceTask(BindingManager bindingManager, TaskCompletion completion, ServiceTask serviceTask) {
        super(completion);
        this.owner = bindingManager;
        this.nextTask = serviceTask;
    }

    @Override
    public final void execute() {
        BindingManager bindingManager = this.owner;
        ServiceTask serviceTask = this.nextTask;
        // isBinding is tested before binder, so a task that arrives while both are set waits in
        // the queue instead of running.
        if (bindingManager.binder != null || bindingManager.isBinding) {
            if (bindingManager.isBinding) {
                bindingManager.logger.debug("Waiting to bind to the service.");
                bindingManager.pendingTasks.add(serviceTask);
                return;
            }
            serviceTask.run();
            return;
        }
        bindingManager.logger.debug("Initiate binding to the service.");
        // The task is queued before bindService, so if binding fails the loop below fails it
        // together with any earlier waiters.
        bindingManager.pendingTasks.add(serviceTask);
        BindingConnection bindingConnection = new BindingConnection(bindingManager);
        bindingManager.connection = bindingConnection;
        bindingManager.isBinding = true;
        // Flag 1 is Context.BIND_AUTO_CREATE; on a true return isBinding stays set and the queued
        // tasks keep waiting.
        if (bindingManager.context.bindService(bindingManager.bindIntent, bindingConnection, 1)) {
            return;
        }
        bindingManager.logger.debug("Failed to bind to the service.");
        // Resetting the flag lets a later task start a fresh bind attempt.
        bindingManager.isBinding = false;
        for (ServiceTask pendingTask : (ArrayList<ServiceTask>) bindingManager.pendingTasks) {
            zzat exception = new zzat();
            TaskCompletion completion = pendingTask.completion;
            // Tasks without a completion are dropped silently.
            if (completion != null) {
                completion.setException(exception);
            }
        }
        bindingManager.pendingTasks.clear();
    }
}
