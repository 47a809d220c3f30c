/*
 * Opens the Google Play services phone number hint picker from an activity, either with a request
 * code or through an ActivityResultLauncher, so the chosen number comes back through that
 * activity's result path. Both overloads build the same hint request and differ only in how they
 * start the intent sender. If starting it throws, each overload reports the failure to
 * LoginPickerUtils.INSTANCE.emit under a fixed error code tied to callbackID. It then finishes the
 * activity without animation, so the caller gets an answer instead of waiting on a picker that
 * never opened.
 */
package com.bralanor.pggoogleapi.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

public final class OldPhonePickerUtils {
    public static final String TAG = "OldPhonePickerUtils";
    /**
     * Shared instance created in the static block; both picker methods are static and do not use
     * it.
     */
    public static final OldPhonePickerUtils INSTANCE;

    public OldPhonePickerUtils() {
    }

    // Opens the phone number hint picker; on failure reports the error for the callback and closes the activity.
    public static void showOldPhonePicker(Activity activityContext, int requestCode, String callbackID) {
        HintRequest hintRequest = new HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build();
        // This runs before the try, so a failure while getting the picker intent is not caught
        // here and reaches the caller with no emit.
        PendingIntent phoneNumberHintIntent = Credentials.getClient(activityContext).getHintPickerIntent(hintRequest);
        try {
            // The flag mask, flag values and extra flags are all zero. The picked number arrives
            // in the activity's onActivityResult under requestCode.
            activityContext.startIntentSenderForResult(phoneNumberHintIntent.getIntentSender(), requestCode, null, 0, 0, 0);
            // Zero for both animation resources turns off the transition while the picker opens.
            activityContext.overridePendingTransition(0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            Log.e("OldPhonePickerUtils", "Launching the PendingIntent failed");
            LoginPickerUtils.INSTANCE.emit(false, null, "GAPI_SENDINTENT_ERROR", e.getMessage(), callbackID);
            // Finishing right after emit leaves no empty activity behind a failed launch; the next
            // call stops its closing animation.
            activityContext.finish();
            activityContext.overridePendingTransition(0, 0);
        } catch (Exception ex) {
            // This catch must stay below the SendIntentException one, since Java rejects a
            // subclass catch placed after its superclass.
            ex.printStackTrace();
            Log.e("OldPhonePickerUtils", "Launching the PendingIntent failed");
            LoginPickerUtils.INSTANCE.emit(false, null, "UNKNOWN_ERROR", ex.getMessage(), callbackID);
            activityContext.finish();
            activityContext.overridePendingTransition(0, 0);
        }
    }

    // Same picker, launched through a result launcher instead of startIntentSenderForResult.
    public static void showOldPhonePicker(Activity activityContext, ActivityResultLauncher<IntentSenderRequest> resultLauncher, String callbackID) {
        HintRequest hintRequest = new HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build();
        PendingIntent phoneNumberHintIntent = Credentials.getClient(activityContext).getHintPickerIntent(hintRequest);
        try {
            IntentSenderRequest.Builder intentSenderRequestBuilder = new IntentSenderRequest.Builder(phoneNumberHintIntent.getIntentSender());
            // Mask and values of zero leave the fill-in intent's flags unchanged.
            intentSenderRequestBuilder.setFlags(0, 0);
            IntentSenderRequest oldPhonePickerIntent = intentSenderRequestBuilder.build();
            // The result goes to the callback the launcher was registered with, not to
            // onActivityResult, so the launcher must already be registered.
            resultLauncher.launch(oldPhonePickerIntent);
            activityContext.overridePendingTransition(0, 0);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Log.e("OldPhonePickerUtils", "Launching the PendingIntent failed");
            // A missing activity is reported as GAPI_ACTIVITYNOTFOUND_ERROR; any other exception
            // falls through to UNKNOWN_ERROR below.
            LoginPickerUtils.INSTANCE.emit(false, null, "GAPI_ACTIVITYNOTFOUND_ERROR", e.getMessage(), callbackID);
            activityContext.finish();
            activityContext.overridePendingTransition(0, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("OldPhonePickerUtils", "Launching the PendingIntent failed");
            LoginPickerUtils.INSTANCE.emit(false, null, "UNKNOWN_ERROR", ex.getMessage(), callbackID);
            activityContext.finish();
            activityContext.overridePendingTransition(0, 0);
        }
    }

    static {
        INSTANCE = new OldPhonePickerUtils();
    }
}
