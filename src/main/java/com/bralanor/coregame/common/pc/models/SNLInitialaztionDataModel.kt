/*
 * Bundles required device data and user parameters with an optional payload map and JSON object,
 * both defaulting to null.
 */
package com.bralanor.coregame.common.pc.models

import com.google.gson.JsonObject

data class SNLInitialaztionDataModel(
    val OtherData: OtherData,
    val pcPayload: Map<String, Any?>? = null,
    val UserParams: UserParams,
    val zkData: JsonObject? = null
)
