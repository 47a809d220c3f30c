/*
 * Pairs a numeric user id with a phone number stored as text.
 */
package com.bralanor.coregame.common.utility.webview.data

data class AddCashUserParams(
    var userId: Long,
    var phoneNo: String
)
