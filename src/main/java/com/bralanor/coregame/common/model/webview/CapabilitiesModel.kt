/*
 * Holds a single private flag that starts as true and has no accessor.
 */
package com.bralanor.coregame.common.model.webview

class CapabilitiesModel {
    private var isNewMIDForLobbyBalance = true
}
