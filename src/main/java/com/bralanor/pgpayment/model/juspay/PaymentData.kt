/*
 * Maps an add-cash payment to and from JSON through Gson. Each @SerializedName repeats its
 * property's name, so keys such as selected_card_network and tknflg stay fixed even if a property
 * is renamed. It nests Card and InitPaymentHttpRequestData objects.
 */
package com.bralanor.pgpayment.model.juspay

import com.google.gson.annotations.SerializedName

/**
 * amount is the only non-nullable property. Gson fills fields without calling this constructor, so
 * a missing amount key is not rejected and reads as 0.
 */
data class PaymentData(

    @SerializedName("addCashSourceId")
    val addCashSourceId: String?,

    @SerializedName("addCashSource")
    val addCashSource: String?,

    @SerializedName("addCashToken")
    val addCashToken: String?,

    @SerializedName("tknflg")
    val tknflg: Boolean?,

    @SerializedName("addcashOrigin")
    val addcashOrigin: String?,

    @SerializedName("depositType")
    val depositType: Int?,

    @SerializedName("amount")
    val amount: Int,

    @SerializedName("requestType")
    val requestType: Int?,

    @SerializedName("gatewayName")
    val gatewayName: String?,

    @SerializedName("paymentOption")
    val paymentOption: String?,

    @SerializedName("paymentType")
    val paymentType: String?,

    @SerializedName("processorBankCode")
    val processorBankCode: String?,

    @SerializedName("card")
    val card: Card?,

    @SerializedName("promotionCode")
    val promotionCode: String?,

    @SerializedName("bonusAmount")
    val bonusAmount: Int?,

    @SerializedName("selected_card_network")
    val selected_card_network: String?,

    @SerializedName("selected_card_issuing_bank")
    val selected_card_issuing_bank: String?,

    @SerializedName("paj2AbPath")
    val paj2AbPath: Int?,

    @SerializedName("initPaymentHttpRequestData")
    val initPaymentHttpRequestData: InitPaymentHttpRequestData?
)
