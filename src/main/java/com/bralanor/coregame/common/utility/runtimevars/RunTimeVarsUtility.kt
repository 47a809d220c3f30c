/*
 * Reads typed values from the shared KrakenApplication.runtimeVars map, returning the caller's
 * default when a key is absent.
 */
package com.bralanor.coregame.common.utility.runtimevars

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger

object RunTimeVarsUtility {
    private const val TAG = "RunTimeVarsUtility"

    /**
     * Any stored type is accepted through toString, so an Int 1 reads as "1".
     */
    fun getStringRunTimeVar(key: String, defaultValue: String = ""): String = KrakenApplication.runtimeVars[key]?.toString() ?: defaultValue
    /**
     * If the lookup throws, the exception is reported and logged, and false is returned rather
     * than defaultVal.
     */
    fun getBooleanRunTimeVar(key: String, defaultVal: Boolean = false): Boolean = try {
        KrakenApplication.runtimeVars[key] as? Boolean ?: defaultVal
    } catch (e: Exception) {

        CrashlyticsUtility.logException(e)
        Logger.e(TAG, "getBooleanRunTimeVar :: Crashed while converting null object into Boolean :: ${e.printStackTrace()}")
        false
    }
    /**
     * The numeric getters use safe casts with no conversion, so an Int 5 stored under a key and
     * read with getLongRunTimeVar yields the default 0L.
     */
    fun getIntRunTimeVar(key: String, defaultVal: Int = 0): Int = KrakenApplication.runtimeVars[key] as? Int ?: defaultVal
    fun getDoubleRunTimeVar(key: String, defaultVal: Double = 0.0): Double = KrakenApplication.runtimeVars[key] as? Double ?: defaultVal
    fun getFloatRunTimeVar(key: String, defaultVal: Float = 0f): Float = KrakenApplication.runtimeVars[key] as? Float ?: defaultVal
    fun getLongRunTimeVar(key: String, defaultVal: Long = 0): Long = KrakenApplication.runtimeVars[key] as? Long ?: defaultVal
}
