/*
 * Kind 0 forwards a load-data event to WindowWebviewController; any other kind mirrors a
 * transaction string into the scope cache through ScopeCacheWriter.
 */
package tasks2;

import com.bralanor.pgwebview.communication.external.eventbus.events.LoadDataWebviewPGEvent;
import com.bralanor.pgwebview.controller.WindowWebviewController;

import cache.CacheFiles;
import cache.ScopeCacheWriter;

public final class LoadDataRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public LoadDataRunnable(Object action1, Object action2, int kind) {
        this.kind = kind;
        this.first = action1;
        this.second = action2;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                WindowWebviewController.loadData$lambda_0((WindowWebviewController) first, (LoadDataWebviewPGEvent) second);
                break;
            default:
                ScopeCacheWriter dirAr = (ScopeCacheWriter) first;
                String transaction = (String) second;
                // A non-null transaction is written to transaction.json. A null one deletes that
                // file from .scope-cache under the writer's options, so the cache matches the
                // latest value, including its absence.
                if (transaction != null) {
                    dirAr.store(transaction, "transaction.json");
                }
                else {
                    CacheFiles.delete(dirAr.options, ".scope-cache", "transaction.json");
                }
                break;
        }
    }
}
