/*
 * Singleton holding a set of attribution processors; handle passes the URI to the first one that
 * matches.
 */
package com.bralanor.coregame.common.deeplink.handler

import android.net.Uri
import com.bralanor.coregame.common.deeplink.processor.dlUriAttributionProcessor.DeepLinkAttributionProcessor
import com.bralanor.coregame.common.utility.log.Logger

object DefaultDLAttributionHandler:DLAttributionHandler{
    const val TAG = "DefaultDLUriHandler"

    private var deepLinkAttributionProcessors = HashSet<DeepLinkAttributionProcessor>()

    fun addProcessor(processor: DeepLinkAttributionProcessor){
        deepLinkAttributionProcessors.add(processor)
    }

    override fun handle(uri: Uri, source: String?): Boolean {
        Logger.d(TAG, "handle")
        // HashSet order is unspecified, so when several processors match, which one runs is not
        // fixed; an empty set or no match returns false.
        for (processor in deepLinkAttributionProcessors)
        {
            if(processor.matches(uri)) {
                Logger.i(TAG, "matchFound: ${processor::class.java.simpleName}")
                processor.process(uri, source)
                return true
            }
        }
        return false
    }
}
