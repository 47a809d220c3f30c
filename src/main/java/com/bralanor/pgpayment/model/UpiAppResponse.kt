/*
 * Holds the user's UPI app list and a nullable flag that defaults to true.
 */
package com.bralanor.pgpayment.model

data class UpiAppResponse(
        var userInstalledAppsList: List<UpiAppEntity>,
        var shouldShowNewUpi: Boolean? = true,
)
