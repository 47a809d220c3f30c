// Stand-in for the Truecaller SDK (com.truecaller.android.sdk, not served here): the callback the sign-in answers on.
package com.truecaller.android.sdk;

public interface ITrueCallback {
    void onSuccessProfileShared(TrueProfile trueProfile);

    void onFailureProfileShared(TrueError trueError);

    void onVerificationRequired(TrueError trueError);
}
