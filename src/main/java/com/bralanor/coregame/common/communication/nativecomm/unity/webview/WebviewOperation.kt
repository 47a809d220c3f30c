/*
 * Turns webview commands into JSON messages and passes each one to the communication interface
 * given at construction. Every public method takes the same path: if commInterface is non-null, it
 * builds an EventInfo that names the action with target "webview" and a reply EventInfo for
 * "UNITY_WEBVIEW_RESPONSE"/"unity_native_callback". It then fills a JSONObject with the bound
 * webviewId, the action name and that call's parameters, and calls onRouterResponse(event, true).
 * Nothing changes after construction, so every command from one instance addresses the same
 * webview id. Calls have no required order in this class.
 */
package com.bralanor.coregame.common.communication.nativecomm.unity.webview

import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.CustomWebviewResponse
import com.bralanor.pgwebview.models.WebViewConfiguration
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

/**
 * The instance holds no mutable state, so its methods can be called in any order. A null
 * commInterface turns every command into a no-op; createWebView and loadUrlIntoWebview still write
 * their log lines in that case.
 */
class WebviewOperation(
    private val webviewId: String,
    private val commInterface: ComplexLayerCommInterface?
) {
    /**
     * This is the log tag used only by createWebView and loadUrlIntoWebview.
     */
    private val TAG = "WebviewOperation"
    /**
     * This shared Gson turns the optional CustomWebviewResponse and WebViewConfiguration models
     * into JSON text inside createWebView.
     */
    private val gsonObj = Gson()

    /**
     * The JSONException declared here comes from JSONObject.put, which rejects a non-finite
     * number, so a NaN or infinite duration throws before anything is sent. For example, posX 10,
     * posY 20, height 300 and duration 0.5 give a payload with id, action "ANIMATEDMOVE", posX 10,
     * posY 20, duration 0.5 and height 300.
     */
    @Throws(JSONException::class)
    fun animatedMoveToWebview(posX: Int, posY: Int, height: Int, duration: Float) {
        // With no interface the command is dropped silently, and the caller gets no signal that
        // nothing was sent.
        if (commInterface != null) {
            val eventInfo = EventInfo("ANIMATEDMOVE", "webview")
            // Every method attaches this same reply route, so all responses for this webview come
            // back under one event name and group, whatever the action was.
            val responseInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "unity_native_callback")
            val data = JSONObject()
            data.put("id", webviewId)
            data.put("action", "ANIMATEDMOVE")
            data.put("posX", posX)
            data.put("posY", posY)
            data.put("duration", duration)
            data.put("height", height)
            // The payload travels as serialized JSON text, not as a JSONObject, so the receiver
            // must parse it again.
            val commEvent = PGEvent(eventInfo, data.toString(), responseInfo)
            commInterface.onRouterResponse(commEvent, true)
        }
    }

    /**
     * This sends scale and position together in one command. fromScale, toScale, position and
     * height pass through unchecked; a NaN or infinite scale or duration throws JSONException from
     * put.
     */
    @Throws(JSONException::class)
    fun animatedScaleAndMoveToWebview(toScale:Float,
                                      fromScale:Float,
                                      duration:Float,
                                      posX:Int,
                                      posY:Int,
                                      height:Int) {
        if (commInterface != null) {
            val eventInfo = EventInfo("ANIMATEDSCALEANDMOVE", "webview")
            val responseInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "unity_native_callback")
            val data = JSONObject()
            data.put("id", webviewId)
            data.put("action", "ANIMATEDSCALEANDMOVE")
            data.put("toScale", toScale)
            data.put("fromScale", fromScale)
            data.put("duration", duration)
            data.put("posX", posX)
            data.put("posY", posY)
            data.put("height", height)
            val commEvent = PGEvent(eventInfo, data.toString(), responseInfo)
            commInterface.onRouterResponse(commEvent, true)
        }
    }

    /**
     * Only the scale pair and duration are sent, so the payload carries no position keys.
     */
    @Throws(JSONException::class)
    fun animatedScaleToWebview(toScale:Float,
                               fromScale:Float,
                               duration:Float) {
        if (commInterface != null) {
            val eventInfo = EventInfo("ANIMATEDSCALE", "webview")
            val responseInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "unity_native_callback")
            val data = JSONObject()
            data.put("id", webviewId)
            data.put("action", "ANIMATEDSCALE")
            data.put("toScale", toScale)
            data.put("fromScale", fromScale)
            data.put("duration", duration)
            val commEvent = PGEvent(eventInfo, data.toString(), responseInfo)
            commInterface.onRouterResponse(commEvent, true)
        }
    }

    /**
     * The method returns Unit, so the answer to this query is not available from the call itself.
     * Only the id and action are sent.
     */
    @Throws(JSONException::class)
    fun canGoBack() {
        if (commInterface != null) {
            val eventInfo = EventInfo("CANGOBACK", "webview")
            val responseInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "unity_native_callback")
            val data = JSONObject()
            data.put("id", webviewId)
            data.put("action", "CANGOBACK")
            val commEvent = PGEvent(eventInfo, data.toString(), responseInfo)
            commInterface.onRouterResponse(commEvent, true)
        }
    }

    /**
     * This mirrors canGoBack except for the action name CANGOFORWARD. It also returns nothing to
     * the caller.
     */
    @Throws(JSONException::class)
    fun canGoForward() {
        if (commInterface != null) {
            val eventInfo = EventInfo("CANGOFORWARD", "webview")
            val responseInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "unity_native_callback")
            val data = JSONObject()
            data.put("id", webviewId)
            data.put("action", "CANGOFORWARD")
            val commEvent = PGEvent(eventInfo, data.toString(), responseInfo)
            commInterface.onRouterResponse(commEvent, true)
        }
    }

    /**
     * metaData is stored as a JSON string value, not as a nested object. The default "{}"
     * therefore shows up as the quoted text "{}" in the payload, and the key is always present.
     */
    @Throws(JSONException::class)
    fun closeWebview(metaData:String = "{}") {
        if (commInterface != null) {
            val eventInfo = EventInfo("CLOSE", "webview")
            val responseInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "unity_native_callback")
            val data = JSONObject()
            data.put("id", webviewId)
            data.put("action", "CLOSE")
            data.put("metaData", metaData)
            val commEvent = PGEvent(eventInfo, data.toString(), responseInfo)
            commInterface.onRouterResponse(commEvent, true)
        }
    }

    /**
     * The info log is written before the null check, so it appears even when no command goes out.
     * The layout parameters are declared height before width, but each one is stored under its own
     * key, so the declaration order has no effect on the payload.
     */
    @Throws(JSONException::class)
    fun createWebView(url:String,
                      posX:Int,
                      posY:Int,
                      height:Int,
                      width:Int,
                      webviewType:String,
                      metaData: String? = null,
                      isBackgroundTransparent: Boolean = false,
                      orientation:String = "portrait",
                      response: CustomWebviewResponse? = null,
                      configuration: WebViewConfiguration? = null) {
        Logger.i(TAG, "createWebView :: Webview Created for WebviewId as :: $webviewId")
        if (commInterface != null) {
            val eventInfo = EventInfo("CREATE", "webview")
            val responseInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "unity_native_callback")

            val data = JSONObject()
            data.put("id", webviewId)
            data.put("action", "CREATE")
            data.put("url", url)
            data.put("posX", posX)
            data.put("posY", posY)
            data.put("width", width)
            data.put("height", height)
            data.put("webviewType", webviewType)
            // The key is spelled "isBackGroundTransparent" with a capital G. A receiver reading
            // the flag must use this exact key, not the parameter's spelling.
            data.put("isBackGroundTransparent", isBackgroundTransparent)
            data.put("orientation", orientation)
            // The reply route is also embedded in the payload, as a Gson JSON string, alongside
            // the responseInfo passed to PGEvent. This gives the receiver the callback target both
            // inside and outside the data.
            data.put("responseCallBack", Gson().toJson(EventInfo("UNITY_WEBVIEW_RESPONSE", "unity_native_callback")))

            // A null metaData leaves the key out entirely. closeWebview, by contrast, always sends
            // one.
            if(metaData!=null)
                data.put("metaData", metaData)

            // The model is turned into JSON text by Gson and then parsed back into a JSONObject.
            // This makes it nest as a real object instead of an escaped string. A parse failure
            // here surfaces as the declared JSONException.
            if (response != null) {
                val responseString = gsonObj.toJson(response)
                data.put("customWebviewResponse", JSONObject(responseString))
            }
            // The configuration is nested the same way as the custom response and is omitted when
            // null.
            if(configuration!=null){
                val configurationString = gsonObj.toJson(configuration)
                data.put("webViewConfiguration", JSONObject(configurationString))
            }
            val commEvent = PGEvent(eventInfo, data.toString(), responseInfo)
            commInterface.onRouterResponse(commEvent, true)
        }
    }

    /**
     * The script text is sent as an ordinary string value. JSONObject's serializer escapes quotes
     * and newlines in it, so any script text survives the trip into the payload.
     */
    @Throws(JSONException::class)
    fun executeScriptIntoWebview(script:String) {
        if (commInterface != null) {
            val eventInfo = EventInfo("EXECUTESCRIPT", "webview")
            val responseInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "unity_native_callback")
            val data = JSONObject()
            data.put("id", webviewId)
            data.put("action", "EXECUTESCRIPT")
            data.put("script", script)
            val commEvent = PGEvent(eventInfo, data.toString(), responseInfo)
            commInterface.onRouterResponse(commEvent, true)
        }
    }

    @Throws(JSONException::class)
    fun goBackInWebview() {
        if (commInterface != null) {
            val eventInfo = EventInfo("GOBACK", "webview")
            val responseInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "unity_native_callback")
            val data = JSONObject()
            data.put("id", webviewId)
            data.put("action", "GOBACK")
            val commEvent = PGEvent(eventInfo, data.toString(), responseInfo)
            commInterface.onRouterResponse(commEvent, true)
        }
    }

    @Throws(JSONException::class)
    fun goForwardInWebview() {
        if (commInterface != null) {
            val eventInfo = EventInfo("GOFORWARD", "webview")
            val responseInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "unity_native_callback")
            val data = JSONObject()
            data.put("id", webviewId)
            data.put("action", "GOFORWARD")
            val commEvent = PGEvent(eventInfo, data.toString(), responseInfo)
            commInterface.onRouterResponse(commEvent, true)
        }
    }

    /**
     * The payload variable is named eventData because the parameter data would otherwise shadow
     * it. All four string arguments are sent unchanged under their own keys.
     */
    @Throws(JSONException::class)
    fun loadDataIntoWebview(url: String, data: String, mimetype: String, encoding: String) {
        if (commInterface != null) {
            val eventInfo = EventInfo("LOADDATA", "webview")
            val responseInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "unity_native_callback")
            val eventData = JSONObject()
            eventData.put("id", webviewId)
            eventData.put("action", "LOADDATA")
            eventData.put("url", url)
            eventData.put("data", data)
            eventData.put("mimetype", mimetype)
            eventData.put("encoding", encoding)
            val commEvent = PGEvent(eventInfo, eventData.toString(), responseInfo)
            commInterface.onRouterResponse(commEvent, true)
        }
    }
    /**
     * Only the path string is forwarded, and nothing here checks that the file exists.
     */
    @Throws(JSONException::class)
    fun loadFileIntoWebview(filePath:String) {
        if (commInterface != null) {
            val eventInfo = EventInfo("LOADFILE", "webview")
            val responseInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "unity_native_callback")
            val data = JSONObject()
            data.put("id", webviewId)
            data.put("action", "LOADFILE")
            data.put("filePath", filePath)
            val commEvent = PGEvent(eventInfo, data.toString(), responseInfo)
            commInterface.onRouterResponse(commEvent, true)
        }
    }

    /**
     * The url and html values are both sent as strings under their own keys. As with
     * loadDataIntoWebview, the payload is built in eventData.
     */
    @Throws(JSONException::class)
    fun loadHtmlIntoWebview(url: String, html: String) {
        if (commInterface != null) {
            val eventInfo = EventInfo("LOADHTML", "webview")
            val responseInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "unity_native_callback")
            val eventData = JSONObject()
            eventData.put("id", webviewId)
            eventData.put("action", "LOADHTML")
            eventData.put("url", url)
            eventData.put("html", html)
            val commEvent = PGEvent(eventInfo, eventData.toString(), responseInfo)
            commInterface.onRouterResponse(commEvent, true)
        }
    }
    fun loadUrlIntoWebview(url:String) {
        Logger.e(TAG, "loadUrlIntoWebview :: Loading Url into Webview :: Webview Id is :: $webviewId :: Url is $url")
        if (commInterface != null) {
            val eventInfo = EventInfo("LOADURL", "webview")
            val responseInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "unity_native_callback")
            val data = JSONObject()
            data.put("id", webviewId)
            data.put("action", "LOADURL")
            data.put("url", url)
            val commEvent = PGEvent(eventInfo, data.toString(), responseInfo)
            commInterface.onRouterResponse(commEvent, true)
        }
    }

    fun maximizeWebview() {
        if (commInterface != null) {
            val eventInfo = EventInfo("MAXIMIZE", "webview")
            val responseInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "unity_native_callback")
            val data = JSONObject()
            data.put("id", webviewId)
            data.put("action", "MAXIMIZE")
            val commEvent = PGEvent(eventInfo, data.toString(), responseInfo)
            commInterface.onRouterResponse(commEvent, true)
        }
    }

    /**
     * Only id and action are sent, and MINIMIZE takes no size or position arguments.
     */
    @Throws(JSONException::class)
    fun minimizeWebview() {
        if (commInterface != null) {
            val eventInfo = EventInfo("MINIMIZE", "webview")
            val responseInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "unity_native_callback")
            val data = JSONObject()
            data.put("id", webviewId)
            data.put("action", "MINIMIZE")
            val commEvent = PGEvent(eventInfo, data.toString(), responseInfo)
            commInterface.onRouterResponse(commEvent, true)
        }
    }

    /**
     * The payload holds only id and action. Reloading therefore depends entirely on the receiver's
     * current state for that webview.
     */
    @Throws(JSONException::class)
    fun reloadWebview() {
        if (commInterface != null) {
            val eventInfo = EventInfo("RELOAD", "webview")
            val responseInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "unity_native_callback")
            val data = JSONObject()
            data.put("id", webviewId)
            data.put("action", "RELOAD")
            val commEvent = PGEvent(eventInfo, data.toString(), responseInfo)
            commInterface.onRouterResponse(commEvent, true)
        }
    }

    /**
     * The action name is SETSCALETOFIT, and the boolean travels under the key scaleToFit as a JSON
     * true or false.
     */
    @Throws(JSONException::class)
    fun scaleToFitToWebview(scaleToFit:Boolean) {
        if (commInterface != null) {
            val eventInfo = EventInfo("SETSCALETOFIT", "webview")
            val responseInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "unity_native_callback")
            val data = JSONObject()
            data.put("id", webviewId)
            data.put("action", "SETSCALETOFIT")
            data.put("scaleToFit", scaleToFit)
            val commEvent = PGEvent(eventInfo, data.toString(), responseInfo)
            commInterface.onRouterResponse(commEvent, true)
        }
    }
    /**
     * The integer goes under the key resId, the same key setBackgroundResource uses. Only the
     * action name SETBACKGROUNDCOLOR tells the two apart on the receiving side.
     */
    fun setBackgroundColor(resId:Int) {
        if (commInterface != null) {
            val eventInfo = EventInfo("SETBACKGROUNDCOLOR", "webview")
            val responseInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "unity_native_callback")
            val data = JSONObject()
            data.put("id", webviewId)
            data.put("action", "SETBACKGROUNDCOLOR")
            data.put("resId", resId)
            val commEvent = PGEvent(eventInfo, data.toString(), responseInfo)
            commInterface.onRouterResponse(commEvent, true)
        }
    }
    /**
     * This method is identical to setBackgroundColor apart from the action SETBACKGROUNDRESOURCE.
     * The int is passed through without any lookup here.
     */
    fun setBackgroundResource(resId:Int) {
        if (commInterface != null) {
            val eventInfo = EventInfo("SETBACKGROUNDRESOURCE", "webview")
            val responseInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "unity_native_callback")
            val data = JSONObject()
            data.put("id", webviewId)
            data.put("action", "SETBACKGROUNDRESOURCE")
            data.put("resId", resId)
            val commEvent = PGEvent(eventInfo, data.toString(), responseInfo)
            commInterface.onRouterResponse(commEvent, true)
        }
    }

    /**
     * The argument order is posX, posY, height, width, but each value is stored under its own
     * named key. A caller who swaps height and width sends swapped sizes, and this code does no
     * check.
     */
    @Throws(JSONException::class)
    fun setPositionToWebview(posX:Int,posY:Int, height:Int,width:Int) {
        if (commInterface != null) {
            val eventInfo = EventInfo("SETPOSITION", "webview")
            val responseInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "unity_native_callback")
            val data = JSONObject()
            data.put("id", webviewId)
            data.put("action", "SETPOSITION")
            data.put("posX", posX)
            data.put("posY", posY)
            data.put("width", width)
            data.put("height", height)
            val commEvent = PGEvent(eventInfo, data.toString(), responseInfo)
            commInterface.onRouterResponse(commEvent, true)
        }
    }

    /**
     * The flag is sent as a JSON boolean under visibility. Nothing here keeps track of the
     * webview's current visibility.
     */
    @Throws(JSONException::class)
    fun setVisibilityToWebview(visibility:Boolean) {
        if (commInterface != null) {
            val eventInfo = EventInfo("SETVISIBILITY", "webview")
            val responseInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "unity_native_callback")
            val data = JSONObject()
            data.put("id", webviewId)
            data.put("action", "SETVISIBILITY")
            data.put("visibility", visibility)
            val commEvent = PGEvent(eventInfo, data.toString(), responseInfo)
            commInterface.onRouterResponse(commEvent, true)
        }
    }

    /**
     * This sends only id and action STOPLOADING. As with every method here, the call returns
     * before any reply arrives.
     */
    @Throws(JSONException::class)
    fun stopLoadingWebview() {
        if (commInterface != null) {
            val eventInfo = EventInfo("STOPLOADING", "webview")
            val responseInfo = EventInfo("UNITY_WEBVIEW_RESPONSE", "unity_native_callback")
            val data = JSONObject()
            data.put("id", webviewId)
            data.put("action", "STOPLOADING")
            val commEvent = PGEvent(eventInfo, data.toString(), responseInfo)
            commInterface.onRouterResponse(commEvent, true)
        }
    }
}
