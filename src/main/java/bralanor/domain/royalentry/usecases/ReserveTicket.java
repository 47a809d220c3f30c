/*
 * Forwards a ticket reservation for the given geo and ticket id to the repository's reserveTicket
 * method.
 */
package bralanor.domain.royalentry.usecases;

import bralanor.domain.royalentry.RoyalEntryRepository;

public class ReserveTicket {

    private RoyalEntryRepository mRoyalEntryRepository;

    public ReserveTicket(RoyalEntryRepository royalEntryRepository) {
        this.mRoyalEntryRepository = royalEntryRepository;
    }

    /**
     * Passes both arguments through unchanged and returns nothing.
     */
    public void reserveTicket(String geo, String ticketId) {
        mRoyalEntryRepository.reserveTicket(geo, ticketId);
    }

}
