/*
 * Carries a deposit's first-deposit flag and its amount, kept as text.
 */
package com.bralanor.coregame.common.utility.webview.data

data class AddCashBranchEventData(
    val isFirstDeposit: Boolean,
    val depositAmount: String
)
