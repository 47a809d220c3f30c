package com.bralanor.pggoogleapi.utils

import android.app.Activity
import android.app.PendingIntent
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest
import com.google.android.gms.auth.api.identity.Identity

/** Phone number hint picker of the Identity API (the result is read with getPhoneNumberFromIntent). */
object NewPhonePickerUtils {
    private const val TAG = "NewPhonePickerUtils"

    fun showNewPhonePicker(activity: Activity, resultLauncher: ActivityResultLauncher<IntentSenderRequest>, callbackID: String) =
        withHintIntent(activity, callbackID) { resultLauncher.launch(IntentSenderRequest.Builder(it.intentSender).build()) }

    fun showNewPhonePicker(activity: Activity, requestCode: Int, callbackID: String) =
        withHintIntent(activity, callbackID) { activity.startIntentSenderForResult(it.intentSender, requestCode, null, 0, 0, 0) }

    private fun withHintIntent(activity: Activity, callbackID: String, launch: (PendingIntent) -> Unit) {
        Identity.getSignInClient(activity).getPhoneNumberHintIntent(GetPhoneNumberHintIntentRequest.builder().build())
            .addOnSuccessListener { pendingIntent ->
                try {
                    launch(pendingIntent)
                    activity.overridePendingTransition(0, 0)
                } catch (e: Exception) {
                    fail(activity, "GAPI_SENDINTENT_ERROR", e, callbackID)
                }
            }
            .addOnFailureListener { fail(activity, "UNKNOWN_ERROR", it, callbackID) }
    }

    private fun fail(activity: Activity, errorCode: String, e: Exception, callbackID: String) {
        Log.e(TAG, "Launching the phone number hint failed", e)
        LoginPickerUtils.emit(false, null, errorCode, e.message, callbackID)
        activity.finish()
        activity.overridePendingTransition(0, 0)
    }
}
