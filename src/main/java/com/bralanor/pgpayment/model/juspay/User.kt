/*
 * Holds an optional numeric user id, which is null when omitted.
 */
package com.bralanor.pgpayment.model.juspay

data class User(val userId: Int? = null) {
}
