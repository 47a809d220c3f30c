/*
 * Gson-mapped record of one ticket a user bought, keeping status, pending amount, reservation end
 * and paid installment count all as raw strings, with setters for building or updating it in code.
 * Identity rests solely on the ticket id.
 */
package bralanor.data.royalentry.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Entity for User purchased Tickets
 */
public class PurchaseDataEntity {
    @SerializedName("ticketId")
    private String mTicketId;

    @SerializedName("ticketStatus")
    private String mTicketStatus;

    /**
     * Kept as text; anything needing a number must parse it.
     */
    @SerializedName("pendAmt")
    private String mPendingAmount;

    @SerializedName("reservationEnd")
    private String mReservationEnd;

    @SerializedName("instPaid")
    private String mNoOfInstallmentsDone;

    public String getTicketId() {
        return mTicketId;
    }

    public String getTicketStatus() {
        return mTicketStatus;
    }

    public String getReservationEnd() {
        return mReservationEnd;
    }

    public String getNoOfInstallmentsDone() {
        return mNoOfInstallmentsDone;
    }

    public String getPendingAmount() {
        return mPendingAmount;
    }

    public void setTicketId(String mTicketId) {
        this.mTicketId = mTicketId;
    }

    public void setTicketStatus(String mTicketStatus) {
        this.mTicketStatus = mTicketStatus;
    }

    public void setReservationEnd(String mReservationEnd) {
        this.mReservationEnd = mReservationEnd;
    }

    public void setPendingAmount(String mPendingAmount) {
        this.mPendingAmount = mPendingAmount;
    }

    public void setNoOfInstallmentsDone(String mNoOfInstallmentsDone) {
        this.mNoOfInstallmentsDone = mNoOfInstallmentsDone;
    }

    /**
     * Two entries are equal when their ticket ids match, whatever their status or amounts; for
     * example, id "A" pending and id "A" paid are equal, so a set keeps only the first. mTicketId
     * must be non-null on this side, since equals is called on it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PurchaseDataEntity that = (PurchaseDataEntity) o;

        return mTicketId.equals(that.mTicketId);
    }

    @Override
    public int hashCode() {
        return mTicketId.hashCode();
    }

    @Override
    public String toString() {
        return "PurchaseDataEntity{" +
                "mTicketId='" + mTicketId + '\'' +
                ", mTicketStatus='" + mTicketStatus + '\'' +
                ", mPendingAmount='" + mPendingAmount + '\'' +
                ", mReservationEnd='" + mReservationEnd + '\'' +
                ", mNoOfInstallmentsDone='" + mNoOfInstallmentsDone + '\'' +
                '}';
    }
}
