/*
 * Parses a PGEvent's payloadInfo JSON into an UpiResponseDataModel and wraps it in an
 * UpiResponseBundleEvent, calling clone with the source event.
 */
package com.bralanor.pgpayment.comm.external.events

import android.util.Log
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgpayment.model.UpiResponseDataModel
import com.google.gson.Gson

class UpiResponseBundleEvent(val upiResponseDataModel: UpiResponseDataModel) : PGEvent(){

    companion object {
        const val TAG = "UpiResponseBundleEvent"
        fun parse(event: PGEvent): UpiResponseBundleEvent? {
            val upiResponseBundleEvent: UpiResponseBundleEvent
            try {
                // Logs the raw payload before parsing, so the input is visible even when parsing
                // fails.
                Log.d(TAG, "Parsing event: " + event.payloadInfo)
                val upiResponseDataModel = Gson().fromJson(event.payloadInfo, UpiResponseDataModel::class.java)

                upiResponseBundleEvent = UpiResponseBundleEvent(upiResponseDataModel)
                upiResponseBundleEvent.clone(event)

                return upiResponseBundleEvent
            } catch (e: Exception) {
                Log.d(TAG, "Parsing error: $e")
                e.printStackTrace()
            }
            return null
        }
    }
}
