package com.bralanor.coregame.common.model.payload

import com.bralanor.coregame.common.utility.analytics.models.AnalyticsMetadata

import tk.c_2

class ApiCallMetaData : AnalyticsMetadata() {
    @c_2("source")
    var source : String? = null

    /**
     * Kept as a String, so no numeric format or unit is checked here.
     */
    @c_2("time_diff")
    var timeDiff : String? = null
}
