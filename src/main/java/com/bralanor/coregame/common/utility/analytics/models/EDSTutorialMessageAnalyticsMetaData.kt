/*
 * Tutorial-message event payload; data-class equality and toString cover only timeDiff and type.
 */
package com.bralanor.coregame.common.utility.analytics.models

import com.google.gson.annotations.SerializedName

data class EDSTutorialMessageAnalyticsMetaData(
    @SerializedName(value = "time_diff") var timeDiff : String = "",
    @SerializedName(value = "type") var type : Int = 0
) : AnalyticsMetadata()
