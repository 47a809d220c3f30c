/*
 * Tutorial-load event payload that adds the source screen and a time difference to the base
 * fields.
 */
package com.bralanor.coregame.common.utility.analytics.models

import com.google.gson.annotations.SerializedName

class LoadTutorialAnalyticsMetaData : AnalyticsMetadata() {
    @SerializedName(value = "source_screen") var sourceScreen : String? = null

    @SerializedName(value = "time_diff") var timeDiff : String? = null

}
