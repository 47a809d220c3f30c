package com.bralanor.pgpayment.model.juspay

import tk.c_2

/**
 * amount is the only non-nullable field, so every instance needs a value for it. Each property
 * name matches its annotation string, including the mixed spellings addcashOrigin and
 * selected_card_network; a rename must keep both in step.
 */
data class PaymentData(

    @c_2("addCashSourceId")
    val addCashSourceId: String?,

    @c_2("addCashSource")
    val addCashSource: String?,

    @c_2("addCashToken")
    val addCashToken: String?,

    @c_2("tknflg")
    val tknflg: Boolean?,

    @c_2("addcashOrigin")
    val addcashOrigin: String?,

    @c_2("depositType")
    val depositType: Int?,

    @c_2("amount")
    val amount: Int,

    @c_2("requestType")
    val requestType: Int?,

    @c_2("gatewayName")
    val gatewayName: String?,

    @c_2("paymentOption")
    val paymentOption: String?,

    @c_2("paymentType")
    val paymentType: String?,

    @c_2("processorBankCode")
    val processorBankCode: String?,

    @c_2("card")
    val card: Card?,

    @c_2("promotionCode")
    val promotionCode: String?,

    @c_2("bonusAmount")
    val bonusAmount: Int?,

    @c_2("selected_card_network")
    val selected_card_network: String?,

    @c_2("selected_card_issuing_bank")
    val selected_card_issuing_bank: String?,

    @c_2("paj2AbPath")
    val paj2AbPath: Int?,

    @c_2("initPaymentHttpRequestData")
    val initPaymentHttpRequestData: InitPaymentHttpRequestData?
)
