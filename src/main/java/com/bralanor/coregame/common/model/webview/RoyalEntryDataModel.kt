/*
 * Mutable holder for a ticket's id, amount and payable amount, plus its installment and offline
 * flags.
 */
package com.bralanor.coregame.common.model.webview

data class RoyalEntryDataModel(
        var ticketId: String,
        var ticketAmount: Int,
        var isInstallment: Boolean,
        var isOffline: Boolean,
        var payableAmount: Int
)
