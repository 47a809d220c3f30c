/*
 * Gates Android logcat output behind one mutable flag and, on request, also sends each message to
 * CrashlyticsUtility.logError. The flag is read from KrakenApplication.isLogsEnabled() when Logger
 * is first accessed, and enableLogs or disableLogs can change it later. Every logging call checks
 * the flag at call time, so a change applies to all later calls.
 */
package com.bralanor.coregame.common.utility.log

import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility

object Logger {
    /**
     * Set once, when Logger is first accessed; after that only enableLogs and disableLogs change
     * it.
     */
    private var isLogsEnabled = KrakenApplication.isLogsEnabled()
    /**
     * Wrappers on the Android Log methods, but will only perform the logging if the logs are enabled
     */
    fun d(TAG: String, MESSAGE: String, logToCrashlytics: Boolean = false) {
        if (isLogsEnabled) {
            Log.d(TAG, MESSAGE)
            // The Crashlytics copy is inside the enabled check, so logToCrashlytics does nothing
            // while logs are off. Every level, including d, sends its copy through logError.
            if (logToCrashlytics) CrashlyticsUtility.logError(
                (
                        "TAG -> " + TAG
                                + " \n:: MESSAGE -> " + MESSAGE)
            )
        }
    }

    fun e(TAG: String, MESSAGE: String, logToCrashlytics: Boolean = false) {
        if (isLogsEnabled) {
            Log.e(TAG, MESSAGE)
            if (logToCrashlytics) CrashlyticsUtility.logError(
                (
                        "TAG -> " + TAG
                                + " \n:: MESSAGE -> " + MESSAGE)
            )
        }
    }

    fun v(TAG: String, MESSAGE: String, logToCrashlytics: Boolean = false) {
        if (isLogsEnabled) {
            Log.v(TAG, MESSAGE)
            if (logToCrashlytics) CrashlyticsUtility.logError(
                (
                        "TAG -> " + TAG
                                + " \n:: MESSAGE -> " + MESSAGE)
            )
        }
    }

    fun i(TAG: String, MESSAGE: String, logToCrashlytics: Boolean = false) {
        if (isLogsEnabled) {
            Log.i(TAG, MESSAGE)
            // Unlike the other three levels, this Crashlytics text starts with a space before TAG.
            if (logToCrashlytics) CrashlyticsUtility.logError(
                (
                        " TAG -> " + TAG
                                + " \n:: MESSAGE -> " + MESSAGE)
            )
        }
    }

    fun disableLogs() {
        isLogsEnabled = false
    }

    fun enableLogs() {
        isLogsEnabled = true
    }
}
