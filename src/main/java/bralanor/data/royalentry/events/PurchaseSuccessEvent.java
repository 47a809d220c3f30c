/*
 * Success event for a purchase. It adds the installment flag and the count of installments paid,
 * both as raw strings, to the ticket id held by SuccessEvent.
 */
package bralanor.data.royalentry.events;

public class PurchaseSuccessEvent extends SuccessEvent {

    private String mIsInstallment;
    private String mNoOfInstallmentsPaid;

    @Override
    public String toString() {
        return "PurchaseSuccessEvent{" +
                "mIsInstallment='" + mIsInstallment + '\'' +
                ", mNoOfInstallmentsPaid='" + mNoOfInstallmentsPaid + '\'' +
                "} " + super.toString();
    }

    public PurchaseSuccessEvent(String ticketId, String isInstallment, String noOfInstallmentsPaid) {
        super(ticketId);
        mIsInstallment = isInstallment;
        mNoOfInstallmentsPaid = noOfInstallmentsPaid;
    }

    /**
     * Returns the stored String, not a boolean, despite the "is" prefix.
     */
    public String isInstallment() {
        return mIsInstallment;
    }

    public String getNoOfInstallmentsPaid() {
        return mNoOfInstallmentsPaid;
    }

}
