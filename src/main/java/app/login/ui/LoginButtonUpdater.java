/*
 * Fetches login settings for the stored key, then posts work to the button's activity UI thread.
 * That work sets the button's hint text when the settings enable a hint and the button is visible.
 * CrashGuard can disable each stage before it runs, and any Throwable goes to
 * CrashGuard.handleError instead of propagating.
 */
package app.login.ui;

import android.view.View;

import com.facebook.login.widget.LoginButton;

import app.login.model.LoginSettings;
import app.login.model.SettingsFetcher;
import app.safety.CrashGuard;

public final class LoginButtonUpdater implements Runnable {
    public final LoginButton button;
    public final String key;

    public LoginButtonUpdater(final LoginButton button, final String s) {
        this.button = button;
        this.key = s;
    }

    public void run() {
        if (CrashGuard.isDisabled(this)) {
            return;
        }
        try {
            // A null result is tolerated: the UI task below then does nothing.
            final LoginSettings fetch = SettingsFetcher.fetch(this.key, false);
            this.button.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Inside the anonymous Runnable, this refers to that inner task, so it is
                    // guarded separately from the outer one.
                    if (!CrashGuard.isDisabled(this)) {
                        try {
                            if (!CrashGuard.isDisabled(button) && fetch != null) {
                                try {
                                    // Visibility is read on the UI thread at the moment of the
                                    // update, not when the fetch started.
                                    if (fetch.hintEnabled && button.getVisibility() == View.VISIBLE) {
                                        button.g(fetch.hintText);
                                    }
                                } catch (Throwable t) {
                                    CrashGuard.handleError(button, t);
                                }
                            }
                        } catch (Throwable t) {
                            CrashGuard.handleError(this, t);
                        }
                    }
                }
            });
        } catch (Throwable t) {
            CrashGuard.handleError(this, t);
        }
    }
}
