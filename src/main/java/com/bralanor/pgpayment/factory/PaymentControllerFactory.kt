/*
 * Maps a gateway name string to a payment controller, giving each one the current activity inside
 * a new WeakReference together with the shared payment config.
 */
package com.bralanor.pgpayment.factory

import android.app.Activity
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.bralanor.pgpayment.sdk.PaymentController
import com.bralanor.pgpayment.sdk.cashfree.UpiCashfreeController
import com.bralanor.pgpayment.sdk.juspay.JuspayPaymentController
import com.bralanor.pgpayment.sdk.juspay.UpiJuspayController
import com.bralanor.pgpayment.sdk.phonepe.UpiPhonePeController
import com.bralanor.pgpayment.sdk.razorpay.UpiRazorpayController
import com.bralanor.pgpayment.sdk.wallet.PaytmWalletController
import java.lang.ref.WeakReference

interface PaymentControllerFactory {

    companion object {
        /**
         * Matching is exact and case-sensitive, so "Juspay" builds UpiJuspayController,
         * "juspay_agg" builds JuspayPaymentController, and "juspay" matches nothing. Any other
         * name, including an empty string, throws a plain Exception rather than returning a
         * default controller.
         */
        fun create(controllerName: String, paymentConfig: PaymentConfig, activity: Activity): PaymentController = when (controllerName) {
            "Juspay" -> UpiJuspayController(WeakReference(activity), paymentConfig)
            "Gocashfree" -> UpiCashfreeController(WeakReference(activity), paymentConfig)
            "Razorpay" -> UpiRazorpayController(WeakReference(activity), paymentConfig)
            "Phonepe" -> UpiPhonePeController(WeakReference(activity), paymentConfig)
            "PAYTMWALLETAD" -> PaytmWalletController(WeakReference(activity), paymentConfig)
            "juspay_agg" -> JuspayPaymentController(WeakReference(activity), paymentConfig)
            else -> throw Exception("Incorrect option provided $controllerName.")
        }
    }

}
