/*
 * Routes priority-download events from the complex communication layer to
 * RNPriorityDownloadHandler, choosing the handler method by the event's name and passing the
 * payload through unchanged. The companion's supportedEvents repeats the same three names that the
 * when matches.
 */
package com.bralanor.coregame.common.communication.nativecomm.rncomm.complex.routers.prioritydownloader

import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.rnmodule.reverie.prioritydownloader.handler.RNPriorityDownloadHandler
import com.bralanor.pgeventbus.event.PGEvent

class PriorityDownloadEventComplexRouter : ComplexEventRouter {
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        // Logs every payload at error level before any name check, so unmatched events are logged
        // too.
        Logger.e(
            TAG, "PriorityDownloadComplexRouter :: Payload is :: ${pgEvent.payloadInfo}"
        )
        // Any other name matches no branch and is ignored; commInterface is not used here.
        when (pgEvent.eventData.name) {
            "ADD_ASSETS_TO_DOWNLOAD_QUEUE" -> {
                RNPriorityDownloadHandler.addAssetsToDownloadQueue(pgEvent.payloadInfo)
            }
            "DELETE_ASSETS_OVER_TTL" -> {
                RNPriorityDownloadHandler.deleteAssetsOverTTL(pgEvent.payloadInfo)
            }
            "CLEAN_LEGO_CACHE" -> {
                RNPriorityDownloadHandler.deleteAssetFolders(pgEvent.payloadInfo)
            }
        }
    }

    companion object {
        const val TAG = "PriorityDownloadComplexRouter"

        val supportedEvents: List<String> = listOf(
            "ADD_ASSETS_TO_DOWNLOAD_QUEUE",
            "DELETE_ASSETS_OVER_TTL",
            "CLEAN_LEGO_CACHE",
        )
    }
}
