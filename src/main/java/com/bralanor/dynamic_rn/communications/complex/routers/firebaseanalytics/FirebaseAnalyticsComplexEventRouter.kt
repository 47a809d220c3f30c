/*
 * Handles "FIRE_FIREBASE_ANALYTICS" by reading eventName and eventValue from the payload and
 * logging a custom event through FirebaseAnalyticsUtility, with eventValue placed under the bundle
 * key "data". Nothing is sent back through the comm interface.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.firebaseanalytics

import android.os.Bundle

import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.analytics.firebase.FirebaseAnalyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.PGEvent

import org.json.JSONObject

class FirebaseAnalyticsComplexEventRouter : ComplexEventRouter {
    private fun sendFirebaseAnalyticsEvent(event: PGEvent) {
        val payloadInfo = event.payloadInfo
        val json = JSONObject(payloadInfo)
        // optString does not throw on missing keys, so only a payload that is not valid JSON stops
        // the event from being logged.
        val eventName = json.optString("eventName")
        val eventData = json.optString("eventValue")
        val bundle = Bundle()
        // eventValue is passed as one string, so a nested object such as {"a":1} arrives as its
        // JSON text "{\"a\":1}" rather than as separate bundle keys.
        bundle.putString("data", eventData)

        FirebaseAnalyticsUtility.logCustomEvent(eventName, bundle)
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        val name = pgEvent.eventData.name
        if (name == "FIRE_FIREBASE_ANALYTICS") {
            Logger.d(TAG, "FIRE_FIREBASE_ANALYTICS")
            sendFirebaseAnalyticsEvent(pgEvent)
        }
    }

    companion object {
        const val TAG = "FireAnalyticsComplex"
        val supportedEvents = listOf("FIRE_FIREBASE_ANALYTICS")
    }
}
