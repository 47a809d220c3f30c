/*
 * Standalone Gson payload with the same fields and keys as LudoAnalyticsMetadata but no shared
 * type. It carries identity, battery, session, channel and geolocation values.
 */
package com.bralanor.coregame.common.utility.analytics.models

import com.google.gson.annotations.SerializedName

open class PokerAnalyticsMetadata {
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
     * A non-null Int that starts at 0, while every other field here starts null.
     */
    @SerializedName(value = "channelId")
    var channelId: Int = 0

    @SerializedName(value = "geo_latitude")
    var geoLat: String? = null

    @SerializedName(value = "geo_longitude")
    var geoLong: String? = null

}
