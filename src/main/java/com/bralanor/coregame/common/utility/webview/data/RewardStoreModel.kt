/*
 * Pairs a reward item id with a promo code, both mutable strings.
 */
package com.bralanor.coregame.common.utility.webview.data

data class RewardStoreModel(
    var itemId: String,
    var promoCode: String)
