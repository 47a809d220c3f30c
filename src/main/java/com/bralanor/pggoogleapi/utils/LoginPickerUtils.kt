/*
 * Launches phone-number and Google account pickers for a caller and reports each launch as an
 * InternalGoogleApiResponse tagged with the caller's callback ID. Every picker has two entry
 * points: one starts an activity with a request code, the other goes through an
 * ActivityResultLauncher. A successful launch returns an "ACTIVITYSTARTED" response without
 * posting it anywhere. Email-picker launch failures go through emit, which also posts the response
 * on the default EventBus. Analytics events are serialised to JSON and sent separately through
 * PGEventBus.
 */
package com.bralanor.pggoogleapi.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pggoogleapi.communication.GoogleApiCommunicationManager
import com.bralanor.pggoogleapi.communication.events.InternalGoogleApiResponse
import com.google.android.gms.common.AccountPicker
import org.json.JSONObject
import org.greenrobot.eventbus.EventBus

object LoginPickerUtils {
    const val TAG = "LoginPickerUtils"
    const val EVENT_NAME_CLICK: String = "click"
    const val EVENT_NAME_SHOWN: String = "shown"
    /**
     * Declared var rather than const, unlike the values above, so any code can reassign it at
     * runtime.
     */
    var COLOR_STATUSBAR = "#c91b12"


    // Builds the response and posts it on the event bus.
    fun emit(
        isSuccess: Boolean,
        data: Any?,
        errorCode: String? = null,
        errorMessage: String? = null,
        callbackID: String
    ): InternalGoogleApiResponse {
        // The object that is posted is the same one returned, so the caller can return it and bus
        // subscribers still receive it.
        val responseObject =
            InternalGoogleApiResponse(
            isSuccess,
            data,
            errorCode,
            errorMessage,
            callbackID
        )
        EventBus.getDefault().post(responseObject)
        Log.d(TAG, responseObject.toString())
        return responseObject
    }

    /**
     * Builds the same response as emit but neither posts nor logs it, so nothing on the bus hears
     * about the outcome.
     */
    fun getResponseObject(
        isSuccess: Boolean,
        data: Any?,
        errorCode: String? = null,
        errorMessage: String? = null,
        requestID: String
    ): InternalGoogleApiResponse {
        val responseObject =
            InternalGoogleApiResponse(
            isSuccess,
            data,
            errorCode,
            errorMessage,
            requestID)
        return responseObject
    }

    fun sendAnalyticsEvent(
        event: String,
        id: String,
        submittedNoneOfTheAbove: Boolean,
        chooseSuggestedClicked: Boolean
    ) {
        // These flags form the metadata of the event, with the platform fixed to "android".
        val jsonObj = JSONObject().apply {
            put("os_name", "android")
            put("chose_none_of_the_above", submittedNoneOfTheAbove)
            put("chose_suggested_options", chooseSuggestedClicked)
        }
        val jsonExtras = JSONObject()
        jsonExtras.put("event", event)
        jsonExtras.put("id", id)
        // Metadata is stored as a string, not a nested object, so the outer JSON holds escaped
        // JSON, e.g. "metadata":"{\"os_name\":\"android\",...}".
        jsonExtras.put("metadata", jsonObj.toString())
        val callBackInfo = EventInfo(
            GoogleApiCommunicationManager.analyticsEventCallbackName,
            GoogleApiCommunicationManager.analyticsEventCallbackType,
            "gapi"
        )
        // The second EventInfo carries "na" in both of its fields.
        val analyticsBusEvent: PGEvent =
            PGEvent(callBackInfo, jsonExtras.toString(), EventInfo("na", "na"))
        // A new PGEventBus instance is created for each event rather than kept on this object.
        PGEventBus().postEvent(analyticsBusEvent)
    }

