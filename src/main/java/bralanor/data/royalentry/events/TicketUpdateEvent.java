/*
 * Field-less marker event whose only behavior is a fixed toString.
 */
package bralanor.data.royalentry.events;

public class TicketUpdateEvent {

    @Override
    public String toString() {
        return "TicketUpdateEvent{}";
    }

}
