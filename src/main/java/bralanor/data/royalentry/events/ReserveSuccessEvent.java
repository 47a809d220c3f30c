/*
 * Success event for a reservation, carrying only the ticket id held by SuccessEvent.
 */
package bralanor.data.royalentry.events;

public class ReserveSuccessEvent extends SuccessEvent {

    public ReserveSuccessEvent(String ticketId) {
        super(ticketId);

    }

    @Override
    public String toString() {
        return "ReserveSuccessEvent{} " + super.toString();
    }

}
