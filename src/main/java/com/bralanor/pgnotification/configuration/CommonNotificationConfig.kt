/*
 * Immutable settings with defaults for all four fields, so callers set only what they name.
 */
package com.bralanor.pgnotification.configuration

data class CommonNotificationConfig(
    val spNameForFcmId: String = "UnityActivity",
    val spKeyForFcmId: String = "registration_id_2",
    val emitEventOnReceiveToken: Boolean = false,
    val storeTokenInSharedPref: Boolean = true
)
