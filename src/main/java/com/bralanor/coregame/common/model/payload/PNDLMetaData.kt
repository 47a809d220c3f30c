/*
 * Holds analytics metadata for a push-notification deep link; Gson binds each property to the JSON
 * key in its annotation, and those keys mix snake_case and camelCase.
 */
package com.bralanor.coregame.common.model.payload

import com.bralanor.coregame.common.utility.analytics.models.AnalyticsMetadata
import com.google.gson.annotations.SerializedName

/**
 * The three notification integers default to 0 rather than null, while every string defaults to
 * null.
 */
data class PNDLMetaData(
    @SerializedName("landing_url")
    var landingUrl: String? = null,
    @SerializedName("sourceOfInvocation")
    var sourceOfInvocation: String? = null,
    @SerializedName("campaignInfo")
    var campaignInfo: String? = null,
    @SerializedName("notification_category")
    var notificationCategory: Int? = 0,
    @SerializedName("notification_priority")
    var notificationPriority: Int? = 0,
    @SerializedName("notification_override")
    var notificationOverride: Int? = 0,
    @SerializedName("notification_id")
    var notificationId: String? = null,
    @SerializedName("productType")
    var productType: String? = null
) : AnalyticsMetadata()
