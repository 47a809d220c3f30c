/*
 * Forwards a ticket purchase, with geo, ticket id and installment flag, straight to the
 * repository's purchaseTicket method.
 */
package bralanor.domain.royalentry.usecases;

import bralanor.domain.royalentry.RoyalEntryRepository;

public class PurchaseTicket {
    private RoyalEntryRepository mRoyalEntryRepository;

    public PurchaseTicket(RoyalEntryRepository royalEntryRepository) {
        this.mRoyalEntryRepository = royalEntryRepository;
    }

    /**
     * Returns nothing, so the outcome of the purchase has to be observed through the repository.
     */
    public void purchaseTicket(String geo, String ticketId, boolean isInstallment) {
        mRoyalEntryRepository.purchaseTicket(geo, ticketId, isInstallment);
    }

}
