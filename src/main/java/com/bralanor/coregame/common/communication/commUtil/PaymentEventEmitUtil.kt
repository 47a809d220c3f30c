/*
 * Posts payment results on the app event bus as UPI_RESPONSE_BUNDLE events of type payment, and
 * turns a Bundle into a JSONObject. The bus is fetched once, when the object is first used.
 */
package com.bralanor.coregame.common.communication.commUtil

import android.os.Bundle

import com.bralanor.coregame.KrakenApplication
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent

import org.json.JSONObject

object PaymentEventEmitUtil {
    val eventBus: PGEventBus = KrakenApplication.getEventBus()


   /**
    * The result is embedded as a string, so receivers must parse it again. For example, gateway g
    * and {"s":1} give {"gateway":"g","response":"{\"s\":1}"}.
    */
   private fun generateUPIResponseEvent (upiResult: JSONObject, gateway: String): PGEvent {
       val pgEventInfo = EventInfo("UPI_RESPONSE_BUNDLE", "payment")
       val eventData = JSONObject().apply{
           put("gateway", gateway)
           put("response", upiResult.toString())
       }
        return PGEvent(pgEventInfo, eventData.toString())
    }

    fun broadcastPaymentResponse(upiResult: JSONObject, gateway: String) {
        eventBus.postEvent(generateUPIResponseEvent(upiResult, gateway))
    }

    /**
     * A null bundle yields an empty object. Keys holding null are left out, because JSONObject.put
     * removes a key when given null.
     */
    fun paymentJsonFromBundle(bundle: Bundle?) : JSONObject {
        val keys : Set<String>? = bundle?.keySet()
        val jsonObject = JSONObject()
        keys?.let{
            it.forEach {key ->
                jsonObject.put(key, bundle?.get(key))
            }
        }
        return jsonObject
    }
}
