/*
 * Entry points that take Royal Entry message text and the availability flag, and hand them on for
 * storage.
 */
package bralanor.data.royalentry.net;

public interface RoyalEntryApi {
    void saveRoyalEntryTickets(String msg);
    void savePurchaseTickets(String msg);
    void updateRoyalEntryTickets(String msg);
    void updatePurchaseTicketStatus(String msg);
    void saveRoyalEntryAvailability(boolean bit);

}
