/*
 * Pairs a UPI app name with its package name; equality compares both fields.
 */
package com.bralanor.pgpayment.model

data class UpiAppEntity(
    var name: String,
    var packageName: String
)
