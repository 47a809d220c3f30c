/*
 * Declares the full set of webview commands a controller must accept, most of them taking the
 * parsed request event for that command. PopupWebviewController implements it by relaying requests
 * to an overlay activity. No member has a body, so every implementation must supply all of them.
 */
package com.bralanor.pgwebview.controller

import com.bralanor.pgwebview.communication.external.eventbus.events.AnimatedMoveWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.AnimatedScaleAndMoveWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.AnimatedScaleWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.CanGoBackWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.CanGoForwardWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.CloseWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.CreateWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.ExecuteScriptWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.GoBackWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.GoForwardWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.LoadDataWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.LoadFileWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.LoadHtmlWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.LoadUrlWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.PositionWebivewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.ReloadWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.ScaleToFitWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.SetBackgroundColorWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.SetBackgroundResourceWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.SetJavaScriptInterfaceSchemaWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.StopLoadingWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.VisibilityWebviewPGEvent

import org.json.JSONException

 /**
  * Only canGoBack and canGoForward return a value, and the popup implementation returns true for
  * both without waiting for the webview.
  */
 interface WebviewController {

    @Throws(JSONException::class)
    fun create(webviewCreateRequest: CreateWebviewPGEvent)

    @Throws(JSONException::class)
    fun canGoBack(canGoBackRequest : CanGoBackWebviewPGEvent) : Boolean

    @Throws(JSONException::class)
    fun canGoForward(canGoForwardRequest: CanGoForwardWebviewPGEvent) : Boolean

    @Throws(JSONException::class)
    fun close(closeRequest: CloseWebviewPGEvent)

    @Throws(JSONException::class)
    fun executeScript(executeScriptRequest: ExecuteScriptWebviewPGEvent)

    /**
     * goBack and goForward only act; whether a step is possible is asked separately through
     * canGoBack and canGoForward.
     */
    fun goBack(goBackRequest: GoBackWebviewPGEvent)

    fun goForward(goForwardRequest: GoForwardWebviewPGEvent)

    @Throws(JSONException::class)
    fun loadData(loadDataRequest: LoadDataWebviewPGEvent)

    @Throws(JSONException::class)
    fun loadFile(loadFileRequest: LoadFileWebviewPGEvent)

    @Throws(JSONException::class)
    fun loadHtml(loadHtml: LoadHtmlWebviewPGEvent)

    @Throws(JSONException::class)
    fun loadUrl(loadUrlRequest: LoadUrlWebviewPGEvent)

    fun reload(reloadRequest: ReloadWebviewPGEvent)

    @Throws(JSONException::class)
    fun setBackgroundColor(setBackgroundColorRequest: SetBackgroundColorWebviewPGEvent)

    @Throws(JSONException::class)
    fun setBackgroundResource(setBackgroundRequest: SetBackgroundResourceWebviewPGEvent)

    fun setJavaScriptInterfaceSchema(setJsSchemaRequest: SetJavaScriptInterfaceSchemaWebviewPGEvent)

    fun setScaleToFit(scaleToFitRequest: ScaleToFitWebviewPGEvent)

    fun setVisibility(visibilityRequest: VisibilityWebviewPGEvent)

    fun stopLoading(stopLoadingRequest : StopLoadingWebviewPGEvent)

    fun animatedMove(animatedMoveRequest : AnimatedMoveWebviewPGEvent)

    fun animatedScale(animatedScaleRequest: AnimatedScaleWebviewPGEvent)

    fun animatedScaleAndMove(animatedScaleAndMoveRequest : AnimatedScaleAndMoveWebviewPGEvent)

    /**
     * Default arguments are declared here because Kotlin forbids overrides from restating them. A
     * call that omits requestId therefore gets this default in every implementation, including
     * calls made through the concrete class type.
     */
    fun maximize(id:String, requestId: String="")

    fun minimize(id:String, requestId:String="")

    fun setPosition(positionRequest : PositionWebivewPGEvent)
}
