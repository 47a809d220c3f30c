/*
 * Connects the contact module to the event bus: it registers itself, converts incoming
 * "fetchcontact" events and answers each one asynchronously. onFetchContactEvent stores the
 * request under a fresh UUID in a map shared by all instances, then starts the fetch in the
 * background. The manager reports back through sendResponseEvent with that id, which takes the
 * request out of the map and posts a response built from its event and callback data.
 */
package com.bralanor.pgcontact.communication

import android.content.Context
import android.util.Log
import com.bralanor.pgcontact.PGContactManager
import com.bralanor.pgcontact.communication.events.ContactRequestEvent
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.bralanor.pgeventbus.model.ResponseData
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.google.gson.Gson
import org.greenrobot.eventbus.Subscribe

class ContactCommunicationController(context: Context, val pgEventBus: PGEventBus) : PGModuleInterface,
    CommunicationInterface {

    /**
     * The primary constructor and init run first, so this replaces the manager created there with
     * one that reports to the given interface instead of this controller.
     */
    constructor(context: Context, pgEventBus: PGEventBus, communicationInterface: CommunicationInterface) : this(
        context,
        pgEventBus
    ) {
        pgContactManager = PGContactManager(context, communicationInterface)
    }

    private var pgContactManager: PGContactManager

    override fun getType(): String
        = "contact"

    init {
        pgContactManager = PGContactManager(context, this)
        pgEventBus.register(this)
    }

    override fun convert(pgEvent: PGEvent): PGEvent? {
        return when (pgEvent.eventData.name) {
            "fetchcontact" -> ContactRequestEvent.parse(pgEvent)
            else -> null
        }
    }

    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? {
        return null
    }

    fun generateRequestID(): String {
        return UUID.randomUUID().toString()
    }

    @Subscribe
    fun onFetchContactEvent(event: ContactRequestEvent) {
        Log.d(TAG, "onFetchContactEvent: $event")
        val requestId = generateRequestID()
        // Access is guarded because sendResponseEvent removes entries from IO threads.
        synchronized(eventMap) { eventMap[requestId] = event }

        GlobalScope.launch(Dispatchers.IO){
            pgContactManager.fetchContact(requestId = requestId)
        }
    }


    override fun sendResponseEvent(
        isSuccessful: Boolean,
        data: Any?,
        errorCode: String?,
        errorMessage: String?,
        requestID:String
    ) {
        try {
            // Removing the entry means a second response for the same id finds nothing and is only
            // logged.
            val request: PGEvent? = synchronized(eventMap) { eventMap.remove(requestID) }
            if (request != null){
                val payload: Any = ResponseData(isSuccessful, data, errorCode, errorMessage)
                val result = Gson().toJson(payload).toString()
                val eventInfo: EventInfo = request?.eventData ?: EventInfo()
                val callbackInfo: EventInfo? = request?.callbackData
                val pgEvent = PGEvent(eventInfo, result,callbackInfo)
                val responseEvent = pgEvent.convertToResponse()
                pgEventBus.postEvent(responseEvent)
                Log.d(TAG, "response sent")
            }else {
                Log.e(TAG, "request id not found")
            }

        } catch (e: Exception) {
            // Any failure while building or posting the response is printed and not rethrown.
            e.printStackTrace()
        }

    }

    companion object {
        val TAG = "ContactComManager"
        private val eventMap: HashMap<String, PGEvent> = hashMapOf()
    }
}
