/*
 * Exposes the repository's ticket list as an observable. The constructor stores the repository,
 * and every fetch call is forwarded to royalTickets.
 */
package bralanor.domain.royalentry.usecases;

import bralanor.domain.royalentry.RoyalEntryRepository;
import bralanor.domain.royalentry.RoyalEntryTicket;

import io.reactivex.Observable;

import java.util.List;

public class FetchRoyalEntryTickets {

    private RoyalEntryRepository mRoyalEntryRepository;

    public FetchRoyalEntryTickets(RoyalEntryRepository royalEntryRepository) {
        this.mRoyalEntryRepository = royalEntryRepository;
    }

    /**
     * Returns the repository's stream directly, with no transformation.
     */
    public Observable<List<RoyalEntryTicket>> fetchRoyalEntryTickets() {
        return mRoyalEntryRepository.royalTickets();
    }
}
