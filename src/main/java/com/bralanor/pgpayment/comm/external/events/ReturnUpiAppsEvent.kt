/*
 * Builds a typed ReturnUpiAppsEvent from a generic PGEvent. Gson reads the event's payloadInfo
 * JSON into a ReturnUpiAppPayload, and clone is then called with the original event.
 */
package com.bralanor.pgpayment.comm.external.events

import android.util.Log
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgpayment.comm.external.events.model.ReturnUpiAppPayload
import com.google.gson.Gson

class ReturnUpiAppsEvent(val returnUpiAppPayload: ReturnUpiAppPayload):PGEvent(){
    companion object{
        const val TAG = "ReturnUpiAppsEvent"

        fun parse(event: PGEvent):ReturnUpiAppsEvent?{
            val returnUpiAppsEvent:ReturnUpiAppsEvent
            return try {
                val returnUpiAppPayload = Gson().fromJson(event.payloadInfo, ReturnUpiAppPayload::class.java)
                returnUpiAppsEvent = ReturnUpiAppsEvent(returnUpiAppPayload)
                returnUpiAppsEvent.clone(event)
                returnUpiAppsEvent
            } catch (e: Exception) {
                Log.d(TAG, "Parsing error: $e")
                e.printStackTrace()
                null
            }
        }
    }
}
