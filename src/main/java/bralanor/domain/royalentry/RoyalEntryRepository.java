/*
 * Declares the royal-entry operations; most return nothing or a plain value, while the three
 * ticket listings come back as RxJava Observables of lists.
 */
package bralanor.domain.royalentry;

import io.reactivex.Observable;

import java.util.List;

public interface RoyalEntryRepository {


  boolean checkRoyalEntryAvailability();


  /**
   * The ids arrive as Strings, and the purchase returns no result to the caller.
   */
  void purchaseTicket(String tournamentIdIntegerString, String ticketIdIntegerString, boolean isInstallments);

  Observable<List<RoyalEntryTicket>> royalTickets();

  Observable<List<PurchasedTicket>> cloudPurchasedTickets();

  void fetchRoyalEntryAvailability();

  String fetchTicketId(String tournamentId);

  void reserveTicket(String tournamentId, String ticketId);

  void unreserveTicket(String ticketId);

  void cashLimitAndBalance();

  Observable<List<PurchasedTicket>> purchasedTickets();

}
