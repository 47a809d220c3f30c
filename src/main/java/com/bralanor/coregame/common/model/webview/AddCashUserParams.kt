/*
 * Pairs a numeric user id with a phone number; both are mutable.
 */
package com.bralanor.coregame.common.model.webview

data class AddCashUserParams(
    var userId: Long,
    var phoneNo: String
)
