/*
 * Wraps one repository query: the repository passed to the constructor is kept and asked for its
 * purchased tickets on each call.
 */
package bralanor.domain.royalentry.usecases;

import bralanor.domain.royalentry.PurchasedTicket;
import bralanor.domain.royalentry.RoyalEntryRepository;

import io.reactivex.Observable;

import java.util.List;

public class FetchPurchaseTickets {

    private static String TAG = FetchPurchaseTickets.class.getSimpleName();

    private RoyalEntryRepository mRoyalEntryRepository;
    public FetchPurchaseTickets(RoyalEntryRepository royalEntryRepository) {
        this.mRoyalEntryRepository = royalEntryRepository;
    }

    /**
     * Adds no mapping or scheduling; subscribers get exactly the stream that purchasedTickets
     * returns.
     */
    public Observable<List<PurchasedTicket>> fetchPurchaseTickets() {
        return mRoyalEntryRepository.purchasedTickets();
    }
}
