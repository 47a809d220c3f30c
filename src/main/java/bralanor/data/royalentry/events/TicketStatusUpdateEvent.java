/*
 * Empty marker event: its type alone carries the signal, with no data.
 */
package bralanor.data.royalentry.events;

public class TicketStatusUpdateEvent {

}
