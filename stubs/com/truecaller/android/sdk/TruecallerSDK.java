// Stand-in for the Truecaller SDK (com.truecaller.android.sdk, not served here; a sign-in service): there is no
// Truecaller app on this machine, so it answers "not usable" and every profile request fails with
// ERROR_TYPE_TRUECALLER_NOT_USABLE, unless a test plays an answer through playedProfile.
package com.truecaller.android.sdk;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

public class TruecallerSDK {
    private static TruecallerSDK instance;
    /** Test hook: a profile a test wants the next sign-in to share (null = real answer, not usable). */
    public static TrueProfile playedProfile;

    private final TruecallerSdkScope scope;

    private TruecallerSDK(TruecallerSdkScope scope) {
        this.scope = scope;
    }

    public static synchronized void init(TruecallerSdkScope scope) {
        instance = new TruecallerSDK(scope);
    }

    public static synchronized TruecallerSDK getInstance() {
        return instance != null ? instance : new TruecallerSDK(null);
    }

    public static synchronized void clear() {
        instance = null;
    }

    public boolean isUsable() {
        return playedProfile != null;
    }

    public void getUserProfile(FragmentActivity activity) {
        if (scope == null) {
            return;
        }
        if (playedProfile != null) {
            scope.callback.onSuccessProfileShared(playedProfile);
        } else {
            scope.callback.onFailureProfileShared(new TrueError(TrueError.ERROR_TYPE_TRUECALLER_NOT_USABLE));
        }
    }

    public boolean onActivityResultObtained(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
