/*
 * Kind 0 passes a load-HTML event to WindowWebviewController; any other kind lazily fills a
 * PreferenceCache with SharedPreferences opened from a Context.
 */
package tasks2;

import android.content.Context;

import com.bralanor.pgwebview.communication.external.eventbus.events.LoadHtmlWebviewPGEvent;
import com.bralanor.pgwebview.controller.WindowWebviewController;

import perf.PreferenceCache;

public final class HtmlLoadRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public HtmlLoadRunnable(Object action1, Object action2, int kind) {
        this.kind = kind;
        this.first = action1;
        this.second = action2;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                WindowWebviewController.loadHtml$lambda_1((WindowWebviewController) first, (LoadHtmlWebviewPGEvent) second);
                break;
            default:
                PreferenceCache temp = (PreferenceCache) first;
                Context context = (Context) second;

                // Opens the preferences at most once per cache: an existing instance is kept, and
                // a null context leaves the field null so a later run can try again. Mode 0 is
                // Context.MODE_PRIVATE.
                if (temp.sharedPreferences == null && context != null) {
                    temp.sharedPreferences = context.getSharedPreferences("FirebasePerfSharedPrefs", 0);
                }
                break;

        }
    }
}
