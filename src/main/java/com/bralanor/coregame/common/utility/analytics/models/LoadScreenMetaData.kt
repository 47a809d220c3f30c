/*
 * Load-screen event payload that adds an optional time difference to the base fields.
 */
package com.bralanor.coregame.common.utility.analytics.models

import com.google.gson.annotations.SerializedName

class LoadScreenMetaData : AnalyticsMetadata() {
    @SerializedName(value = "time_diff")
    var timeDiff: String? = null

}
