/*
 * Stores a purchased ticket's fields as raw strings and converts them when read, turning numeric
 * text into ints and null or empty text into 0. Identity for equals and hashCode is the ticket id
 * alone, so hash-based collections treat two models with the same id as one ticket.
 */
package bralanor.presentation.royalentry.models;

import android.text.TextUtils;

/**
 * Purchased Royal Entry ticket models are used by the UI layer.
 */
public class PurchasedRoyalEntryTicketModel {

    private String mTicketId;
    private String mTicketStatus;
    private String mReservationEndTime;
    private String mInstallmentsPaid;
    private String mPendingAmount;

    /**
     * Leaves every other field null, so the int getters return 0 and getReservationEndTime returns
     * null. An instance built this way equals any full model with the same id.
     */
    public PurchasedRoyalEntryTicketModel(String pTicketId) {
        mTicketId = pTicketId;
    }

    public PurchasedRoyalEntryTicketModel(String pTicketId, String ticketStatus, String reservationEndTime
            , String installmentsPaid, String pendingAmount) {
        this.mTicketId = pTicketId;
        mTicketStatus = ticketStatus;
        mReservationEndTime = reservationEndTime;
        this.mInstallmentsPaid = installmentsPaid;
        mPendingAmount = pendingAmount;
    }

    public String getTicketId() {
        return (mTicketId != null) ? mTicketId : "";
    }

    /**
     * Integer.parseInt throws NumberFormatException for non-integer text such as "2.0". Only null
     * or empty text falls back to 0.
     */
    public int getTicketStatus() {
        return (mTicketStatus != null && !TextUtils.isEmpty(mTicketStatus)) ?
                Integer.parseInt(mTicketStatus): 0;
    }

    public String getReservationEndTime() {
        return mReservationEndTime;
    }

    public int getInstallmentsPaid() {
        return (mInstallmentsPaid != null && !TextUtils.isEmpty(mInstallmentsPaid)) ?
                Integer.parseInt(mInstallmentsPaid) : 0;
    }

    /**
     * Parses the text as a double and rounds it up, so "149.2" gives 150 and "150" stays 150.
     */
    public int getPendingAmount() {
        int pendingAmount = 0;
        if (mPendingAmount != null && !TextUtils.isEmpty(mPendingAmount)) {
            Double tAmount = Double.parseDouble(mPendingAmount);
            pendingAmount = (int) Math.ceil(tAmount);
        }
        return pendingAmount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PurchasedRoyalEntryTicketModel that = (PurchasedRoyalEntryTicketModel) o;
        // mTicketId must be non-null here and in hashCode, or these throw NullPointerException.
        // getTicketId, by contrast, turns null into an empty string.
        return mTicketId.equals(that.mTicketId);
    }

    @Override
    public int hashCode() {
        return mTicketId.hashCode();
    }
}
