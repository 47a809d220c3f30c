/*
 * Receives native callbacks through NativeCommunicationInterface.Bridge. Each PGEvent is
 * serialized to JSON with Gson and addressed to the Unity receiver "NativeCommunicator" with the
 * method "InitiateNativeCallback". The class is open and holds the Context it was built with.
 */
package com.bralanor.coregame.unitymodule

import android.content.Context
import android.util.Log
import com.bralanor.coregame.common.communication.nativecomm.NativeCommunicationInterface
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson

/**
 * Bridge that forwards native callbacks towards Unity.
 */
open class UnityCommunicationBridge(val context: Context) : NativeCommunicationInterface.Bridge {

    companion object {
        private const val TAG = "UNITY_BRIDGE"
    }

    fun unregisterEventBus() {
    }

    // Convenience method for response handling
    override fun onCallbackFromNative(pgEvent: PGEvent) {
        Log.e(TAG, Gson().toJson(pgEvent))
        // The event is serialized twice, once for the log and once for the message, and both
        // produce the same JSON text.
        sendMessageToUnity("NativeCommunicator", "InitiateNativeCallback", Gson().toJson(pgEvent))
    }

    // -> Handle Request for native
    fun requestNative(eventInfo: String, payload: String, callbackInfo: String) {
        Log.e(TAG, "requestNative :: Requested for native :: payload is :: $payload")
    }

    // <- Handle Request for unity
    private fun sendMessageToUnity(receiver: String, methodName: String, message: String?) {

    }
}
