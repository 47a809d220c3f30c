/*
 * Declares the two sides of the Royal Entry data layer. The cloud side has methods that send
 * requests and return nothing. The local side stores the JSON messages that come back and serves
 * the stored tickets and availability.
 */
package bralanor.data.royalentry.repository.datasource;

import bralanor.data.royalentry.entity.PurchaseDataEntity;
import bralanor.data.royalentry.entity.RoyalEntryTicketEntity;

import io.reactivex.Observable;

import java.util.List;

public interface RoyalEntryDataStore {

    interface cloud{
        void getUserPurchasedTickets();
        void purchaseTicket(String geoLocationState, String ticketId, boolean isInstallment);
        void reserveTicket(String geoLocationState, String ticketId);
        void unreserveTicket(String ticketId);
        void cashLimitAndBalance();
        void fetchRoyalEntryAvailability();
    }

    interface local{
        void saveRoyalEntryTickets(String message);
        void savePurchaseTickets(String msg);
        void updateRoyalEntryTickets(String message);
        void updatePurchaseTicketStatus(String message);
        void saveRoyalEntryAvailablitity(boolean bit);
        /**
         * Stored data is read back through these Observables and plain getters, not as return
         * values of the cloud calls.
         */
        Observable<List<PurchaseDataEntity>> purchasedTickets();
        Observable<List<RoyalEntryTicketEntity>> royalEntryTickets();
        boolean royalEntryAvailability();
        /**
         * Maps a tournament id to the id of a stored ticket.
         */
        String fetchTicketId(String tournamentId);
    }
}
