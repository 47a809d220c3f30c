/*
 * Carries royal-entry ticket and installment-payment analytics as an AnalyticsMetadata subtype,
 * filled through setters and serialized by Gson under the annotated keys.
 */
package bralanor.utils;

import com.google.gson.annotations.SerializedName;

public class RoyalEntryAnalyticsMetaData extends AnalyticsMetadata {

    /**
     * Fields are package-private with boxed types, so code in bralanor.utils can also set them
     * directly. A value never set stays null, which Gson leaves out of its output by default.
     */
    @SerializedName("tournament_count")
    Integer tournamentCount;

    @SerializedName("ticket_id")
    Integer ticketId;

    /**
     * The amount is kept as a String, while the installment total below is an Integer.
     */
    @SerializedName("amount")
    String amount;

    /**
     * Several keys differ from the field names: currentInstallmentNumber is written as
     * start_of_the_installment and totalSelectedInstallmentAmount as amount_to_be_paid, so search
     * by key when matching emitted events.
     */
    @SerializedName("start_of_the_installment")
    Integer currentInstallmentNumber;

    @SerializedName("selected_installment_count")
    Integer selectedNumberOfInstallments;

    @SerializedName("amount_to_be_paid")
    Integer totalSelectedInstallmentAmount;

    @SerializedName("installment_paid_count")
    Integer installmentsPaid;

    @SerializedName("installment_available")
    Boolean isInstallmentAvailable;

    @SerializedName("full_amount_paid")
    Boolean isFullAmountPaid;

    @SerializedName("error_code")
    Integer errorCode;

    @SerializedName("installment_no")
    Integer installmentNumber;

    @SerializedName("is_installment")
    Boolean isInstallment;

    public void setCurrentInstallmentNumber(Integer currentInstallmentNumber) {
        this.currentInstallmentNumber = currentInstallmentNumber;
    }

    public void setSelectedNumberOfInstallments(Integer selectedNumberOfInstallments) {
        this.selectedNumberOfInstallments = selectedNumberOfInstallments;
    }

    public void setTotalSelectedInstallmentAmount(Integer totalSelectedInstallmentAmount) {
        this.totalSelectedInstallmentAmount = totalSelectedInstallmentAmount;
    }

    public void setInstallmentsPaid(Integer installmentsPaid) {
        this.installmentsPaid = installmentsPaid;
    }

    /**
     * The boolean setters drop the is prefix of their fields; for example, setInstallmentAvailable
     * writes isInstallmentAvailable.
     */
    public void setInstallmentAvailable(Boolean installmentAvailable) {
        isInstallmentAvailable = installmentAvailable;
    }

    public void setFullAmountPaid(Boolean fullAmountPaid) {
        isFullAmountPaid = fullAmountPaid;
    }

    public void setTicketId(Integer ticketId) {
        this.ticketId = ticketId;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public void setInstallment(Boolean installment) {
        isInstallment = installment;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setInstallmentNumber(Integer installmentNumber) {
        this.installmentNumber = installmentNumber;
    }

    public void setTournamentCount(Integer tournamentCount) {
        this.tournamentCount = tournamentCount;
    }
}
