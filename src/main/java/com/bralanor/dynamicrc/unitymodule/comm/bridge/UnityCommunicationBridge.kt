/*
 * Bridge that owns its own native controller for each instance and sends every native response to
 * Unity through UnitySendMessage. Requests go through requestNative to the controller. The
 * controller's answer comes back through onCallbackFromNative as JSON.
 */
package com.bralanor.dynamicrc.unitymodule.comm.bridge

import android.content.Context
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.CommonConfig
import com.bralanor.coregame.common.communication.nativecomm.NativeCommunicationInterface
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.NativeUnityCommController
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.unity3d.player.UnityPlayer

open class UnityCommunicationBridge(val context: Context) : NativeCommunicationInterface.Bridge {

    companion object {
        private const val TAG = "UNITY_BRIDGE"
    }

    /**
     * Built when the bridge is constructed, with this bridge as the receiver of responses; it gets
     * the application context, not the context passed to the constructor.
     */
    private val communicationController: NativeCommunicationInterface.Controller =
            NativeUnityCommController(
                    this,
                    KrakenApplication.getApplicationContext(), CommonConfig("https://www.google.com")
            )

    @JvmName("sendMessageToUnity")
    private fun sendMessageToUnity(interfaceName: String?, methodName: String?, message: String?) {
        // A failed send is logged with its stack trace and not rethrown.
        try {
            UnityPlayer.UnitySendMessage(
                    interfaceName,
                    methodName,
                    message
            )
        } catch (e: Exception) {
            Log.d(
                    "SendMessageToUnityProxy",
                    "Exception handling : \nInterfaceName =  ${interfaceName}  : \nMethodName =  $methodName \n ${e.stackTraceToString()}"
            )
        }
    }

    /**
     * The event is serialized once for the log and again for the message; Unity receives it on the
     * InitiateNativeCallback method of the NativeCommunicator object.
     */
    override fun onCallbackFromNative(pgEvent: PGEvent) {
        Log.e(TAG,Gson().toJson(pgEvent))
        sendMessageToUnity("NativeCommunicator","InitiateNativeCallback",Gson().toJson(pgEvent))
    }

    @JvmName("requestNative")
    fun requestNative(eventInfo: String, payload: String, callbackInfo: String) {
        Log.e(TAG, "requestNative :: Requested for native :: payload is :: $payload")
        communicationController.requestNative(eventInfo, payload, callbackInfo)
    }

    fun unregisterEventBus() {
        communicationController.unregisterEventBus()
    }

}
