/*
 * Maps a provider string to an attribution controller. "appsflyer" and "nae" each delegate to that
 * controller's own createInstance with the context. Any other string throws, including a case
 * variant such as "AppsFlyer".
 */
package com.bralanor.coregame.common.utility.attributions.factory

import android.content.Context

import com.bralanor.coregame.common.utility.attributions.controller.AppsFlyerUtilityController
import com.bralanor.coregame.common.utility.attributions.controller.AttributionController
import com.bralanor.coregame.common.utility.attributions.controller.NAEUtilityController

interface AttributionProviderFactory {
    companion object {
        fun createInstance(context: Context, type: String): AttributionController {
            return when (type) {
                "appsflyer" -> AppsFlyerUtilityController.createInstance(context)
                "nae" -> NAEUtilityController.createInstance(context)
                else -> {
                    // A plain Exception is thrown and no fallback controller is returned, so
                    // callers must catch it.
                    throw Exception("Incorrect Attribution Provided")
                }
            }
        }
    }
}
