/*
 * Connects the shared event bus to the Unity bridge for module type DYNAMIC_RC. convert copies
 * incoming events into DRCEvent. Once initMainAppCommunicator has registered the object, each
 * DRCEvent reaches onCallbackFromCoreModule. That handler unpacks the event nested in the payload.
 * It then either forwards it as a native request or sends it on to Unity, depending on the outer
 * event's name.
 */
package com.bralanor.dynamicrc.unitymodule

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

object MainAppCommunicator : PGModuleInterface {
    private val gson = Gson()

    val TYPE = "DYNAMIC_RC"
    private const val TAG = "MainAppCommunicator"

    override fun getType(): String {
        return TYPE
    }

    /**
     * Copies the generic event's contents into a DRCEvent, the type that onCallbackFromCoreModule
     * takes as its parameter.
     */
    override fun convert(pgEvent: PGEvent): PGEvent {
        val drcEvent = DRCEvent()
        drcEvent.clone(pgEvent)

        return drcEvent
    }

    /**
     * Synchronous requests are not handled by this module; the answer is always null.
     */
    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? {
        return null
    }

    fun initMainAppCommunicator() {
        if (!EventBus.getDefault().isRegistered(this)) {
            KrakenApplication.getEventBus().register(this)
            Logger.d(TAG, "Registering")
        } else
            Logger.d(TAG, "Already registered")
    }

    @Subscribe
    fun onCallbackFromCoreModule(drcEvent: DRCEvent) {
        Logger.e(TAG, drcEvent.toString())

        // The payload is itself a JSON-encoded PGEvent, and the anonymous TypeToken supplies its
        // Type to Gson.
        val type = object : TypeToken<PGEvent>() {}.type
        val event = gson.fromJson<PGEvent>(drcEvent.payloadInfo, type)
        val name = drcEvent.getEventData().name
        // Names other than these two are ignored. For a request, eventData and callbackData are
        // serialized to JSON again, while payloadInfo is passed on as the string it already is.
        if (name == "DFM_EVENT_REQUEST") {
            val eventInfo=gson.toJson(event.eventData)
            val payloadInfo=event.payloadInfo
            val callbackInfo=gson.toJson(event.callbackData)
            KrakenUnityBridge.requestNative(eventInfo,payloadInfo,callbackInfo)
        } else if (name == "DFM_EVENT_SEND_MSG_UNITY") {
            KrakenUnityBridge.onCallbackFromNative(event)
        }
    }
}
