package com.bralanor.pggoogleapi.communication

import android.content.Context
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.bralanor.pgeventbus.model.ResponseData
import com.bralanor.pggoogleapi.LoginPickerHandler
import com.bralanor.pggoogleapi.communication.events.GoogleApiPayload
import com.bralanor.pggoogleapi.communication.events.InternalGoogleApiResponse
import com.google.gson.Gson
import org.greenrobot.eventbus.Subscribe
import java.util.UUID

/**
 * Google picker module (type "googleapi"): every event of the type carries a GoogleApiPayload
 * {pickerType "email"|"phone", reqCode?, useOldPhonePicker?}. PGGoogleApiActivity answers with an
 * InternalGoogleApiResponse, sent back to the caller as ResponseData.
 */
class GoogleApiCommunicationManager(
    private val context: Context,
    private val pgEventBus: PGEventBus,
    callbackEventType: String = "rn_native_callback",
    callbackEventName: String = "ANALYTICS_COMPLEX_EVENT"
) : PGModuleInterface, CommunicationInterface {

    companion object {
        private val eventMap = HashMap<String, PGEvent>()
        var analyticsEventCallbackType: String = "rn_native_callback"
        var analyticsEventCallbackName: String = "ANALYTICS_COMPLEX_EVENT"
    }

    /** typed request posted on the greenrobot bus */
    class GoogleApiRequestEvent(val payload: GoogleApiPayload) : PGEvent()

    init {
        analyticsEventCallbackType = callbackEventType
        analyticsEventCallbackName = callbackEventName
        pgEventBus.register(this)
    }

    override fun getType(): String = "googleapi"

    override fun convert(pgEvent: PGEvent): PGEvent? = try {
        GoogleApiRequestEvent(Gson().fromJson(pgEvent.payloadInfo, GoogleApiPayload::class.java)).also { it.clone(pgEvent) }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? = null

    @Subscribe
    fun onPickerRequest(event: GoogleApiRequestEvent) {
        val requestID = UUID.randomUUID().toString()
        synchronized(eventMap) { eventMap[requestID] = event }
        val started = LoginPickerHandler.getOrCreate(context).startPicker(event.payload, requestID)
        if (!started.isSuccess) sendResponseEvent(false, null, started.errorCode, started.errorMsg, requestID)
    }

    @Subscribe
    fun onInternalResponse(response: InternalGoogleApiResponse) {
        sendResponseEvent(response.isSuccess, response.res, response.errorCode, response.errorMsg, response.requestID)
    }

    override fun sendResponseEvent(isSuccess: Boolean, res: Any?, errorCode: String?, errorMsg: String?, requestID: String) {
        val event = synchronized(eventMap) { eventMap.remove(requestID) } ?: return
        val data = Gson().toJson(ResponseData(isSuccess, res, errorCode, errorMsg))
        pgEventBus.postEvent(PGEvent(event.eventData, data, event.callbackData).convertToResponse())
    }
}
