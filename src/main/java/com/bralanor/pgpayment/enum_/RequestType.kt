/*
 * Names eight request kinds: SDK setup, UPI app lists, payment, cancellation, gateway capabilities
 * and wallets.
 */
package com.bralanor.pgpayment.enum_

enum class RequestType {
    INIT_SDK,
    START_FETCHING_UPI_APPS,
    RETURN_UPI_APPS,
    INITIATE_PAYMENT,
    CANCEL_PAYMENT,
    GATEWAY_CAPABILITIES,
    UPI_RESPONSE_BUNDLE,
    INITIALIZE_WALLETS
}
