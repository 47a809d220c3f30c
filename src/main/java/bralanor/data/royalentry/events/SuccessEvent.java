/*
 * Base success event holding the ticket id it refers to. Subclasses call this constructor and
 * prefix toString with their own name.
 */
package bralanor.data.royalentry.events;

public class SuccessEvent {

    private String mTicketId;

    public SuccessEvent(String ticketId) {
        this.mTicketId = ticketId;
    }

    @Override
    public String toString() {
        return "SuccessEvent{" +
                "mTicketId='" + mTicketId + '\'' +
                '}';
    }

    public String getTicketId() {
        return mTicketId;
    }

}
