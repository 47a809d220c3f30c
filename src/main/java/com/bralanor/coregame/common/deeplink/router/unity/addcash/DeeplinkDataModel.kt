/*
 * Carries the deep-link source label and origin id sent to Unity.
 */
package com.bralanor.coregame.common.deeplink.router.unity.addcash

data class DeeplinkDataModel(
    var deepLinkstr: String? = null,
    var originId: Int? = 0
)
