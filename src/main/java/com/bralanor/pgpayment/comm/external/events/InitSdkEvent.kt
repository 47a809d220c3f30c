/*
 * Turns a generic PGEvent, whose payloadInfo holds JSON, into a typed InitSdkEvent carrying an
 * InitSdkPayload. It then calls clone with the source event so the typed event is built from it.
 */
package com.bralanor.pgpayment.comm.external.events

import android.util.Log
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgpayment.comm.external.events.model.InitSdkPayload
import com.google.gson.Gson

class InitSdkEvent(val initSdkPayload: InitSdkPayload) : PGEvent() {

    companion object {
        const val TAG = "InitSdkEvent"

        fun parse(event: PGEvent): InitSdkEvent? {
            val initSdkEvent: InitSdkEvent
            return try {
                val initSdkPayload = Gson().fromJson(event.payloadInfo, InitSdkPayload::class.java)
                initSdkEvent = InitSdkEvent(initSdkPayload)
                initSdkEvent.clone(event)
                initSdkEvent
            } catch (e: Exception) {
                Log.d(TAG, "Parsing error: $e")
                e.printStackTrace()
                null
            }
        }
    }
}
