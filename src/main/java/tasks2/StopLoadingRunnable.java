/*
 * Kind 0 forwards a stop-loading event to WindowWebviewController, kind 1 calls
 * SmsConsentHandler.c with a Context, and any other kind keeps user.json in the scope cache in
 * step with a User value.
 */
package tasks2;

import android.content.Context;

import com.bralanor.pgwebview.communication.external.eventbus.events.StopLoadingWebviewPGEvent;
import com.bralanor.pgwebview.controller.WindowWebviewController;

import model.User;

import in.juspay.hypersdk.core.SmsConsentHandler;

import cache.CacheFiles;
import cache.ScopeCacheWriter;

public final class StopLoadingRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public StopLoadingRunnable(Object action1, Object action2, int kind) {
        this.kind = kind;
        this.first = action1;
        this.second = action2;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                WindowWebviewController.stopLoading$lambda_3((WindowWebviewController) first, (StopLoadingWebviewPGEvent) second);
                break;
            case 1:
                SmsConsentHandler.c((SmsConsentHandler) first, (Context) second);
                break;
            default:
                ScopeCacheWriter dirAr = (ScopeCacheWriter) first;
                User user = (User) second;
                // A null user deletes user.json from .scope-cache. Otherwise the user is written
                // under that name by ScopeCacheWriter.store, so the file follows the latest value.
                if (user == null) {
                    CacheFiles.delete(dirAr.options, ".scope-cache", "user.json");
                } else {
                    dirAr.store(user, "user.json");
                }
        }
    }
}
