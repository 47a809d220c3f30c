/*
 * Field-less marker event; only its type and its fixed toString distinguish it.
 */
package bralanor.data.royalentry.events;

public class UserPurchasedTicketEvent {

    @Override
    public String toString() {
        return "UserPurchasedTicketEvent{}";
    }

}
