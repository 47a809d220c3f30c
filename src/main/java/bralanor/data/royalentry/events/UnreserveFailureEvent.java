/*
 * Failure event for an unreserve request. Both the message-only and the full constructor defer to
 * FailureEvent for storage and defaults.
 */
package bralanor.data.royalentry.events;

public class UnreserveFailureEvent extends FailureEvent {

    public UnreserveFailureEvent(String errorMessage) {
        super(errorMessage);
    }

    public UnreserveFailureEvent(String errorMessage, String errorCode, String pTicketID) {
        super(errorMessage, errorCode, pTicketID);
    }

    @Override
    public String toString() {
        return "UnreserveFailureEvent{} " + super.toString();
    }
}
