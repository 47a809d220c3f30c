/*
 * Holds totalDeposit and limitRemaining as mutable doubles, both zero by default.
 */
package com.bralanor.coregame.common.utility.webview.data.addcash

data class OfflineLimit(
    var totalDeposit: Double = 0.0,
    var limitRemaining: Double = 0.0
)
