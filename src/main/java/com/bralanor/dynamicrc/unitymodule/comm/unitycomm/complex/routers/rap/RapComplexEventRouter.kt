/*
 * Dispatches logger, report and screenshot events from the complex layer to LoggerUtility. route
 * reads the event name and pulls the fields it needs from the JSON payload with small extract
 * helpers. Loggers are created, filled, sent and destroyed by the payload's id field. A screenshot
 * is decoded and stored, and the upload result event picks between the success and failure
 * handlers. getIfLoggerIsAvailable instead builds a reply event and returns it to its caller.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.rap

import android.util.Base64
import android.util.Log

import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamicrc.unitymodule.util.logger.LoggerUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent

import org.json.JSONObject

class RapComplexEventRouter internal constructor() : ComplexEventRouter {

    companion object {
        private const val TAG = "RAPRouter"
        /**
         * Lists the event names that route handles; any other name falls through the when and is
         * ignored.
         */
        val supportedEvents = listOf("createLogger", "destroyLogger", "addLogs", "onRAPSuccess",
                "sendLogsToServer", "sendScreenshotDataToServer", "RAP_NETWORK_RESPONSE")
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Log.d(TAG, "route:: " + pgEvent.eventData.name)
        when (pgEvent.eventData.name) {
            "createLogger" -> {
                // Each extract helper parses the payload again. A payload that is not valid JSON
                // throws from the JSONObject constructor and escapes route, while a missing key
                // yields an empty string.
                val loggerId = extractLoggerId(pgEvent.payloadInfo)
                LoggerUtility.createLogger(loggerId)
                Log.e(TAG, "route :: Logger Created Successfully with LoggerId as " + loggerId)
            }
            "addLogs" -> {
                val loggerId = extractLoggerId(pgEvent.payloadInfo)
                val logContent = extractLoggerData(pgEvent.payloadInfo)
                LoggerUtility.addLogs(loggerId, logContent)
                Log.e(TAG, "route :: Added loges in " + loggerId + " logger with data as " + logContent)
            }
            "destroyLogger" -> {
                val loggerId = extractLoggerId(pgEvent.payloadInfo)
                LoggerUtility.destroyLogger(loggerId)
                Log.e(TAG, "route :: Logger Destroyed Successfully with LoggerId as " + loggerId)
            }
            "sendLogsToServer" -> {
                val loggerId = extractLoggerId(pgEvent.payloadInfo)
                val aaId = extractAaId(pgEvent.payloadInfo)
                val gameId = extractGameId(pgEvent.payloadInfo)
                val tournamentId = extractTournamentId(pgEvent.payloadInfo)
                val timestamp = extractTimestamp(pgEvent.payloadInfo)
                // This is the only branch that passes commInterface on to LoggerUtility. The ids
                // and timestamp are forwarded as the strings read, with no checks.
                LoggerUtility.sendLogsToServer(loggerId, timestamp, aaId, gameId, tournamentId, commInterface)
                Log.e(TAG, "route :: Logs being send to Server with loggerId as " + loggerId
                        + ", aaId as " + aaId + ", gameId as " + gameId + ", tournamentId as " + tournamentId + " and timestamp as " + timestamp + " ")
            }
            "onRAPSuccess" -> {
                val toastMessage = extractToast(pgEvent.payloadInfo)
                LoggerUtility.onRAPSuccess(toastMessage)
                Log.e(TAG, "route :: Showing Toast message for Message " + toastMessage)
            }
            "sendScreenshotDataToServer" -> {
                Logger.e(TAG, "route :: Saving Image Data into local variable...")
                setScreenshotData(pgEvent.payloadInfo)
            }
            "RAP_NETWORK_RESPONSE" -> if (RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)) {
                LoggerUtility.handleFileUploadSuccess(pgEvent)
            } else {
                LoggerUtility.handleFileUploadFailed(pgEvent)
            }
        }
    }

    /**
     * Builds a reply instead of sending one. When a logger exists the payload is
     * {"isSuccess":true,"result":"{\"isLoggerAvailable\":true}"}, with result nested as a JSON
     * string rather than an object. Without callback data the reply carries EventInfo("na", "na"),
     * and the original eventData is reused.
     */
    fun getIfLoggerIsAvailable(pgEvent: PGEvent): PGEvent {
        val eventInfo = pgEvent.callbackData ?: EventInfo("na", "na")
        val response = JSONObject()
        response.put("isSuccess", true)

        val resultObj = JSONObject()
        resultObj.put("isLoggerAvailable", LoggerUtility.isLoggerAvailable())

        response.put("result", resultObj.toString())
        return PGEvent(eventInfo, response.toString(), pgEvent.eventData)
    }

    /**
     * Expects the image as a Base64 string under screenshotbyteArray and hands the decoded bytes
     * to LoggerUtility.screenshotData. Bad JSON or bad Base64 is caught, printed and reported to
     * Crashlytics, so screenshotData is not called and route carries on.
     */
    private fun setScreenshotData(payloadInfo: String) {
        Logger.d(TAG, "setScreenshotData :: $payloadInfo")
        try {
            val jsonObject = JSONObject(payloadInfo)
            val ssDataString = jsonObject.optString("screenshotbyteArray")
            val ssData = Base64.decode(ssDataString, 0)
            LoggerUtility.screenshotData(ssData)
            Logger.e(TAG, "setScreenshotData :: ssData Size is :: " + ssData.size)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Each of these helpers reads one top-level key with optString, so an absent key gives an
     * empty string rather than an error.
     */
    private fun extractTournamentId(payloadInfo: String): String {
        return JSONObject(payloadInfo).optString("tournament_id")
    }

    private fun extractLoggerData(payloadInfo: String): String {
        return JSONObject(payloadInfo).optString("data")
    }

    private fun extractToast(payloadInfo: String): String {
        return JSONObject(payloadInfo).optString("toast")
    }

    private fun extractTimestamp(payloadInfo: String): String {
        return JSONObject(payloadInfo).optString("timestamp")
    }

    private fun extractGameId(payloadInfo: String): String {
        return JSONObject(payloadInfo).optString("game_id")
    }

    private fun extractAaId(payloadInfo: String): String {
        return JSONObject(payloadInfo).optString("aa_id")
    }

    private fun extractLoggerId(payloadInfo: String): String {
        return JSONObject(payloadInfo).optString("id")
    }
}
