/*
 * Adds a source string and a time_diff string to AnalyticsMetadata, each serialized under the key
 * in its annotation.
 */
package com.bralanor.coregame.common.model.payload

import com.bralanor.coregame.common.utility.analytics.models.AnalyticsMetadata

import com.google.gson.annotations.SerializedName

class ApiCallMetaData : AnalyticsMetadata() {
    @SerializedName("source")
    var source : String? = null

    @SerializedName("time_diff")
    var timeDiff : String? = null
}
