package com.bralanor.coregame.common.model.payload

import com.bralanor.coregame.common.utility.analytics.models.AnalyticsMetadata
import tk.c_2

/**
 * Notification category, priority and override default to 0, not null, so an unset value reads the
 * same as an explicit 0.
 */
data class PNDLMetaData(
    @c_2("landing_url")
    var landingUrl: String? = null,
    @c_2("sourceOfInvocation")
    var sourceOfInvocation: String? = null,
    @c_2("campaignInfo")
    var campaignInfo: String? = null,
    @c_2("notification_category")
    var notificationCategory: Int? = 0,
    @c_2("notification_priority")
    var notificationPriority: Int? = 0,
    @c_2("notification_override")
    var notificationOverride: Int? = 0,
    @c_2("notification_id")
    var notificationId: String? = null,
    @c_2("productType")
    var productType: String? = null
) : AnalyticsMetadata()
