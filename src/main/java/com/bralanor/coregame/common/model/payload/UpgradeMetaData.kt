/*
 * Carries analytics metadata about an app update, with each property mapped by Gson to a
 * snake_case key.
 */
package com.bralanor.coregame.common.model.payload

import com.bralanor.coregame.common.utility.analytics.models.AnalyticsMetadata
import com.google.gson.annotations.SerializedName

class UpgradeMetaData: AnalyticsMetadata() {
    @SerializedName("is_forced_update")
    var isForcedUpdate: Boolean = false
    @SerializedName("is_on_app_launch")
    var isOnAppLaunch: Boolean = false
    /**
     * Stays null until assigned, while both flags start false.
     */
    @SerializedName("target_version")
    var targetVersion: String? = null
}
