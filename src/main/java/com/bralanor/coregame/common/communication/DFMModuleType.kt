/*
 * Two installable modules, each paired with the module name requested from the split installer.
 */
package com.bralanor.coregame.common.communication

enum class DFMModuleType(val moduleName: String) {
    DYNAMIC_RC("dynamicRC"),
    DYNAMIC_RN("dynamicRN")
}
