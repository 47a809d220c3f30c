/*
 * Holds the balances, user id, info message and promo cash details that getBalance returns.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.pc.pokerWebView

data class GetBalance(
    val balanceApplicable: Double = 200.00,
    val message: Message?,
    val totalBalance: Double = 500.00,
    val userId: Int,
    var promoCashDetails: PromoCashDetails? = null
)
