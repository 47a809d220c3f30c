/*
 * Success event for an unreserve request, carrying the ticket id kept by SuccessEvent.
 */
package bralanor.data.royalentry.events;

public class UnreserveSuccessEvent extends SuccessEvent {

    public UnreserveSuccessEvent(String ticketId) {
        super(ticketId);

    }

    @Override
    public String toString() {
        return "UnreserveSuccessEvent{} " + super.toString();
    }

}
