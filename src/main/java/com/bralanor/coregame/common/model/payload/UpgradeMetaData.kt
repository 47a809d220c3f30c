package com.bralanor.coregame.common.model.payload

import com.bralanor.coregame.common.utility.analytics.models.AnalyticsMetadata
import tk.c_2

/**
 * Both flags start false, so an unset value reads as false.
 */
class UpgradeMetaData: AnalyticsMetadata() {
    @c_2("is_forced_update")
    var isForcedUpdate: Boolean = false
    @c_2("is_on_app_launch")
    var isOnAppLaunch: Boolean = false
    @c_2("target_version")
    var targetVersion: String? = null
}
