/*
 * Releases a reservation by handing the ticket id to the repository's unreserveTicket method.
 */
package bralanor.domain.royalentry.usecases;

import bralanor.domain.royalentry.RoyalEntryRepository;

public class UnreserveTicket {

    private RoyalEntryRepository mRoyalEntryRepository;

    public UnreserveTicket(RoyalEntryRepository royalEntryRepository) {
        this.mRoyalEntryRepository = royalEntryRepository;
    }

    /**
     * Needs only the ticket id, unlike reserveTicket, which also takes geo.
     */
    public void unreserveTicket(String ticketId) {
        mRoyalEntryRepository.unreserveTicket(ticketId);
    }

}
