/*
 * Requests the current Firebase Cloud Messaging registration token as soon as it is constructed
 * and forwards a non-empty token to the supplied CommunicationInterface. A successful result goes
 * through the inner TokenCallback, which drops empty strings. Failures and cancellations are only
 * logged, so the listener receives nothing in those cases.
 */
package com.bralanor.pgnotification.controller;

import android.util.Log;

import com.bralanor.pgnotification.communication.CommunicationInterface;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

public final class FcmController {

    public final CommunicationInterface communicationInterface;

    public final String TAG = "FcmController";

    public FcmController(CommunicationInterface mCommunicationInterface) {
        communicationInterface = mCommunicationInterface;

        // The request starts inside the constructor, so communicationInterface must be assigned
        // before it because deliverToken reads that field once the task completes asynchronously.
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(new TokenCallback())
                .addOnFailureListener(e -> logFailure(this, e))
                .addOnCanceledListener(() -> logCancellation(this));
    }

    private final class TokenCallback implements OnSuccessListener<String> {

        public final void handleToken(String token) {
            // An empty string is logged and never delivered.
            if (token.length() > 0) {
                Log.d(TAG, "Retrieve token successful : " + token);
                deliverToken(token);
            } else Log.d(TAG, "Token should not be null...");
        }

        @Override
        public void onSuccess(String token) {
            handleToken(token);
        }
    }

    private static void logFailure(FcmController fcmController, Exception e) {
        Log.e(fcmController.TAG, "Exception is :: " + (e != null ? e.getMessage() : null));
    }

    private static void logCancellation(FcmController fcmController) {
        Log.e(fcmController.TAG, "Token collection is cancelled");
    }

    public void deliverToken(String token) {
        communicationInterface.onReceiveEvent(token);
    }
}
