/*
 * Bridges calls from the page's JavaScript to native code. The WebView calls communicate with a
 * key and a JSON payload, and the key decides where the call goes: to the activity callback, to
 * the RN layer or to the analytics use case.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.pc.ludo

import android.content.Context
import android.webkit.JavascriptInterface

import com.bralanor.coregame.common.model.payload.NativeToJSHandlerModel
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamic_rn.rncore.reverie.rnbridge.RNCommunicationModule

import com.google.gson.Gson

class LudoWebInterface(val context: Context, val callback: LudoCommunicateEventInterface?, val sendBIEventUseCase: SendBIEventUseCase) {
    @JavascriptInterface
    fun communicate(key: String, payload: String) {
        Logger.d("${LudoWebInterface::class.simpleName}", "Communicate call $key  $payload")
        // Unknown keys are dropped silently, and a null callback turns the launch and exit keys
        // into no-ops.
        when (key) {
            "LUDO_APP_LAUNCH" -> callback?.onAppLaunched(key, payload)
            "LUDO_EXIT_CODE" -> callback?.onExitCode(key, payload)
            "LUDO_EVENT" -> { // Native To JS communication
                // The payload is passed on unchanged and only the key is replaced, so the RN side
                // sees LUDO_GT_EVENT rather than LUDO_EVENT.
                val nativeToJSHandler = NativeToJSHandlerModel()
                nativeToJSHandler.key = "LUDO_GT_EVENT"
                nativeToJSHandler.payload = payload
                RNCommunicationModule.sendInfoToRNLayer(
                    "NativeToJSHandler",
                    Gson().toJson(nativeToJSHandler)
                )
            }
            "BI_EVENT" ->{
                sendBIEventUseCase.sendEvent(key,payload)
            }
        }
    }
}
