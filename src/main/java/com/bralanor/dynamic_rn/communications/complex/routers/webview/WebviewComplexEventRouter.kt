/*
 * Routes bus events to full-screen webview handlers kept in a static map keyed by webview id. A
 * create event reads the webview settings from the JSON payload and, for the FULLSCREEN type only,
 * stores a new RNFullScreenWebviewUtility under its id, attaches the comm interface and launches
 * the journey. Response events carry a nested "result" JSON whose eventType picks the callback and
 * whose webviewId picks the mapped utility; extra fields come from a further nested
 * "extraPayload". A response therefore reaches a handler only after a create with the same id has
 * filled the map.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.webview

import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class WebviewComplexEventRouter : ComplexEventRouter {

    companion object {
        const val TAG = "WebviewRouter"
        /**
         * route matches event names directly and does not consult this list.
         */
        val supportedEvents = listOf("UNITY_CREATE_WEBVIEW", "UNITY_WEBVIEW_RESPONSE", "UNITY_FULLSCREEN_CHECK_PERMISSION")
    }

    /**
     * Response eventTypes that get past the filter in route; anything else, including the empty
     * string from a failed parse, is dropped before the map lookup.
     */
    private val webviewSupportsSupportedEvents = listOf(
            "CREATED", "ON_CREATE", "ON_RESUME", "ON_PAUSE", "ON_RESTART", "ON_DESTROY", "ON_ACTIVITY_RESULT", "ON_BACK_PRESSED", "STARTED_LOADING", "SHOULD_OVERRIDE_URL", "SHOULD_INTERCEPT_REQUEST", "EXCEPTION", "LOADERROR", "LOADED", "CLOSED", "CANGOBACK", "CANGOFORWARD", "MINIMIZED", "MAXIMIZED", "FINISH", "RESPONSE_FOR_UNITY"
    )

    /**
     * Reads result, then extraPayload inside it, then the key. Because optString returns a value's
     * text, result and extraPayload may be JSON strings or nested objects. A missing level yields
     * "", and JSONObject("") throws, so any gap or bad JSON silently returns "".
     */
    private fun parseExtraMetaDataFromPayload(data: String, key: String): String {
        return try {
            val payloadObj = JSONObject(JSONObject(data).optString("result"))
            JSONObject(payloadObj.optString("extraPayload")).optString(key)
        } catch (ex: Exception) {
            ""
        }
    }

    /**
     * Same path as parseExtraMetaDataFromPayload with the fixed key "key".
     */
    private fun parseLocationResponseFromPayload(data: String): String {
        return try {
            val payloadObj = JSONObject(JSONObject(data).optString("result"))
            JSONObject(payloadObj.optString("extraPayload")).optString("key")
        } catch (ex: Exception) {
            ""
        }
    }

    /**
     * Unlike the extra-metadata parser, a failure is reported to Crashlytics and the log before
     * returning "", which route then drops as unsupported.
     */
    private fun parseResponseEventTypeFromPayload(payloadData: String): String {
        return try {
            JSONObject(JSONObject(payloadData).optString("result")).optString("eventType")
        } catch (ex: Exception) {
            CrashlyticsUtility.logException(ex)
            Logger.e(TAG, "parseResponseEventTypeFromPayload :: Got Exception while Parsing Payload :: Exception is ${ex.message}")
            ""
        }
    }

    /**
     * An empty id on failure makes the map lookup in route miss.
     */
    private fun parseResponseWebviewIdFromPayload(payloadData: String): String {
        return try {
            JSONObject(JSONObject(payloadData).optString("result")).optString("webviewId")
        } catch (ex: Exception) {
            CrashlyticsUtility.logException(ex)
            Logger.e(TAG, "parseResponseWebviewIdFromPayload :: Got Exception while Parsing Payload :: Exception is ${ex.message}")
            ""
        }
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        when (pgEvent.eventData.name) {
            "UNITY_CREATE_WEBVIEW" -> {
                // This branch has no try, so a payloadInfo that is not a JSON object throws out of
                // route at this first parse.
                val webviewId = JSONObject(pgEvent.payloadInfo).optString("webviewId")
                val webviewType = JSONObject(pgEvent.payloadInfo).optString("webviewType")
                val url = JSONObject(pgEvent.payloadInfo).optString("url")
                // The "landscape" fallback applies when the key is absent or null; optBoolean
                // below gives false when its key is missing.
                val orientation = JSONObject(pgEvent.payloadInfo).optString("orientation", "landscape")
                val isBackgroundTransparent = JSONObject(pgEvent.payloadInfo).optBoolean("isBackgroundTransparent")
                var metaData = JSONObject(pgEvent.payloadInfo).optString("metaData")
                // optString returns "" for a missing key, so an absent metaData becomes "{}" and
                // the JSONObject parse below succeeds.
                if (metaData == null || metaData.isEmpty() || metaData == "") {
                    metaData = "{}"
                }
                // Other webview types are ignored. A second create with the same id replaces the
                // earlier utility in the map.
                if (webviewType == "FULLSCREEN") {
                    RNFullScreenWebviewUtility.utilityWebviewIdMap[webviewId] = RNFullScreenWebviewUtility()
                    val utility = RNFullScreenWebviewUtility.utilityWebviewIdMap[webviewId] as RNFullScreenWebviewUtility?
                    if (utility != null) {
                        utility.setupCommInterface(webviewId, commInterface)
                        // Metadata that is not valid JSON throws here, after the new utility is
                        // already mapped and wired.
                        val metaDataObj = JSONObject(metaData)
                        utility.launchJourney(webviewId, url = url, enableAlpha = isBackgroundTransparent, orientationInfo = orientation ?: "landscape", metaDataJson = metaDataObj)
                    }
                }
            }
            "UNITY_WEBVIEW_RESPONSE" -> {
                Logger.e(TAG, "UNITY_WEBVIEW_RESPONSE :: Payload is :: ${pgEvent.payloadInfo}")
                Logger.e(TAG, "UNITY_CREATE_WEBVIEW_RESPONSE :: Supported Response Events Are :: ${parseResponseEventTypeFromPayload(pgEvent.payloadInfo)}  :: Webview Id is :: ${parseResponseWebviewIdFromPayload(pgEvent.payloadInfo)} :: Url is :: ${parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "url")}")
                // The payload is parsed again here, separately from the parses inside the log line
                // above.
                val eventId = parseResponseEventTypeFromPayload(pgEvent.payloadInfo)
                val webviewId = parseResponseWebviewIdFromPayload(pgEvent.payloadInfo)
                if (!webviewSupportsSupportedEvents.contains(eventId)) {
                    return
                }
                // The try wraps the lookup and every callback, so number-parse errors and
                // exceptions thrown by the utility are also caught below and logged as a missing
                // mapping.
                try {
                    // Fails for every supported event when no utility is mapped to the webview id
                    val utility = RNFullScreenWebviewUtility.utilityWebviewIdMap[webviewId]!! as RNFullScreenWebviewUtility
                    when (eventId) {
                        "CREATED" -> {
                            // Returns without a callback, but only after the lookup has found a
                            // mapping.
                            return
                        }
                        "ON_CREATE" -> {
                            utility.onCreate(webviewId)
                        }
                        "LOADED" -> {
                            val url = parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "url")
                            utility.onPageFinished(webviewId, url)
                        }
                        "ON_RESTART" -> {
                            utility.onRestart(webviewId)
                        }
                        "ON_RESUME" -> {
                            utility.onResume(webviewId)
                        }
                        "MAXIMIZED" -> {
                            utility.onMaximized(webviewId)
                        }
                        "CANGOBACK" -> {
                            // toBoolean is true only for "true" in any case; a missing value
                            // parses to "" and gives false.
                            val canGoBack = parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "value").toBoolean()
                            utility.onCanGoBack(webviewId, canGoBack)
                        }
                        "ON_PAUSE" -> {
                            utility.onPause(webviewId)
                        }
                        "MINIMIZED" -> {
                            utility.onMinimized(webviewId)
                        }
                        "ON_BACK_PRESSED" -> {
                            utility.onBackPress(webviewId)
                        }
                        "ON_ACTIVITY_RESULT" -> {
                            // requestCode and resultCode must be integers; if either is missing,
                            // toInt on "" throws, no callback runs and the catch logs it.
                            utility.onActivityResult(webviewId, parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "url"), parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "requestCode").toInt(), parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "resultCode").toInt(), parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "intentDataInJSON"))
                        }
                        "LOADERROR" -> {
                            // A missing errorCode throws here in the same way, so onReceivedError
                            // is never called with a default code.
                            val errorCode = parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "errorCode").toInt()
                            val description = parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "description")
                            val failingUrl = parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "failingUrl")
                            utility.onReceivedError(webviewId, errorCode, description, failingUrl)
                        }
                        "CANGOFORWARD" -> {
                            val canGoForward = parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "value").toBoolean()
                            utility.onCanGoForward(webviewId, canGoForward)
                        }
                        "STARTED_LOADING" -> {
                            val url = parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "url")
                            utility.onPageStarted(webviewId, url)
                        }
                        "SHOULD_INTERCEPT_REQUEST" -> {
                            val url = parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "url")
                            utility.shouldInterceptRequest(webviewId, url)
                        }
                        "SHOULD_OVERRIDE_URL" -> {
                            val url = parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "url")
                            utility.shouldOverrideUrlLoading(webviewId, url)
                        }
                        "CLOSED" -> {
                            // CLOSED calls onDestroy, and the map entry is not removed here, so
                            // later responses for this id still find the utility.
                            utility.onDestroy(webviewId)
                        }
                        "FINISH" -> {
                            utility.onFinish(webviewId)
                        }
                    }
                } catch (ex: Exception) {
                    // The exception, an error naming the webview id, and a log line are all
                    // recorded; route then returns normally.
                    CrashlyticsUtility.logException(ex)
                    CrashlyticsUtility.logError("In UNITY_CREATE_WEBVIEW_RESPONSE :: No BaseWebUtility Mapping found for the webviewId $webviewId ::")
                    Logger.e(TAG, "route :: UNITY_CREATE_WEBVIEW_RESPONSE :: No Mapping found for the webviewId $webviewId :: Exception is ${ex.message}")
                }
            }
        }
    }
}
