/*
 * Holds a reward item id paired with a promo code.
 */
package com.bralanor.coregame.common.model.webview

data class RewardStoreModel(
    var itemId: String,
    var promoCode: String
)
