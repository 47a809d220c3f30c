/*
 * Wraps one Firebase Crashlytics instance to record log lines, exceptions with custom keys and the
 * reported user id. Loading the object runs init, which sets the user id from the stored
 * preference before any member runs. setUserId prefers the device id from NativeUtil. Only when
 * that is null does it fall back to the given user id, and it then also records an extra exception
 * that notes the fallback.
 */
package com.bralanor.coregame.common.utility.crashlytics

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.log.Logger
import com.google.firebase.crashlytics.FirebaseCrashlytics

object CrashlyticsUtility {
    private const val TAG = "CrashlyticsUtil"

    private val firebaseCrashlyticsInstance = FirebaseCrashlytics.getInstance()

    init {
        setUserId(PreferenceManager.getInstance().userId.toString())
    }

    /**
     * Entries are applied in map iteration order, and a key that was already set takes the new
     * value.
     */
    private fun setCustomKey(customData: HashMap<String, String>) {
        for (entry in customData.entries) {
            firebaseCrashlyticsInstance.setCustomKey(entry.key, entry.value)
        }
    }

    fun logError(errorMsg: String) {
        firebaseCrashlyticsInstance.log(errorMsg)
    }

    /**
     * A non-empty user id and the custom keys are set before recording so that they go with this exception.
     */
    fun logException(exception: Exception, userId: String = "", customData: HashMap<String, String> = HashMap()) {
        if (userId.isNotEmpty()) setUserId(userId)
        setCustomKey(customData)
        firebaseCrashlyticsInstance.recordException(exception)
    }

    fun setUserId(userId: String) {
        val deviceId = NativeUtil.getDeviceId1(KrakenApplication.getApplicationContext())
        // The userId argument is used only in the else branch, so with a non-null device id the
        // userId passed to logException does not change the reported id.
        if (deviceId != null) {
            Logger.d(TAG, "setUserId:: deviceId = $deviceId")
            firebaseCrashlyticsInstance.setUserId(deviceId)
        } else {
            firebaseCrashlyticsInstance.recordException(Throwable("CrashlyticsUtil:: DeviceId is null. Setting UserId = $userId"))
            firebaseCrashlyticsInstance.setUserId(userId)
        }
    }
}
