/*
 * Triggers the repository's cash limit and balance call. The method returns nothing, so results
 * must be observed elsewhere.
 */
package bralanor.domain.royalentry.usecases;

import bralanor.domain.royalentry.RoyalEntryRepository;

public class FetchUserCashLimits {

    private RoyalEntryRepository mRoyalEntryRepository;

    public FetchUserCashLimits(RoyalEntryRepository royalEntryRepository) {
        this.mRoyalEntryRepository = royalEntryRepository;
    }

    /**
     * Delegates to cashLimitAndBalance; no value comes back to the caller.
     */
    public void fetchUserCashLimits() {
        mRoyalEntryRepository.cashLimitAndBalance();
    }
}
