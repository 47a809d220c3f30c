/*
 * Answers whether entry is currently available by asking the repository synchronously for its
 * availability flag.
 */
package bralanor.domain.royalentry.usecases;

import bralanor.domain.royalentry.RoyalEntryRepository;

public class IsRoyalEntryAvailableUseCase {

    private  RoyalEntryRepository mRoyalEntryRepository;

    public IsRoyalEntryAvailableUseCase(RoyalEntryRepository royalEntryRepository) {
        this.mRoyalEntryRepository =royalEntryRepository;
    }

    /**
     * Reflects whatever state the repository holds at the moment of the call, possibly set by an
     * earlier fetchRoyalEntryAvailability.
     */
    public boolean checkRoyalEntryIsAvailable() {
        return  mRoyalEntryRepository.checkRoyalEntryAvailability();

    }
}
