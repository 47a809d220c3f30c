/*
 * Pairs two Double deposit amounts, both zero until they are assigned.
 */
package com.bralanor.coregame.common.model.webview.addcash

data class OfflineLimit(
    var totalDeposit: Double = 0.0,
    var limitRemaining: Double = 0.0
)
