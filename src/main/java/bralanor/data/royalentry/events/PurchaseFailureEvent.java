/*
 * Failure event for a ticket purchase. Both constructors pass everything to FailureEvent, whose
 * getters and toString supply the values.
 */
package bralanor.data.royalentry.events;

public class PurchaseFailureEvent extends FailureEvent {

    private String mTicketId = "";
    private String mErrorCode = "-1";

    public PurchaseFailureEvent(String errorMessage) {
        super(errorMessage);
    }

    public PurchaseFailureEvent(String errorMessage, String errorCode, String pTicketID) {
        super(errorMessage, errorCode, pTicketID);
    }

    @Override
    public String toString() {
        return "PurchaseFailureEvent{} " + super.toString();
    }

}
