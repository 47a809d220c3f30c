/*
 * Wraps one repository query: the constructor stores the given repository and
 * fetchCloudPurchaseTickets forwards to its cloudPurchasedTickets method.
 */
package bralanor.domain.royalentry.usecases;

import bralanor.domain.royalentry.PurchasedTicket;
import bralanor.domain.royalentry.RoyalEntryRepository;

import io.reactivex.Observable;

import java.util.List;

public class FetchCloudPurchaseTicketsUsecase {

    private static String TAG = FetchCloudPurchaseTicketsUsecase.class.getSimpleName();

    private RoyalEntryRepository mRoyalEntryRepository;

    public FetchCloudPurchaseTicketsUsecase(RoyalEntryRepository royalEntryRepository) {
        this.mRoyalEntryRepository = royalEntryRepository;
    }

    /**
     * Hands back the repository's observable unchanged, so threading, caching and errors all come
     * from the repository.
     */
    public Observable<List<PurchasedTicket>> fetchCloudPurchaseTickets() {
        return mRoyalEntryRepository.cloudPurchasedTickets();
    }
}
