/*
 * Data class pairing a mutable Boolean with a mutable String, both required at construction.
 */
package com.bralanor.coregame.common.pc

data class PCSecurityBotsModel(
    var valid: Boolean,
    var action: String
)
