/*
 * Standalone Gson payload, not derived from AnalyticsMetadata, that uses its own keys such as
 * "ip", "userId" and "appsessionId". It also carries geolocation state and coordinates.
 */
package com.bralanor.coregame.common.utility.analytics.models

import com.google.gson.annotations.SerializedName

open class LudoAnalyticsMetadata {
    @SerializedName(value = "ip")
    var ip: String? = null

    @SerializedName(value = "battery_lvl")
    var batteryPercentage: String? = null

    @SerializedName(value = "userId")
    var userId: String? = null

    @SerializedName(value = "geoLocState")
    var geoLocState: String? = null

    @SerializedName(value = "appsessionId")
    var appsessionId: String? = null

    /**
     * A non-null Int starting at 0, unlike the nullable strings around it.
     */
    @SerializedName(value = "channelId")
    var channelId: Int = 0

    @SerializedName(value = "geo_latitude")
    var geoLat: String? = null

    @SerializedName(value = "geo_longitude")
    var geoLong: String? = null
}
