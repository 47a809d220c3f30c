/*
 * Extends AnalyticsMetadata with nine optional strings about a deep link: an error reason code,
 * the link URL, URLs from several other sources, the invocation source, campaign info and screen
 * type.
 */
package com.bralanor.coregame.common.model.payload

import com.bralanor.coregame.common.utility.analytics.models.AnalyticsMetadata

import com.google.gson.annotations.SerializedName

/**
 * Only errorReasonCode has a JSON key that differs from its property name: it is stored as
 * reason_code, and every other key matches its property.
 */
data class DLMetaData(
    @SerializedName("reason_code") var errorReasonCode: String? = null,
    @SerializedName("deepLinkUrl") var deepLinkUrl: String? = null,
    @SerializedName("sourceOfInvocation") var sourceOfInvocation: String? = null,
    @SerializedName("campaignInfo") var campaignInfo: String? = null,
    @SerializedName("branchUrl") var branchUrl: String? = null,
    @SerializedName("appsflyerUrl") var appsflyerUrl: String? = null,
    @SerializedName("inferredUrl") var inferredUrl: String? = null,
    @SerializedName("screenType") var screenType: String? = null,
    @SerializedName("ticketId") var ticketId : String? = null
) : AnalyticsMetadata() {
    /**
     * Names all nine properties by hand, so a newly added property must also be added here.
     */
    override fun toString(): String {
        return "DLMetaData(errorReasonCode=$errorReasonCode, deepLinkUrl=$deepLinkUrl, sourceOfInvocation=$sourceOfInvocation, campaignInfo=$campaignInfo, branchUrl=$branchUrl, appsflyerUrl=$appsflyerUrl, inferredUrl=$inferredUrl, screenType=$screenType, ticketId=$ticketId)"
    }
}
