/*
 * Declares the network operations the payment module calls, in two groups: initPay methods that
 * start a payment and processPayment methods that submit a provider-specific request. Each returns
 * a cold RxJava 2 Observable emitting one parsed reply. Initiate replies are typed per provider,
 * while every process reply is a generic JsonObject.
 */
package com.bralanor.pgpayment.network

import com.bralanor.pgpayment.model.cashfree.CFInitpayResponse
import com.bralanor.pgpayment.model.cashfree.CFProcessPaymentRequest
import com.bralanor.pgpayment.model.juspay.JuspayInitPayResponse
import com.bralanor.pgpayment.model.juspay.JuspayProcessPaymentRequest
import com.bralanor.pgpayment.model.juspay.JuspaySdkProcessPaymentRequest
import com.bralanor.pgpayment.model.phonepe.PhonePeInitPayResponse
import com.bralanor.pgpayment.model.phonepe.PhonePeProcessPaymentRequest
import com.bralanor.pgpayment.model.razorpay.RPInitpayResponse
import com.bralanor.pgpayment.model.razorpay.RPProcessPaymentRequest
import com.google.gson.JsonObject
import io.reactivex.Observable

/**
 * The first three initPay methods name the body parameter pmData while the implementation uses
 * paymentMethod. Kotlin resolves named arguments against the declared type, so callers holding
 * this interface must write pmData.
 */
internal interface PaymentNetworkInterface {
    fun initPayCF(
        iistr: String?,
        iiid: String?,
        pmData: String?,
        userAgent: String?
    ): Observable<CFInitpayResponse>

    fun initPayJuspayUPI(
        iistr: String?,
        iiid: String?,
        pmData: String?,
        userAgent: String?,
    ): Observable<JuspayInitPayResponse>

    fun initPayPhonePe(
        iistr: String?,
        iiid: String?,
        pmData: String?,
        userAgent: String?
    ): Observable<PhonePeInitPayResponse>

    fun initPayRP(
        iistr: String?,
        iiid: String?,
        paymentMethod: String?,
        userAgent: String?
    ): Observable<RPInitpayResponse>

    /**
     * The two initiation arguments become header values, and widgetSource becomes a query
     * parameter.
     */
    fun processPaymentCF(
        initiationPoint: String?,
        initiationUuid: String?,
        widgetSource: String?,
        request: CFProcessPaymentRequest?
    ): Observable<JsonObject>

    fun processPaymentJuspaySdk(
        initiationPoint: String?,
        initiationUuid: String?,
        widgetSource: String?,
        request: JuspaySdkProcessPaymentRequest?
    ): Observable<JsonObject>

    fun processPaymentJuspayUPI(
        initiationPoint: String?,
        initiationUuid: String?,
        widgetSource: String?,
        request: JuspayProcessPaymentRequest?
    ): Observable<JsonObject>

    fun processPaymentPhonePe(
        initiationPoint: String?,
        initiationUuid: String?,
        widgetSource: String?,
        request: PhonePeProcessPaymentRequest?
    ): Observable<JsonObject>

    fun processPaymentRP(
        initiationPoint: String?,
        initiationUuid: String?,
        widgetSource: String?,
        request: RPProcessPaymentRequest?
    ): Observable<JsonObject>
}
