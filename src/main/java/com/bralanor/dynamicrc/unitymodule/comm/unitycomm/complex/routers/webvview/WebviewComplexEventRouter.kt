/*
 * Routes events from the game layer to native webview objects and sends replies back through the
 * communication interface passed to route. route switches on the event name. A create request
 * builds a webview utility of the requested kind, registers it in
 * BaseWebviewUtility.utilityWebviewIdMap under its webviewId, then sets up and launches it.
 * Webview callbacks carry a nested JSON payload; they are parsed and forwarded to the utility
 * registered under that id. Native responses go to the handler for the id found in the event
 * metadata. The shared map is the link between these paths: callbacks and responses are forwarded
 * only for ids that an earlier "UNITY_CREATE_WEBVIEW" registered, and min-max entries are closed
 * and removed from it again.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.webvview

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewUtility
import com.bralanor.dynamicrc.unitymodule.webview.handler.factory.WebviewHandlerFactory
import com.bralanor.dynamicrc.unitymodule.webview.webview_types.FullScreenWebviewUtility
import com.bralanor.dynamicrc.unitymodule.webview.webview_types.MinMaxWebviewUtility
import com.bralanor.dynamicrc.unitymodule.webview.webview_types.OverlayWebviewUtility
import com.bralanor.dynamicrc.unitymodule.webview.webview_types.WindowWebviewUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONException
import org.json.JSONObject
import java.util.LinkedList

/**
 * Besides the two event-name lists, the router keeps no state of its own. Every webview it creates
 * or reaches lives in the shared static map on BaseWebviewUtility.
 */
class WebviewComplexEventRouter : ComplexEventRouter {

    companion object {
        /**
         * Tag used by every Logger.e call in this router.
         */
        const val TAG = "WebviewRouter"
        /**
         * Event names this router accepts. route has a branch for each of these 13 names. Because
         * the list sits in the companion, it can be read without an instance.
         */
        val supportedEvents: List<String> = listOf(
            "UNITY_CREATE_WEBVIEW",
            "UNITY_WEBVIEW_RESPONSE",
            "destroyOverlayIfExists",
            "UNITY_WEBVIEW_LOCATION_RESPONSE",
            //ACR Responses
            "ACR_START_FETCH_UPI_APP_RESPONSE",
            "ACR_INIT_SDK_RESPONSE",
            "ACR_CANCEL_PAYMENT_RESPONSE",
            "ACR_INITIATE_PAYMENT_RESPONSE",
            "ACR_RETURN_UPI_APPS_RESPONSE",
            "ACR_INITIATE_JUSPAY_PAYMENT",
            "UNITY_WEBVIEW_CONTACT_RESPONSE",
            "UNITY_WEBVIEW_FULLSCREEN_CONTACT_RESPONSE",
            "UNITY_FULLSCREEN_CHECK_PERMISSION"
        )

    }

    /**
     * Allow-list for the "eventType" field inside a "UNITY_WEBVIEW_RESPONSE" payload. route
     * returns early, with no reply, for any type not listed here. That includes the "" produced
     * when the type can't be parsed.
     */
    private val webviewSupportsSupportedEvents = listOf(
        "CREATED",
        "ON_CREATE",
        "ON_RESUME",
        "ON_PAUSE",
        "ON_RESTART",
        "ON_DESTROY",
        "ON_ACTIVITY_RESULT",
        "ON_BACK_PRESSED",

        "STARTED_LOADING",
        "SHOULD_OVERRIDE_URL",
        "SHOULD_INTERCEPT_REQUEST",
        "EXCEPTION",
        "LOADERROR",

        "LOADED",

        //webViewCallbacks
        "CLOSED",
        "CANGOBACK",
        "CANGOFORWARD",

        //minMaxEvents
        "MINIMIZED",
        "MAXIMIZED",

        //webviewOnFinish
        "FINISH",

        "RESPONSE_FOR_UNITY",

        "WEBVIEW_CRASH"

    )


    /**
     * Walks three JSON levels and returns one field. The top-level "result" is read as text and
     * parsed, then its "extraPayload" is read as text and parsed, and key is looked up there. For
     * example, a payload whose result holds an extraPayload of {"url":"u"} returns "u" for key
     * "url". optString also turns a nested object into its JSON text, so each level may be sent
     * either as an object or as an encoded string. If any level is missing, optString gives "",
     * and JSONObject("") throws. The catch then returns "" without logging.
     */
    private fun parseExtraMetaDataFromPayload(payload: String, key: String): String {
        return try {
            val jsonObject = JSONObject(payload)
            val resultJsonString = jsonObject.optString("result")
            val resultObject = JSONObject(resultJsonString)
            val extraPayloadJsonString = resultObject.optString("extraPayload")
            val extraPayloadObject = JSONObject(extraPayloadJsonString)
            return extraPayloadObject.optString(key)

        } catch (e: Exception) {

            ""
        }
    }

