/*
 * Starts the repository's availability fetch. The method returns nothing, so any result must be
 * read back through the repository, for example with IsRoyalEntryAvailableUseCase.
 */
package bralanor.domain.royalentry.usecases;

import bralanor.domain.royalentry.RoyalEntryRepository;

public class FetchRoyalEntryAvailabilityUsecase {

    private RoyalEntryRepository mRoyalEntryRepository;

    public FetchRoyalEntryAvailabilityUsecase(RoyalEntryRepository royalEntryRepository) {
        mRoyalEntryRepository = royalEntryRepository;
    }

    /**
     * Fires the fetch and returns at once with no result.
     */
    public void fetchRoyalEntryAvailability() {
        mRoyalEntryRepository.fetchRoyalEntryAvailability();
    }
}
