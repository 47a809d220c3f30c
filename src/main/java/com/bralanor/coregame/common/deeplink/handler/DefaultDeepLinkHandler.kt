/*
 * Singleton dispatching a deep link URI to the first registered processor whose matches accepts
 * it.
 */
package com.bralanor.coregame.common.deeplink.handler

import android.net.Uri
import com.bralanor.coregame.common.deeplink.processor.dlProcessor.DeepLinkProcessor
import com.bralanor.coregame.common.utility.log.Logger

object DefaultDeepLinkHandler: DeepLinkHandler{

    const val TAG = "DefaultDLHandler"

    private var deepLinkProcessors = HashSet<DeepLinkProcessor>()
    internal fun addProcessor(processor: DeepLinkProcessor){
        deepLinkProcessors.add(processor)
    }

    override fun handle(uri: Uri,source: String?): Boolean {

        // Only one processor runs per call; iteration order is unspecified, and an empty set or no
        // match returns false.
        for (processor in deepLinkProcessors)
        {
            if(processor.matches(uri)) {
                Logger.i(TAG, "handle :: $uri")
                processor.process(uri,source)
                return true
            }
        }
        return false
    }
}
