/*
 * Looks up the ticket id for a tournament id by delegating to the repository's fetchTicketId.
 */
package bralanor.domain.royalentry.usecases;

import bralanor.domain.royalentry.RoyalEntryRepository;

public class FetchTicketIDForTournamentIDUseCase {

    private RoyalEntryRepository mRoyalEntryRepository;

    public FetchTicketIDForTournamentIDUseCase(RoyalEntryRepository royalEntryRepository) {
        mRoyalEntryRepository = royalEntryRepository;
    }

    /**
     * Runs synchronously on the caller's thread. The returned value, including any null or empty
     * case, is decided entirely by the repository.
     */
    public String fetchTicketId(String tournamentId) {
        return mRoyalEntryRepository.fetchTicketId(tournamentId);
    }
}
