package com.bralanor.coregame.common.model.payload

import com.bralanor.coregame.common.utility.analytics.models.AnalyticsMetadata

import tk.c_2

/**
 * As a data class, equals, hashCode and copy use only these nine constructor properties, not state
 * held by AnalyticsMetadata.
 */
data class DLMetaData(
    @c_2("reason_code") var errorReasonCode: String? = null,
    @c_2("deepLinkUrl") var deepLinkUrl: String? = null,
    @c_2("sourceOfInvocation") var sourceOfInvocation: String? = null,
    @c_2("campaignInfo") var campaignInfo: String? = null,
    @c_2("branchUrl") var branchUrl: String? = null,
    @c_2("appsflyerUrl") var appsflyerUrl: String? = null,
    @c_2("inferredUrl") var inferredUrl: String? = null,
    @c_2("screenType") var screenType: String? = null,
    @c_2("ticketId") var ticketId : String? = null
) : AnalyticsMetadata() {
    override fun toString(): String {
        // Must be updated by hand whenever a property is added.
        return "DLMetaData(errorReasonCode=$errorReasonCode, deepLinkUrl=$deepLinkUrl, sourceOfInvocation=$sourceOfInvocation, campaignInfo=$campaignInfo, branchUrl=$branchUrl, appsflyerUrl=$appsflyerUrl, inferredUrl=$inferredUrl, screenType=$screenType, ticketId=$ticketId)"
    }
}
