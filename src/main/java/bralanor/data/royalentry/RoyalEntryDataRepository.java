/*
 * Bridges the royal entry domain repository to two data stores. Reads of tickets, purchases,
 * availability and ticket ids go to the disk store and are mapped into domain models, while
 * purchase, reserve, unreserve, availability and balance requests are sent to the cloud store and
 * return nothing to the caller. Cloud results are not handed back directly: the cloud
 * purchased-tickets path waits for a UserPurchasedTicketEvent on the shared RxBus and then
 * re-reads the disk store. The mappers are injected, and both stores are created in the
 * constructor.
 */
package bralanor.data.royalentry;

import android.util.Log;

import bralanor.data.RxBus;
import bralanor.data.royalentry.entity.PurchaseDataEntity;
import bralanor.data.royalentry.entity.RoyalEntryTicketEntity;
import bralanor.data.royalentry.entity.mapper.PurchaseTicketsMapper;
import bralanor.data.royalentry.entity.mapper.RoyalTicketsMapper;
import bralanor.data.royalentry.events.UserPurchasedTicketEvent;
import bralanor.data.royalentry.repository.datasource.RoyalEntryCloudDataStore;
import bralanor.data.royalentry.repository.datasource.RoyalEntryDataStore;
import bralanor.data.royalentry.repository.datasource.RoyalEntryDiskDataStore;
import bralanor.domain.royalentry.PurchasedTicket;
import bralanor.domain.royalentry.RoyalEntryRepository;
import bralanor.domain.royalentry.RoyalEntryTicket;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements {@link RoyalEntryRepository} defined in domain layer.
 */
public class RoyalEntryDataRepository implements RoyalEntryRepository {
    private static final String TAG = RoyalEntryDataRepository.class.getSimpleName();
    private final PurchaseTicketsMapper mPurchaseTicketsMapper;
    private final RoyalTicketsMapper mRoyalTicketsMapper;
    /**
     * Local store, the source for every read method in this class.
     */
    private RoyalEntryDataStore.local mRoyalEntryDataStore;
    /**
     * Cloud store, the target of every request method here that returns void; none of them gives a
     * result to the caller.
     */
    private RoyalEntryDataStore.cloud mRoyalEntryCloudDataStore;

    /**
     * Builds a new repository with fresh mappers on each call; no instance is cached.
     */
    public static RoyalEntryDataRepository getInstance() {
        return new RoyalEntryDataRepository(new PurchaseTicketsMapper(), new RoyalTicketsMapper());
    }

    public RoyalEntryDataRepository(PurchaseTicketsMapper purchaseTicketsMapper,
                                    RoyalTicketsMapper royalTicketsMapper) {
        mPurchaseTicketsMapper = purchaseTicketsMapper;
        mRoyalTicketsMapper = royalTicketsMapper;
        mRoyalEntryDataStore = new RoyalEntryDiskDataStore();
        // createCloudStore runs while this field is still null, so here it always yields a new
        // RoyalEntryCloudDataStore.
        mRoyalEntryCloudDataStore = createCloudStore();

    }


    /**
     * Returns the current cloud store if one is set, otherwise a new one; it does not assign the
     * field itself.
     */
    public RoyalEntryDataStore.cloud createCloudStore() {
        if (mRoyalEntryCloudDataStore == null) {
            return new RoyalEntryCloudDataStore();
        }

        return mRoyalEntryCloudDataStore;

    }

    @Override
    public Observable<List<PurchasedTicket>> cloudPurchasedTickets() {
        // Delegates to the bus-driven path, so this stream emits only when the RxBus emits.
        return fetchPurchasedTicketsFromCloud();
    }

    @Override
    public Observable<List<PurchasedTicket>> purchasedTickets() {
        // Reads purchases from disk and converts each emitted entity list into domain tickets.
        return mRoyalEntryDataStore.purchasedTickets()
                .map(new Function<List<PurchaseDataEntity>, List<PurchasedTicket>>() {
                    @Override
                    public List<PurchasedTicket> apply(List<PurchaseDataEntity> purchaseDataEntities) throws Exception {
                        return mPurchaseTicketsMapper.transformFromEntityList(purchaseDataEntities);
                    }
                });
    }

    @Override
    public Observable<List<RoyalEntryTicket>> royalTickets() {
        // Same pattern for offered tickets, using the royal ticket mapper instead.
        return mRoyalEntryDataStore.royalEntryTickets()
                .map(new Function<List<RoyalEntryTicketEntity>, List<RoyalEntryTicket>>() {
                    @Override
                    public List<RoyalEntryTicket> apply(List<RoyalEntryTicketEntity> royalEntryTicketEntities) throws Exception {
                        return mRoyalTicketsMapper.transformFromEntityList(royalEntryTicketEntities);
                    }
                });
    }

    @Override
    public void purchaseTicket(String geoLocationState, String ticketId, boolean isInstallment) {
        mRoyalEntryCloudDataStore.purchaseTicket(geoLocationState, ticketId, isInstallment);
    }

    @Override
    public void fetchRoyalEntryAvailability() {
        mRoyalEntryCloudDataStore.fetchRoyalEntryAvailability();
    }

    @Override
    public void reserveTicket(String geoLocationState, String ticketId) {
        (mRoyalEntryCloudDataStore).reserveTicket(geoLocationState, ticketId);
    }

    @Override
    public void unreserveTicket(String ticketId) {
        (mRoyalEntryCloudDataStore).unreserveTicket(ticketId);
    }

    @Override
    public void cashLimitAndBalance() {
        (mRoyalEntryCloudDataStore).cashLimitAndBalance();
    }

    /**
     * Sends the cloud request at call time, before anyone subscribes, then returns a stream built
     * on the RxBus. Each bus event yields one result: a UserPurchasedTicketEvent triggers a fresh
     * disk read mapped to domain tickets, and any other event emits an empty list, so subscribers
     * also receive empty lists for unrelated bus traffic.
     */
    private Observable<List<PurchasedTicket>> fetchPurchasedTicketsFromCloud() {

        (mRoyalEntryCloudDataStore).getUserPurchasedTickets();
        return RxBus.getInstance().toObservable().flatMap(
                new Function<Object, ObservableSource<List<PurchasedTicket>>>() {
                    @Override
                    public ObservableSource<List<PurchasedTicket>> apply(Object o) throws Exception {
                        if (o instanceof UserPurchasedTicketEvent) {
                            Log.d(TAG, "Received UserPurchasedTicket Event");
                            return mRoyalEntryDataStore.purchasedTickets()
                                    .map(new Function<List<PurchaseDataEntity>, List<PurchasedTicket>>() {
                                        @Override
                                        public List<PurchasedTicket> apply(List<PurchaseDataEntity> purchaseDataEntities) throws Exception {
                                            return mPurchaseTicketsMapper.transformFromEntityList(purchaseDataEntities);
                                        }
                                    });
                        }
                        List<PurchasedTicket> purchasedTicketList = new ArrayList<>();
                        return Observable.just(purchasedTicketList);
                    }
                }
        );
    }

    @Override
    public boolean checkRoyalEntryAvailability() {
        // Answered synchronously from the disk store, not the cloud.
        return mRoyalEntryDataStore.royalEntryAvailability();
    }

    @Override
    public String fetchTicketId(String tournamentId) {
        // Looks up the ticket for a tournament id in the disk store.
        return mRoyalEntryDataStore.fetchTicketId(tournamentId);
    }
}
