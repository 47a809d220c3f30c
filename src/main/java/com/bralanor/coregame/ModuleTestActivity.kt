/*
 * Shows the module test layout, records this activity as KrakenApplication's current activity,
 * then initializes SoLoader with the application context.
 */
package com.bralanor.coregame

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.facebook.soloader.SoLoader
import com.bralanor.coregame.common.communication.nativecomm.NativeCommunicationInterface
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.google.gson.Gson

class ModuleTestActivity : AppCompatActivity() {

    private val pgEventBus = PGEventBus()

    private var rnCommunicationBridge : NativeCommunicationInterface.Controller? = null

    // Global struct Callback info for native to Unity.
    val callbackInfo: String = Gson().toJson(EventInfo("unity_callback", "unity_native_callback"))


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_module_test)

        KrakenApplication.currentActivity = this
        // Runs after setContentView and uses applicationContext rather than this activity, so the
        // layout is already inflated when native setup begins.
        SoLoader.init(applicationContext, false)
    }




}