    /**
     * This overload hands the launcher to whichever picker utility isOldPicker selects; it
     * defaults to the new picker.
     */
    internal fun showPhonePicker(
        activity: Activity,
        resultLauncher: ActivityResultLauncher<IntentSenderRequest>,
        callbackID: String,
        isOldPicker: Boolean = false,
    ): InternalGoogleApiResponse {
        if (isOldPicker) OldPhonePickerUtils.showOldPhonePicker(activity, resultLauncher, callbackID)
        else NewPhonePickerUtils.showNewPhonePicker(activity, resultLauncher, callbackID)
        // Always reports success, whatever the delegated call did, and the response is returned
        // but not posted.
        return getResponseObject(true, "ACTIVITYSTARTED", null, null, callbackID)
    }


    /**
     * This overload uses the same dispatch but starts the picker with a request code instead of a
     * launcher.
     */
    internal fun showPhonePicker(
        activity: Activity,
        requestCode: Int,
        callbackID: String,
        isOldPicker: Boolean = false,
    ): InternalGoogleApiResponse {
        if (isOldPicker) OldPhonePickerUtils.showOldPhonePicker(activity, requestCode, callbackID)
        else NewPhonePickerUtils.showNewPhonePicker(activity, requestCode, callbackID)
        return getResponseObject(true, "ACTIVITYSTARTED", null, null, callbackID)
    }

    internal fun showEmailPicker(activity: Activity, requestCode: Int, callbackID: String) : InternalGoogleApiResponse {
        try {
            val bundle = Bundle()
            // The callback ID travels in the intent extras alongside the account chooser options.
            bundle.putString("callbackID", callbackID)
            val accountChooserOptions = AccountPicker.AccountChooserOptions.Builder().build()
            val intent = AccountPicker.newChooseAccountIntent(accountChooserOptions)
            intent.putExtras(bundle)
            // Because this uses a request code, the chosen account is delivered to the given
            // activity's result callback.
            activity.startActivityForResult(intent, requestCode)
            return getResponseObject(true, "ACTIVITYSTARTED", null, null, callbackID)
        } catch (activityNotFoundException: ActivityNotFoundException) {
            activityNotFoundException.printStackTrace()
            Log.e(TAG, "Launching the PendingIntent failed")
            // A failed launch also closes the calling activity before the error is reported.
            activity.finish()
            // Unlike the success path, errors are posted on the bus through emit as well as
            // returned.
            return emit(
                false,
                null,
                "GAPI_ACTIVITYNOTFOUND_ERROR",
                activityNotFoundException.message,
                callbackID,
            )
        } catch (exception: Exception) {
            exception.printStackTrace()
            Log.e(TAG, "Launching the PendingIntent failed")
            activity.finish()
            return emit(
                false,
                null,
                "UNKNOWN_ERROR",
                exception.message,
                callbackID,
            )

        }

    }
    /**
     * This overload has no Activity reference, so on failure it only reports the error and closes
     * nothing.
     */
    internal fun showEmailPicker(
        resultLauncher: ActivityResultLauncher<Intent>,
        callbackID: String
    ) : InternalGoogleApiResponse {
        try {
            val bundle = Bundle()
            bundle.putString("callbackID", callbackID)
            val accountChooserOptions = AccountPicker.AccountChooserOptions.Builder().build()
            val intent = AccountPicker.newChooseAccountIntent(accountChooserOptions)
            intent.putExtras(bundle)
            // The launcher, not this method, receives the result once the user has picked an
            // account.
            resultLauncher.launch(intent)
            return getResponseObject(
                true, "ACTIVITYSTARTED", null, null,
            callbackID)
        } catch (activityNotFoundException: ActivityNotFoundException) {
            activityNotFoundException.printStackTrace()
            Log.e(TAG, "Launching the PendingIntent failed")
            return emit(
                false,
                null,
                "GAPI_ACTIVITYNOTFOUND_ERROR",
                activityNotFoundException.message,
                callbackID
            )
        } catch (exception: Exception) {
            exception.printStackTrace()
            Log.e(TAG, "Launching the PendingIntent failed")
            return emit(
                false,
                null,
                "UNKNOWN_ERROR",
                exception.message,
                callbackID
            )

        }
    }

}
