/*
 * Payload of the device_state event; Gson writes each flag under its uppercase SerializedName key,
 * and every flag defaults to false.
 */
package com.bralanor.coregame.common.pc.security

import com.google.gson.annotations.SerializedName

data class SecurityEventsModel
(
        @field:[SerializedName("IS_ROOTED")]
        var rooted: Boolean = false,
        @field:[SerializedName("DEVELOPER_OPTIONS_ENABLED")]
        var developerOptionsEnabled: Boolean = false,
        @field:[SerializedName("ACCESSIBILITY_SERVICE_ENABLED")]
        var accessibilityServiceEnabled: Boolean = false)
