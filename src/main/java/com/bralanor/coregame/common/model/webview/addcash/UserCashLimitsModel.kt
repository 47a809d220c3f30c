/*
 * Holds balance, limit and an Int status, all defaulting to zero, plus an optional OfflineLimit
 * that is null by default.
 */
package com.bralanor.coregame.common.model.webview.addcash

data class UserCashLimitsModel(
    var balance: Double = 0.0,
    var addCashLimit: Double = 0.0,
    var kycStatus: Int = 0,
    var offlineLimit: OfflineLimit? = null
)
