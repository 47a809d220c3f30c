/*
 * Activity that shows the test layout and registers itself with its own PGEventBus instance each
 * time it starts. It presents itself to the bus as a module of type "client", passes events
 * through convert unchanged, and logs the data and payload of every PGEvent delivered to
 * subscribeResponse.
 */
package com.bralanor.pgwebview.ui

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.bralanor.pgwebview.R
import org.greenrobot.eventbus.Subscribe

class TestActivity : AppCompatActivity(), PGModuleInterface {

    private val TAG = "TestActivity"

    val eventBus : PGEventBus = PGEventBus()
    val webviewId = "1012"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
    }

    override fun onStart() {
        super.onStart()

        // Registration happens in onStart, so events are only delivered after the activity has
        // become visible at least once.
        eventBus.register(this)
    }

    override fun getType(): String {
        return "client"
    }

    override fun processSyncRequest(pgEvent: PGEvent): PGEvent {
        TODO("Not yet implemented")
    }

    override fun convert(pgEvent: PGEvent): PGEvent {
        return pgEvent
    }

    @Subscribe
    fun subscribeResponse(event: PGEvent) {
        Log.e(TAG,"subscribeResponse :: Event Received")
        Log.e(TAG,"subscribeResponse :: Event EventInfo is :: ${event.eventData}")
        Log.e(TAG,"subscribeResponse :: Event Payload is :: ${event.payloadInfo}")
    }
}
