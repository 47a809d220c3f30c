/*
 * Declares a single method taking a PGEvent and a ComplexLayerCommInterface, whose implementations
 * may throw JSONException.
 */
package com.bralanor.coregame.common.pc

import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.pgeventbus.event.PGEvent

import org.json.JSONException

interface AssetsDownloadStatusCallback {
    /**
     * The annotation makes JSONException a checked exception for Java callers.
     */
    @Throws(JSONException::class)
    fun sendAssetsStatus(event: PGEvent, mPlugin: ComplexLayerCommInterface)
}
