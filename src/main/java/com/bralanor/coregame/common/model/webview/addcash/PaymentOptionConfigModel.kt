/*
 * Describes one payment option as nullable strings, flags, an ordered list and a count, all
 * defaulting to null, false or zero.
 */
package com.bralanor.coregame.common.model.webview.addcash

data class PaymentOptionConfigModel(
    var key: String? = null,
    var displayName: String? = null,
    var checkForShowTile: Boolean = false,
    var showTileCount: Int = 0,
    var isSelectMenuRequired: Boolean = false,
    var defaultSelected: String? = null,
    var orderPresent: Boolean = false,
    var order: List<String>? = null,
    var selectName: String? = null
)
