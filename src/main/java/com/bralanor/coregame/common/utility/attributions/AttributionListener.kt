/*
 * Callback receiving attribution data as a possibly null JSON object.
 */
package com.bralanor.coregame.common.utility.attributions

import org.json.JSONObject

interface AttributionListener {
    fun onAttributionResponse(attribution: JSONObject?)
}
