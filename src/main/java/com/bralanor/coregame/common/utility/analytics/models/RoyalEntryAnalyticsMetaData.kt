/*
 * Royal-entry payment event payload that extends the base fields with amount, installment, error,
 * ticket and tournament details. Every added field is nullable and starts null until set.
 */
package com.bralanor.coregame.common.utility.analytics.models

import com.google.gson.annotations.SerializedName

class RoyalEntryAnalyticsMetaData : AnalyticsMetadata() {
    /**
     * Kept as a String, while the installment amount at amount_to_be_paid is an Int.
     */
    @SerializedName(value = "amount") var amount : String? = null

    @SerializedName(value = "selected_installment_count") var selectedNumberOfInstallments : Int? = null

    @SerializedName(value = "installment_available") var isInstallmentAvailable : Boolean? = null

    @SerializedName(value = "full_amount_paid") var isFullAmountPaid : Boolean? = null

    @SerializedName(value = "is_installment") var isInstallment : Boolean? = null

    @SerializedName(value = "installment_paid_count") var installmentsPaid : Int? = null

    @SerializedName(value = "installment_no") var installmentNumber : Int? = null

    /**
     * The JSON key "start_of_the_installment" differs from the property name, so search by key
     * when matching it to reports.
     */
    @SerializedName(value = "start_of_the_installment") var currentInstallmentNumber : Int? = null

    @SerializedName(value = "amount_to_be_paid") var totalSelectedInstallmentAmount : Int? = null

    @SerializedName(value = "error_code") var errorCode : Int? = null

    @SerializedName(value = "ticket_id") var ticketId : Int? = null

    @SerializedName(value = "tournament_count") var tournamentCount : Int? = null

}
