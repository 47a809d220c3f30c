/*
 * Groups update configuration values, all nullable and null by default; unlike the payload models,
 * the properties carry no name annotations, so they map by their names as written.
 */
package com.bralanor.coregame.common.model.unity

data class UpdateConfigModel(
    var apkUrl: String? = null,
    var maxVersion: String? = null,
    var minAllowedVersion: String? = null,
    var minVersion: String? = null,
    var updatePoint1: String? = null,
    var updatePoint2: String? = null,
    var updatePoint3: String? = null,
    var updatePoint4: String? = null,
    var updateTips: String? = null,
    var versionName: String? = null,
    var forceUpdateVersions: List<String>? = null
)
