/*
 * Declares one callback through which implementers receive a checkout result as an Android Bundle.
 */
package com.bralanor.pgpayment.model.juspay

import android.os.Bundle

interface JuspayCheckoutListener {
    fun onJuspayCheckoutResponse(resultBundle: Bundle)
}
