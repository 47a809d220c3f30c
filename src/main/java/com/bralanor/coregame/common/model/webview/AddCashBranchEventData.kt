/*
 * Carries a first-deposit flag together with the deposit amount, which is kept as text.
 */
package com.bralanor.coregame.common.model.webview

data class AddCashBranchEventData(
    val isFirstDeposit: Boolean,
    val depositAmount: String
)
