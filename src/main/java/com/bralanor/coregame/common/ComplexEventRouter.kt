package com.bralanor.coregame.common

import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONException

/**
 *  Complex Router Class to be used for handling actions related to more complex events
 */
interface ComplexEventRouter {

    /**
     * Implementations may throw JSONException while reading the event, and callers must handle it.
     */
    @Throws(JSONException::class)
    fun route(client: ComplexLayerCommInterface, event: PGEvent)
}
