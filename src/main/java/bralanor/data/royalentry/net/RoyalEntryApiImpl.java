/*
 * Passes each incoming Royal Entry message on unchanged to the local data store, so JSON parsing
 * and storage both happen there. saveRoyalEntryAvailability is routed to the store's
 * saveRoyalEntryAvailablitity.
 */
package bralanor.data.royalentry.net;

import bralanor.data.royalentry.repository.datasource.RoyalEntryDataStore;

public class RoyalEntryApiImpl implements RoyalEntryApi {

    /**
     * Receives every call made on this class. It must be non-null, since no method checks it
     * before use.
     */
    private final RoyalEntryDataStore.local royalEntryDataStore;

    public RoyalEntryApiImpl(RoyalEntryDataStore.local royalEntryDataStore) {
        this.royalEntryDataStore = royalEntryDataStore;
    }

    @Override
    public void saveRoyalEntryTickets(String msg) {
        royalEntryDataStore.saveRoyalEntryTickets(msg);
    }

    @Override
    public void savePurchaseTickets(String msg) {
        royalEntryDataStore.savePurchaseTickets(msg);
    }

    @Override
    public void updateRoyalEntryTickets(String msg) {
        royalEntryDataStore.updateRoyalEntryTickets(msg);
    }

    @Override
    public void updatePurchaseTicketStatus(String msg) {
        royalEntryDataStore.updatePurchaseTicketStatus(msg);
    }

    @Override
    public void saveRoyalEntryAvailability(boolean bit){
        royalEntryDataStore.saveRoyalEntryAvailablitity(bit);
    }
}
