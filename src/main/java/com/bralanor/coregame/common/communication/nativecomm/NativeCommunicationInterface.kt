package com.bralanor.coregame.common.communication.nativecomm

import androidx.annotation.Keep
import com.bralanor.pgeventbus.event.PGEvent

/*
This Interface manages communication with the Native layer
 */
interface NativeCommunicationInterface {

    /* Requests sent to the Native layer as type, name and data strings;
    *  the sync variant returns the result as a PGEvent
    * */
    @Keep
    interface Controller {
        /**
         * Returns nothing, so any result has to come back through Bridge.onCallbackFromNative.
         */
        fun requestNative(type: String, name: String, data: String)
        /**
         * The caller receives the result directly as the returned event.
         */
        fun requestNativeSync(type: String, name: String, data: String): PGEvent?
        fun unregisterEventBus()
    }

    /* Informs the caller after completing tasks in the Native layer */
    @Keep
    interface Bridge {
        fun onCallbackFromNative(event: PGEvent)
    }
}
