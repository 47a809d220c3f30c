/*
 * Deep-link payload whose only extra field is an optional notification id.
 */
package com.bralanor.coregame.common.model.payload

data class PushNotificationDeepLinkPayload(var notificationId: String? = null) : DeeplinkPayload() {
}