    /**
     * Uses the same three-level walk as parseExtraMetaDataFromPayload, but the lookup key is fixed
     * to the literal "key". Any parse failure returns "" without logging.
     */
    private fun parseLocationResponseFromPayload(payload: String): String {
        return try {
            val jsonObject = JSONObject(payload)
            val resultJsonString = jsonObject.optString("result")
            val resultObject = JSONObject(resultJsonString)
            val extraPayloadJsonString = resultObject.optString("extraPayload")
            val extraPayloadObject = JSONObject(extraPayloadJsonString)
            return extraPayloadObject.optString("key")

        } catch (e: Exception) {

            ""
        }
    }

    /**
     * Walks only one level, payload.result.eventType. Unlike the extra-payload parser, a failure
     * here is sent to crash logging and the error log before "" is returned.
     */
    private fun parseResponseEventTypeFromPayload(payload: String): String {
        return try {
            val jsonObject = JSONObject(payload)
            val resultJsonString = jsonObject.optString("result")
            val resultObject = JSONObject(resultJsonString)
            return resultObject.optString("eventType")

        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
            Logger.e(
                TAG,
                "parseResponseEventTypeFromPayload :: Got Exception while Parsing Payload :: Exception is " + e.message
            )
            ""
        }
    }

    /**
     * Same one-level walk as parseResponseEventTypeFromPayload, reading "webviewId" instead. On
     * failure it returns "". No map entry has that key unless a create request was sent with an
     * empty id.
     */
    private fun parseResponseWebviewIdFromPayload(payload: String): String {
        return try {
            val jsonObject = JSONObject(payload)
            val resultJsonString = jsonObject.optString("result")
            val resultObject = JSONObject(resultJsonString)
            return resultObject.optString("webviewId")

        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
            Logger.e(
                TAG,
                "parseResponseWebviewIdFromPayload :: Got Exception while Parsing Payload :: Exception is " + e.message
            )
            ""
        }
    }

