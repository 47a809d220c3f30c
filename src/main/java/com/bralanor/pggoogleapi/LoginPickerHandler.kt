/*
 * Launches a picker screen for a request and reports at once whether the launch worked, without
 * waiting for the picker's own outcome. One shared handler, created lazily under a lock, holds the
 * context. startPicker logs an analytics event for the picker type, packs the request ID and
 * options into intent extras, and starts PGGoogleApiActivity. Launch failures are returned as
 * failed response objects with an error code rather than thrown.
 */
package com.bralanor.pggoogleapi

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.bralanor.pggoogleapi.communication.events.GoogleApiPayload
import com.bralanor.pggoogleapi.communication.events.InternalGoogleApiResponse
import com.bralanor.pggoogleapi.utils.LoginPickerUtils

class LoginPickerHandler private constructor(private val context: Context) {
    companion object {

        /**
         * Volatile makes a fully built instance visible to other threads, so the unlocked first
         * check in getOrCreate can be relied on.
         */
        @Volatile
        private var instance: LoginPickerHandler? = null

        /**
         * Only the first call's context is kept; later calls return the same handler whatever
         * context they pass.
         */
        fun getOrCreate(context: Context): LoginPickerHandler {
            return instance ?: synchronized(this) {
                instance ?: LoginPickerHandler(context).also {
                    instance = it
                }
            }
        }

    }

    private val TAG = "LoginPickerHandler"

    fun startPicker(payload: GoogleApiPayload, requestID: String): InternalGoogleApiResponse{
        return try {
            val actionName: String = payload.pickerType
            // Any pickerType other than "email", including unknown values, is logged as a phone
            // picker.
            if (actionName == "email") LoginPickerUtils.sendAnalyticsEvent(
                "shown",
                "email_picker_shown",
                false,
                false
            ) else LoginPickerUtils.sendAnalyticsEvent(
                "shown",
                "phone_picker_shown",
                false,
                false
            )

            val reqCode: Int? = payload.reqCode
            val shouldUseOldPhonePicker: Boolean? = payload.useOldPhonePicker
            val bExtras = Bundle()
            bExtras.putString("callbackID", requestID)
            bExtras.putString("actionName", actionName)
            // Optional values are added only when non-null, so a missing value leaves its key
            // absent instead of setting a default.
            if (reqCode != null) bExtras.putInt("requestCode", reqCode)
            if (shouldUseOldPhonePicker != null) bExtras.putBoolean(
                "useOldPhonePicker",
                shouldUseOldPhonePicker
            )
            Log.d(TAG, "Old picker from payload is : $shouldUseOldPhonePicker")
            val intent = Intent(context, PGGoogleApiActivity::class.java)
            intent.putExtras(bExtras)
            // NEW_TASK lets the activity start from a context that is not itself an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
            // Success here means only that the activity was started.
            LoginPickerUtils.getResponseObject(true, "ACTIVITYSTARTED", requestID = requestID)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Log.e(TAG, "Launching the PendingIntent failed")
            LoginPickerUtils.getResponseObject(
                false, null, "GAPI_ACTIVITYNOTFOUND_ERROR",
                e.message, requestID
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "Launching the PendingIntent failed")
            LoginPickerUtils.getResponseObject(
                false, null, "UNKNOWN_ERROR", e.message, requestID
            )
        }
    }
}
