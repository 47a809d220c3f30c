/*
 * Demo activity that, on each onStart, registers with the default EventBus if it is not already
 * registered. It then builds a fresh PGEventBus, wires it into a PGPaymentCommunicationManager
 * with a sample PaymentConfig, and posts one RETURN_UPI_APPS request. onResponse logs any PGEvent
 * that arrives on the default EventBus.
 */
package com.bralanor.pgpayment.ui

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgpayment.R
import com.bralanor.pgpayment.comm.external.PGPaymentCommunicationManager
import com.bralanor.pgpayment.enum_.RequestType
import com.bralanor.pgpayment.sdk.PaymentConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class MainActivity : Activity() {
    private val TAG = "MainActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onStart.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onResponse(pgEvent: PGEvent) {
        Log.e("Payment Main", pgEvent.toString())
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the activity returns to the foreground, and EventBus throws when
        // the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        testPaymentCall()
    }

    private fun testPaymentCall() {
        val eventBus = PGEventBus()
        val map = hashMapOf<String, String>()
        val paymentConfig = PaymentConfig(userId = "RC", sourceSuffix = "", headerMap = map, baseUrl = "https://m.payments.example", juspayConfig = null)
        // The manager is built before postEvent and receives the same bus; the instance itself is
        // not kept.
        PGPaymentCommunicationManager(this, "Juspay", paymentConfig, pgEventBus = eventBus)
        Log.e("Payment", "oncreate")
        val json = JSONObject()
        val eventInfo = EventInfo(RequestType.RETURN_UPI_APPS.toString(), "network")
        eventBus.postEvent(PGEvent(eventInfo, json.toString(), null))
    }
}
