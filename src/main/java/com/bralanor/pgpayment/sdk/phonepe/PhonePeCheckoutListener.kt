/*
 * Declares the callback that receives the PhonePe checkout result bundle.
 */
package com.bralanor.pgpayment.sdk.phonepe

import android.os.Bundle

interface PhonePeCheckoutListener {
    fun onPhonePeCheckoutResponse(bundle: Bundle?)
}
