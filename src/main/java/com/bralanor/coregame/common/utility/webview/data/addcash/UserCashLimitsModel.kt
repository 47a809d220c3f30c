/*
 * Mutable holder for balance, add-cash limit, KYC status and optional offline limit, with numbers
 * defaulting to zero.
 */
package com.bralanor.coregame.common.utility.webview.data.addcash

import com.bralanor.coregame.common.model.webview.addcash.OfflineLimit

data class UserCashLimitsModel(
    var balance: Double = 0.0,
    var addCashLimit: Double = 0.0,
    var kycStatus: Int = 0,
    var offlineLimit: OfflineLimit? = null
)
