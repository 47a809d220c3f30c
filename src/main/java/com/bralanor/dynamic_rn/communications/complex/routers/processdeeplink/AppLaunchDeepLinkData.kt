/*
 * Pairs an optional source with a deep link payload; both fields are mutable and nullable.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.processdeeplink

import com.bralanor.coregame.common.model.payload.DeeplinkPayload

data class AppLaunchDeepLinkData(var source: String? = null, var payload: DeeplinkPayload? = null)
