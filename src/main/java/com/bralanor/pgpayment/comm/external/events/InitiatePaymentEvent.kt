/*
 * Converts a generic PGEvent into an InitiatePaymentEvent. Gson deserializes the event's
 * payloadInfo JSON into an InitiatePaymentDataModel, and clone is then called with the source
 * event on the new instance.
 */
package com.bralanor.pgpayment.comm.external.events

import android.util.Log
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgpayment.model.InitiatePaymentDataModel
import com.google.gson.Gson

class InitiatePaymentEvent(val initiatePaymentModel: InitiatePaymentDataModel) : PGEvent() {

    companion object {
        const val TAG = "InitiatePaymentEvent"

        fun parse(event: PGEvent): InitiatePaymentEvent? {
            val intiatePaymentEvent: InitiatePaymentEvent
            return try {
                val initiatePaymentPayload = Gson().fromJson(event.payloadInfo, InitiatePaymentDataModel::class.java)
                intiatePaymentEvent = InitiatePaymentEvent(initiatePaymentPayload)
                intiatePaymentEvent.clone(event)
                intiatePaymentEvent
            } catch (e: Exception) {
                Log.d(TAG, "Parsing error: $e")
                e.printStackTrace()
                null
            }
        }
    }
}
