/*
 * Handles the ADD_CASH_SUCCESS event. It reads deposit details from the event's JSON payload and
 * logs them to logcat and to Firebase Analytics. It then answers the caller through
 * ComplexLayerCommInterface with a fixed success event addressed to NativeRNCommController.TYPE.
 * route is the only entry point and passes straight to handleAddCashSuccess. The reply is sent
 * whether or not parsing succeeds, but the shared PCGameRouter.addCashSucess flag is set only when
 * the whole success path completes.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.addcashsuccess

import android.content.Context
import android.util.Log

import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.analytics.firebase.FirebaseAnalyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamic_rn.communications.NativeRNCommController
import com.bralanor.dynamic_rn.communications.complex.routers.pc.PCGameRouter
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics

import org.json.JSONObject

class AddCashSuccessComplexEventRouter {
    companion object {
        private const val TAG = "AddCashSuccessRouter"
        /**
         * Event names this router is meant to receive; route itself does not check the event name
         * before handling it.
         */
        val supportedEvents = listOf("ADD_CASH_SUCCESS")
    }


    /**
     * Builds the reply event, whose payload is always the same text,
     * {"isSuccess":true,"result":"{}"}. Note that result is a JSON string containing "{}", not a
     * nested object.
     */
    private fun generateAddCashSuccessEvent(): PGEvent {
        val eventInfo = EventInfo("ADD_CASH_SUCCESS")
        val resultObject = JSONObject().apply {
            put("isSuccess", true)
            put("result", "{}")
        }
        val payload = resultObject.toString()
        val eventConsumer = EventInfo("", NativeRNCommController.TYPE)
        return PGEvent(eventInfo,payload,eventConsumer)
    }

    private fun handleAddCashSuccess(
        context: Context,
        clci: ComplexLayerCommInterface,
        event: PGEvent
    ) {

        val payloadInfo: String = event.payloadInfo

        try {
            // A payload that is not a JSON object throws JSONException here and jumps to the outer
            // catch.
            val addCashSuccessDataObject = JSONObject(payloadInfo)
            // Missing keys fall back to defaults: ftd becomes false, currency an empty string and
            // value NaN.
            val ftd = addCashSuccessDataObject.optBoolean("ftd")
            val currency = addCashSuccessDataObject.optString("currency")
            val value = addCashSuccessDataObject.optDouble("value")
            var intendedCowAmount: Double? = null
            var actualCowAmount: Double? = null
            var wtdAmount: Double? = null

            try {
                intendedCowAmount =
                    addCashSuccessDataObject.optString("intendedCowAmount").toDouble()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                actualCowAmount =
                    addCashSuccessDataObject.optString("actualCowAmount").toDouble()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                wtdAmount = addCashSuccessDataObject.optString("wtdAmount").toDouble()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Log.d(
                "logEventAddCash",
                "isFirstDeposit $ftd, currency $currency, value $value, intendedCowAmount $intendedCowAmount, actualCowAmount $actualCowAmount, wtdAmount $wtdAmount"
            )
            FirebaseAnalyticsUtility.logEventAddCash(
                ftd,
                currency,
                value,
                intendedCowAmount,
                actualCowAmount,
                wtdAmount
            )

            // The reply goes out first, then the success is recorded in PCGameRouter's shared
            // flag. The catch below sends the same reply but leaves the flag unchanged.
            clci.onRouterResponse(generateAddCashSuccessEvent(),true,true)
            PCGameRouter.addCashSucess = true
        } catch (e: Exception) {
            Logger.e(
                "AddCashSuccessRouter",
                "handleAddCashSuccess :: Got Exception while parsing Data :: ${e.printStackTrace()}"
            )
            FirebaseCrashlytics.getInstance().recordException(e)
            // A malformed payload gets the identical success reply, so the caller cannot tell the
            // two outcomes apart from the response alone.
            clci.onRouterResponse(generateAddCashSuccessEvent(),true,true)
        }

    }



   fun route(context: Context, commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {

       handleAddCashSuccess(context,commInterface,pgEvent)
    }
}
