/*
 * Failure event for a reservation. It adds nothing to FailureEvent beyond its type and toString
 * prefix.
 */
package bralanor.data.royalentry.events;

public class ReserveFailureEvent extends FailureEvent {

    public ReserveFailureEvent(String errorMessage) {
        super(errorMessage);
    }

    public ReserveFailureEvent(String errorMessage, String errorCode, String pTicketID) {
        super(errorMessage, errorCode, pTicketID);
    }

    @Override
    public String toString() {
        return "ReserveFailureEvent{} " + super.toString();
    }
}
