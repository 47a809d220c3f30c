/*
 * Base payload for analytics events, turned into JSON by Gson. Each property's @SerializedName
 * sets its JSON key, and subclasses inherit these fields alongside their own. OS version, device
 * model and vendor are read from android.os.Build when an instance is created. The other fields
 * start null unless they are given a fixed default.
 */
package com.bralanor.coregame.common.utility.analytics.models

import android.os.Build

import com.google.gson.annotations.SerializedName

open class AnalyticsMetadata {
    @SerializedName(value = "session_id")
    var sessionId: String? = null

    @SerializedName(value = "ip_address")
    var ipAddress: String? = null

    @SerializedName(value = "osv")
    var osVersion: String? = Build.VERSION.RELEASE

    @SerializedName(value = "device_id")
    var deviceId: String? = null

    @SerializedName(value = "user_id")
    var userId: String? = null

    @SerializedName(value = "battery_lvl")
    var batteryPercentage: String? = null

    /**
     * Has a non-null default, so it is filled in even if no one sets it.
     */
    @SerializedName(value = "distribution_medium")
    var distributionMedium: String? = "LANDING_PAGE"

    @SerializedName(value = "channel_id")
    var channelId: String? = null

    @SerializedName(value = "verification_status")
    var verificationStatus: String? = null

    @SerializedName(value = "network_type")
    var networkType: String? = null

    @SerializedName(value = "time")
    var time: String? = null

    /**
     * A fixed string literal, not read from the installed package at run time.
     */
    @SerializedName(value = "app_ver")
    var appVersion: String? = "102.43"

    @SerializedName(value = "device_model")
    var deviceModel: String? = Build.MODEL

    @SerializedName(value = "device_vendor")
    var deviceVendor: String? = Build.MANUFACTURER

    @SerializedName(value = "failure_reason")
    var failureReason: String? = null

    var username : String? = null

    @SerializedName(value = "location")
    var location : String? = null
}