    /**
     * Several branches parse metadata or the payload with JSONObject outside any try. A malformed
     * string therefore escapes as JSONException to the caller, which is what this annotation
     * declares. Event names with no branch do nothing.
     */
    @Throws(JSONException::class)
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        // All six names below share one body and differ from the next two branches only in the
        // type tag handed to the handler.
        when (pgEvent.eventData.name) {
            "ACR_START_FETCH_UPI_APP_RESPONSE",
            "ACR_CANCEL_PAYMENT_RESPONSE",
            "ACR_RETURN_UPI_APPS_RESPONSE",
            "ACR_INIT_SDK_RESPONSE",
            "ACR_INITIATE_JUSPAY_PAYMENT",
            "ACR_INITIATE_PAYMENT_RESPONSE" -> {
                // Payload and metadata are logged at error level on every response, not only on
                // failure.
                Logger.e(
                    TAG,
                    "UNITY_MODULE_RESPONSE :: Response Payload is :: " + pgEvent.payloadInfo + " :: MetaData :: " + pgEvent.eventData.metaData
                )
                //parse the web view id
                val webviewId: String = JSONObject(pgEvent.eventData.metaData).optString("webViewId")
                // The metadata key is "webViewId" with a capital V, unlike "webviewId" in the
                // payloads. If the key is absent, the id is "". An empty id, or an id with no
                // registered webview, drops the response silently.
                if (webviewId.isNotEmpty() && BaseWebviewUtility.utilityWebviewIdMap[webviewId] != null)
                    WebviewHandlerFactory.getManager(webviewId).handleResponseFromNative(pgEvent, "TYPE_ADD_CASH")
            }

            "UNITY_WEBVIEW_CONTACT_RESPONSE",
            "UNITY_WEBVIEW_FULLSCREEN_CONTACT_RESPONSE" -> {
                Logger.e(
                    TAG,
                    "UNITY_MODULE_RESPONSE :: Response Payload is :: " + pgEvent.payloadInfo + " :: MetaData :: " + pgEvent.eventData.metaData
                )
                //parse the web view id
                val webviewId: String = JSONObject(pgEvent.eventData.metaData).optString("webViewId")
                // Same lookup as the branch above. The handler receives "TYPE_CONTACT" for both
                // contact response names.
                if (webviewId.isNotEmpty() && BaseWebviewUtility.utilityWebviewIdMap[webviewId] != null)
                    WebviewHandlerFactory.getManager(webviewId).handleResponseFromNative(pgEvent, "TYPE_CONTACT")
            }

            "UNITY_FULLSCREEN_CHECK_PERMISSION" -> {
                Logger.e(
                    TAG,
                    "UNITY_MODULE_RESPONSE :: Response Payload is :: " + pgEvent.payloadInfo + " :: MetaData :: " + pgEvent.eventData.metaData
                )
                //parse the web view id
                val webviewId: String = JSONObject(pgEvent.eventData.metaData).optString("webViewId")
                // Same lookup again, tagged "TYPE_PERMISSION".
                if (webviewId.isNotEmpty() && BaseWebviewUtility.utilityWebviewIdMap[webviewId] != null)
                    WebviewHandlerFactory.getManager(webviewId).handleResponseFromNative(pgEvent, "TYPE_PERMISSION")
            }

            "destroyOverlayIfExists" -> {
                // Closes every min-max webview, whether or not one exists, and always replies that
                // the overlay closed.
                Logger.e(
                    TAG,
                    "UNITY_DESTROY_MIN_MAX_WEBVIEW :: Response Payload is :: " + pgEvent.payloadInfo + " ::"
                )
                try {
                    // Keys are collected during the loop and removed after it, so the map is never
                    // changed while it is being iterated.
                    val list = LinkedList<String>()
                    for (keyValuePair in BaseWebviewUtility.utilityWebviewIdMap) {
                        val baseWebviewUtility = keyValuePair.value
                        if (baseWebviewUtility is MinMaxWebviewUtility) {
                            // Each min-max utility has its action head hidden and its overlay
                            // closed before its key is queued for removal. Other webview types are
                            // left untouched.
                            baseWebviewUtility.hideActionHead()
                            baseWebviewUtility.closeOverlay()
                            list.add(keyValuePair.key)
                        }
                    }
                    for (key in list) {
                        BaseWebviewUtility.utilityWebviewIdMap.remove(key)
                    }
                } catch (e: Exception) {
                    // If closing throws, the removal loop is skipped or cut short, so some min-max
                    // entries can stay in the map. The reply below is still sent.
                    Logger.e(
                        TAG,
                        "UNITY_DESTROY_MIN_MAX_WEBVIEW :: Got Exception in destroying the MinMax Webviews :: Exception is " + e.message
                    )
                    CrashlyticsUtility.logException(e)
                }
                // The reply event is "onOverlayClosed" on the "unity_native_callback" view. Its
                // body is always {"isSuccess":true,"result":""}, even when nothing was closed.
                val pgEventData =
                    EventInfo("onOverlayClosed", "unity_native_callback")
                val pgEventView =
                    EventInfo("unity_native_callback", "unity_native_callback")
                val jsonObject = JSONObject()
                jsonObject.put("isSuccess", true)
                jsonObject.put("result", "")
                val metaData =jsonObject.toString()
                // The JSON text goes in as PGEvent's second argument, the same slot that incoming
                // events expose as payloadInfo.
                commInterface.onRouterResponse(PGEvent(pgEventData, metaData, pgEventView))
            }


            "UNITY_WEBVIEW_LOCATION_RESPONSE" -> {
                // Forwards a location result to a full-screen webview. The registered-id check
                // matches the native-response branches above.
                Logger.e(
                    TAG,
                    "UNITY_WEBVIEW_LOCATION_RESPONSE :: Response Payload is :: " + pgEvent.payloadInfo + " :: MetaData :: " + pgEvent.eventData.metaData
                )
                //parse the web view id
                val webViewId: String = JSONObject(pgEvent.eventData.metaData).optString("webViewId")
                if (webViewId.isNotEmpty() && BaseWebviewUtility.utilityWebviewIdMap[webViewId] != null) {
                    // The metadata "url" is stored in source and the metadata "source" in
                    // webviewSourceId. They are passed as the third and second arguments
                    // respectively.
                    val source = JSONObject(pgEvent.eventData.metaData).optString("url")
                    val webviewSourceId = JSONObject(pgEvent.eventData.metaData).optString("source")
                    // The id must belong to a FullScreenWebviewUtility. Any other registered type
                    // makes this cast throw ClassCastException, which is not caught in this
                    // branch.
                    val webUtility = BaseWebviewUtility.utilityWebviewIdMap[webViewId] as FullScreenWebviewUtility
                    webUtility.onValidLocationResponse(pgEvent.payloadInfo, webviewSourceId, source,webViewId)
                }
            }


            "UNITY_WEBVIEW_RESPONSE" -> {
                // Lifecycle and page callbacks reported by a webview, keyed by the event type and
                // webview id inside the payload.
                Logger.e(
                    TAG,
                    "UNITY_WEBVIEW_RESPONSE :: Payload is :: " + pgEvent.payloadInfo
                )
                // This log line runs the parsers itself, and they run again just below. A
                // malformed payload is therefore reported to crash logging more than once.
                Logger.e(
                    TAG,
                    "UNITY_CREATE_WEBVIEW_RESPONSE :: Supported Response Events Are :: "
                            + parseResponseEventTypeFromPayload(pgEvent.payloadInfo) + "  :: Webview Id is :: "
                            + parseResponseWebviewIdFromPayload(pgEvent.payloadInfo) + " :: Url is :: "
                            + parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "url")
                )
                val eventType = parseResponseEventTypeFromPayload(pgEvent.payloadInfo)
                val webviewId = parseResponseWebviewIdFromPayload(pgEvent.payloadInfo)
                // Stops before the map lookup. An unlisted or unparseable type gets no reply and
                // no log beyond the lines above.
                if (!webviewSupportsSupportedEvents.contains(eventType))
                    return

                try {
                    // The !! throws NullPointerException when the id has no entry, including an
                    // empty id. That happens before the inner when, so even "RESPONSE_FOR_UNITY"
                    // needs a registered id.
                    val baseWebviewUtility =
                        BaseWebviewUtility.utilityWebviewIdMap[webviewId]!!
                    // Most branches pass webviewId plus fields read from extraPayload. "CLOSED"
                    // calls onDestroy. "CANGOBACK" and "CANGOFORWARD" use String.toBoolean, which
                    // is true only for "true" in any case, so a missing "value" means false.
                    // "ON_ACTIVITY_RESULT" and "LOADERROR" call toInt on "requestCode",
                    // "resultCode" and "errorCode". A missing or non-numeric code throws
                    // NumberFormatException, so the utility method is not called.
                    when (eventType) {


                        "ON_CREATE" ->
                            baseWebviewUtility.onCreate(webviewId)

                        "LOADED" ->
                            baseWebviewUtility.onPageFinished(
                                webviewId,
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "url")
                            )

                        "ON_RESTART" ->
                            baseWebviewUtility.onRestart(webviewId)

                        "ON_RESUME" ->
                            baseWebviewUtility.onResume(webviewId)

                        "MAXIMIZED" ->
                            baseWebviewUtility.onMaximized(webviewId)

                        "RESPONSE_FOR_UNITY" -> {
                            // Sends the extraPayload "message" back to the game as
                            // "_onJsCallback". The registered utility itself is not called.
                            val pgEventData = EventInfo("_onJsCallback")
                            val pgEventView =
                                EventInfo(
                                    "unity_native_callback",
                                    "unity_native_callback"
                                )
                            // The "result" field is JSON text nested inside the outer JSON. For
                            // message "hi", the body is
                            // {"isSuccess":true,"result":"{\"message\":\"hi\"}"}. A missing
                            // message gives {"message":""}.
                            val jsonObject = JSONObject()
                            jsonObject.put("isSuccess", true)
                            jsonObject.put("result", JSONObject().apply {
                                put("message",parseExtraMetaDataFromPayload(pgEvent.payloadInfo,"message"))
                            }.toString())
                            val metaData =jsonObject.toString()
                            commInterface.onRouterResponse(
                                PGEvent(
                                    pgEventData,
                                    metaData,
                                    pgEventView
                                )
                            )
                        }

                        "CANGOBACK" ->
                            baseWebviewUtility.onCanGoBack(
                                webviewId,
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "value").toBoolean()
                            )

                        "ON_PAUSE" ->
                            baseWebviewUtility.onPause(webviewId)


                        "ON_BACK_PRESSED" ->
                            baseWebviewUtility.onBackPress(webviewId)

                        "ON_ACTIVITY_RESULT" ->
                            baseWebviewUtility.onActivityResult(
                                webviewId,
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "url"),
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "requestCode").toInt(),
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "resultCode").toInt(),
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "intentDataInJSON")
                            )


                        "LOADERROR" ->
                            baseWebviewUtility.onReceivedError(
                                webviewId,
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "errorCode").toInt(),
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "description"),
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "failingUrl")
                            )

                        "STARTED_LOADING" ->
                            baseWebviewUtility.onPageStarted(
                                webviewId,
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "url")
                            )

                        "SHOULD_INTERCEPT_REQUEST" ->
                            baseWebviewUtility.shouldInterceptRequest(
                                webviewId,
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "url")
                            )

                        "CREATED"
                        -> baseWebviewUtility.onWebviewCreated(
                            webviewId
                        )


                        "CANGOFORWARD" ->
                            baseWebviewUtility.onCanGoForward(
                                webviewId,
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "value").toBoolean()
                            )


                        "CLOSED" ->
                            baseWebviewUtility.onDestroy(webviewId)

                        "FINISH" ->
                            baseWebviewUtility.onFinish(webviewId)

                        "WEBVIEW_CRASH" ->
                            baseWebviewUtility.onWebviewCrashed(
                                webviewId,
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "url")
                            )

                        "SHOULD_OVERRIDE_URL" ->
                            baseWebviewUtility.shouldOverrideUrlLoading(
                                webviewId,
                                parseExtraMetaDataFromPayload(pgEvent.payloadInfo, "url")
                            )

                        "MINIMIZED" ->
                            baseWebviewUtility.onMinimized(webviewId)


                    }
                } catch (e: Exception) {
                    // Every exception from the block above ends here, whether it is the
                    // missing-entry NullPointerException, a NumberFormatException from toInt, or
                    // anything the utility throws. All are reported with the same no-mapping
                    // message.
                    CrashlyticsUtility.logException(e)
                    CrashlyticsUtility.logError("In UNITY_CREATE_WEBVIEW_RESPONSE :: No BaseWebUtility Mapping found for the webviewId $webviewId ::")
                    Logger.e(
                        TAG,
                        "route :: UNITY_CREATE_WEBVIEW_RESPONSE :: No Mapping found for the webviewId $webviewId :: Exception is " + e.message
                    )
                }
            }


            "UNITY_CREATE_WEBVIEW" -> {
                // With no connection, a disconnect toast is shown and the request ends. Nothing is
                // created and no reply is sent. The toast uses the current activity when there is
                // one, and otherwise the webview activity.
                if (!ConnectionStatusReceiver.isConnected()) {
                    val activity = KrakenApplication.getCurrentActivity()
                    if(activity!=null) NativeUtil.showDisconnectToast(activity) else NativeUtil.showDisconnectToast(KrakenApplication.getWebviewActivity())
                    return
                }
                // These fields come from the top level of payloadInfo, not from a nested result as
                // in webview callbacks. An absent webviewId becomes "", and that empty string is
                // still used as the map key below.
                val webviewId = JSONObject(pgEvent.payloadInfo).optString("webviewId")
                val webviewType = JSONObject(pgEvent.payloadInfo).optString("webviewType")
                val url = JSONObject(pgEvent.payloadInfo).optString("url")
                // An absent flag reads as false.
                val backgroundTransparent =
                    JSONObject(pgEvent.payloadInfo).optBoolean("isBackgroundTransparent")
                // An absent orientation defaults to "landscape" here. optString never returns null,
                // so the later orientation ?: "landscape" never applies.
                val orientation = JSONObject(pgEvent.payloadInfo).optString("orientation", "landscape")
                var metaData: String? = JSONObject(pgEvent.payloadInfo).optString(
                    "metaData"
                )
                if(metaData==null) metaData = "{}"
                // An absent or empty metaData is replaced by "{}", so the JSONObject(metaData)
                // calls in the branches below parse instead of throwing. Non-JSON text still
                // throws there.
                if (metaData.isNullOrEmpty() || metaData == "") {
                    metaData = "{}"
                }

                if (webviewType != null) {
                    // A type not matched below, including "", creates nothing and sends no reply.
                    when (webviewType) {
                        "MIN_MAX" -> {
                            // Before a new min-max webview is created, every existing min-max
                            // entry is closed and removed. A failure is logged and creation
                            // continues.
                            try {
                                val list = LinkedList<String>()
                                for (keyValuePair in BaseWebviewUtility.utilityWebviewIdMap) {
                                    val baseWebviewUtility = keyValuePair.value
                                    if (baseWebviewUtility is MinMaxWebviewUtility) {
                                        baseWebviewUtility.hideActionHead()
                                        baseWebviewUtility.closeOverlay()
                                        list.add(keyValuePair.key)
                                    }
                                }
                                for (key in list) {
                                    BaseWebviewUtility.utilityWebviewIdMap.remove(key)
                                }
                            } catch (e: Exception) {
                                Logger.e(
                                    TAG,
                                    "UNITY_DESTROY_MIN_MAX_WEBVIEW :: Got Exception in destroying the MinMax Webviews :: Exception is " + e.message
                                )
                                CrashlyticsUtility.logException(e)
                            }
                            // Putting an entry under an existing webviewId replaces the earlier
                            // utility in the map. The earlier utility is not closed here.
                            BaseWebviewUtility.utilityWebviewIdMap[webviewId] =
                                MinMaxWebviewUtility()
                            // The utility is read back from the map, and it is set up with the
                            // comm interface before launchJourney runs.
                            val webUtility = BaseWebviewUtility.utilityWebviewIdMap[webviewId]
                            webUtility?.let {
                                (it as MinMaxWebviewUtility).setupCommInterface(
                                    webviewId,
                                    commInterface
                                )
                                // Min-max launches with zero position and size and an empty
                                // JSONObject, so the request's metaData is not used for this type.
                                it.launchJourney(
                                    webviewId,
                                    0,
                                    0,
                                    0,
                                    0,
                                    url,
                                    "MIN_MAX",
                                    backgroundTransparent,
                                    orientation ?: "landscape",
                                    JSONObject()
                                )
                            }
                        }


                        "WINDOW" -> {

                            // Position and size come from metaData, with optInt giving 0 for any
                            // absent field. For example,
                            // {"posX":10,"posY":20,"height":300,"width":400} becomes
                            // launchJourney(id, 10, 20, 300, 400, ...). Height is passed before
                            // width.
                            val posX = JSONObject(metaData).optInt("posX")
                            val posY = JSONObject(metaData).optInt("posY")
                            val height = JSONObject(metaData).optInt("height")
                            val width = JSONObject(metaData).optInt("width")

                            // A window webview gets both the parsed geometry and the full metaData
                            // object.
                            BaseWebviewUtility.utilityWebviewIdMap[webviewId] =
                                WindowWebviewUtility()
                            val webUtility = BaseWebviewUtility.utilityWebviewIdMap[webviewId]
                            webUtility?.let {
                                (it as WindowWebviewUtility).setupCommInterface(
                                    webviewId,
                                    commInterface
                                )
                                // Geometry is passed in the order posX, posY, height, width,
                                // followed by the url, the type name, the transparency flag, the
                                // orientation and the metadata.
                                it.launchJourney(
                                    webviewId,
                                    posX,
                                    posY,
                                    height,
                                    width,
                                    url,
                                    "WINDOW",
                                    backgroundTransparent,
                                    orientation ?: "landscape",
                                    JSONObject(metaData)
                                )
                            }
                        }

                        "OVERLAY" -> {
                            // An overlay webview launches with zero geometry but receives the full
                            // metaData.
                            BaseWebviewUtility.utilityWebviewIdMap[webviewId] =
                                OverlayWebviewUtility()
                            val webUtility = BaseWebviewUtility.utilityWebviewIdMap[webviewId]
                            webUtility?.let {
                                (it as OverlayWebviewUtility).setupCommInterface(
                                    webviewId,
                                    commInterface
                                )
                                it.launchJourney(
                                    webviewId,
                                    0,
                                    0,
                                    0,
                                    0,
                                    url,
                                    "OVERLAY",
                                    backgroundTransparent,
                                    orientation ?: "landscape",
                                    JSONObject(metaData)
                                )
                            }
                        }

                        "FULLSCREEN" -> {
                            // Only a utility registered here passes the cast in the
                            // "UNITY_WEBVIEW_LOCATION_RESPONSE" branch. The launch arguments match
                            // the overlay branch.
                            BaseWebviewUtility.utilityWebviewIdMap[webviewId] =
                                FullScreenWebviewUtility()
                            val webUtility = BaseWebviewUtility.utilityWebviewIdMap[webviewId]
                            webUtility?.let {
                                (it as FullScreenWebviewUtility).setupCommInterface(
                                    webviewId,
                                    commInterface
                                )
                                it.launchJourney(
                                    webviewId,
                                    0,
                                    0,
                                    0,
                                    0,
                                    url,
                                    "FULLSCREEN",
                                    backgroundTransparent,
                                    orientation ?: "landscape",
                                    JSONObject(metaData)
                                )
                            }
                        }
                    }
                }
            }
        }
    }

}
