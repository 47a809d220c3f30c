/*
 * Reasons a device check can fail, each with a lowercase label; sendDeviceInfo matches reasons
 * against these constant names.
 */
package com.bralanor.coregame.common.pc.security

enum class GameSecurityPriorityEnum(value: String) {
    ROOT_ENABLED("root"), OPEN_DEVELOPER_OPTIONS_SETTINGS("developer"), OPEN_ACCESSIBILITY_SETTINGS("accessibility"), NONE("none")
}
