/*
 * Drives the royal entry ticket screen. It loads the available tickets and then the user's
 * purchased tickets, and passes both to the attached view. It also runs the purchase decision
 * chain: a geo check, offline KYC and limit checks, a balance comparison, then either the
 * confirmation screen or a ticket reservation. Repository use cases run on a new thread and report
 * back on the Android main thread. Cash-limit and reservation results arrive as objects on the
 * shared RxBus, which addView subscribes to and listenForReserveEvent filters for each purchase.
 * Fetch and bus subscriptions are collected in one CompositeDisposable that destroyView disposes,
 * and the public send methods post analytics JSON from short-lived threads.
 */
package bralanor.presentation.royalentry;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.my11circle.android.R;

import bralanor.data.RxBus;
import bralanor.data.royalentry.RoyalEntryDataRepository;
import bralanor.data.royalentry.entity.mapper.PurchaseTicketsMapper;
import bralanor.data.royalentry.entity.mapper.RoyalTicketsMapper;
import bralanor.data.royalentry.events.CashBalanceFailureEvent;
import bralanor.data.royalentry.events.CashBalanceSuccessEvent;
import bralanor.data.royalentry.events.ReserveFailureEvent;
import bralanor.data.royalentry.events.ReserveSuccessEvent;
import bralanor.data.royalentry.events.TicketStatusUpdateEvent;
import bralanor.data.royalentry.events.TicketUpdateEvent;
import bralanor.domain.royalentry.PurchasedTicket;
import bralanor.domain.royalentry.RoyalEntryRepository;
import bralanor.domain.royalentry.RoyalEntryTicket;
import bralanor.domain.royalentry.usecases.FetchCloudPurchaseTicketsUsecase;
import bralanor.domain.royalentry.usecases.FetchPurchaseTickets;
import bralanor.domain.royalentry.usecases.FetchRoyalEntryTickets;
import bralanor.domain.royalentry.usecases.FetchUserCashLimits;
import bralanor.domain.royalentry.usecases.ReserveTicket;
import bralanor.domain.royalentry.usecases.UnreserveTicket;
import bralanor.domain.royalentry.usecases.ValidatePrePurchaseData;
import bralanor.presentation.royalentry.mappers.PurchasedRoyalEntryTicketModelMapper;
import bralanor.presentation.royalentry.mappers.RoyalEntryTicketModelMapper;
import bralanor.presentation.royalentry.models.OfflineLimit;
import bralanor.presentation.royalentry.models.PurchaseInfoModel;
import bralanor.presentation.royalentry.models.PurchaseResponseModel;
import bralanor.presentation.royalentry.models.PurchasedRoyalEntryTicketModel;
import bralanor.presentation.royalentry.models.RoyalEntryTicketModel;
import bralanor.presentation.royalentry.models.UserCashLimitsModel;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.cocos2dx.javascript.AppSettings;

/**
 * Holds at most one view at a time. destroyView clears it and addView can attach a new one later,
 * so one presenter instance can serve several view lifetimes.
 */
public class RoyalEntryPresenter implements RoyalEntryContract.Presenter {
    /**
     * Used for string resources and passed to the analytics helpers, including from the background
     * threads those methods start.
     */
    private Context mContext = null;
    /**
     * Not read directly. getCompositeDisposable creates it on first use and replaces it once it
     * has been disposed.
     */
    private CompositeDisposable mCompositeDisposable = null;
    /**
     * Null before addView and after destroyView. Callbacks that can run after the view detaches
     * check it before use.
     */
    private RoyalEntryContract.View mView = null;
    private RoyalEntryTicketModelMapper mRoyalEntryTicketModelMapper = null;
    private PurchasedRoyalEntryTicketModelMapper mPurchasedRoyalEntryTicketModelMapper = null;
    /**
     * One repository instance shared by every use case the presenter creates, so fetches,
     * reservations, unreservations and cash-limit requests all go through the same data layer.
     */
    private RoyalEntryRepository mRoyalEntryRepository = null;

    /**
     * The mappers and the repository are built here rather than passed in, and the view is
     * attached separately through addView.
     */
    RoyalEntryPresenter(Context context){
        mContext = context;
        mRoyalEntryTicketModelMapper = new RoyalEntryTicketModelMapper();
        mPurchasedRoyalEntryTicketModelMapper = new PurchasedRoyalEntryTicketModelMapper();
        mRoyalEntryRepository = new RoyalEntryDataRepository(new PurchaseTicketsMapper(), new RoyalTicketsMapper());
    }

    @Override
    public void addView(RoyalEntryContract.View view){
        // A second addView while a view is attached is ignored, which also keeps the bus listener
        // from being registered twice.
        if(mView == null){
            mView = view;
            listenToEvents();
        }
    }

    @Override
    public void destroyView(){
        // Disposing cancels ticket fetches still in flight, the bus listener and any pending
        // reservation listener. The next subscription gets a fresh container from
        // getCompositeDisposable, so calling addView after this works again.
        getCompositeDisposable().dispose();
        mView = null;
    }

    @Override
    public void getRoyalEntryTickets() {
        // This is the first of two chained fetches. The view receives the available tickets only
        // after the purchased-ticket fetch in getPurchasedRoyalEntryTicketsFromCloud has answered.
        FetchRoyalEntryTickets fetchRoyalEntryTickets = new FetchRoyalEntryTickets(mRoyalEntryRepository);
        fetchRoyalEntryTickets.fetchRoyalEntryTickets()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .take(1)
                .subscribe(new Observer<List<RoyalEntryTicket>>() {
                    // The disposable is added to the composite so that destroyView cancels a fetch
                    // that is still running.
                    @Override
                    public void onSubscribe(Disposable d) {
                        getCompositeDisposable().add(d);
                    }

                    @Override
                    public void onNext(List<RoyalEntryTicket> royalEntryTicketList) {
                        // The domain tickets are mapped to view models before the second fetch, so
                        // only models travel on to the view.
                        final List<RoyalEntryTicketModel> royalEntryTicketModelList = mRoyalEntryTicketModelMapper.transformToModel(royalEntryTicketList);
                        // Starting the cloud fetch here, inside onNext, is what orders the two
                        // requests. The purchased tickets are not requested until the available
                        // list has arrived.
                        getPurchasedRoyalEntryTicketsFromCloud(royalEntryTicketModelList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        //TODO:Implement the error handling code here.
                    }

                    @Override
                    public void onComplete() { }
                });
    }

    /**
     * The available-ticket list is carried through unchanged and delivered from the same onNext as
     * the purchased tickets.
     */
    private void getPurchasedRoyalEntryTicketsFromCloud(final List<RoyalEntryTicketModel> royalEntryTicketList){
        final FetchCloudPurchaseTicketsUsecase fetchCloudPurchaseTicketsUsecase = new FetchCloudPurchaseTicketsUsecase(mRoyalEntryRepository);
        fetchCloudPurchaseTicketsUsecase.fetchCloudPurchaseTickets()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .take(1)
                .subscribe(new Observer<List<PurchasedTicket>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getCompositeDisposable().add(d);
                    }

                    @Override
                    public void onNext(List<PurchasedTicket> purchasedTicketList) {
                        // A null purchased list skips the purchased callback but still delivers
                        // the available tickets, so onRoyalEntryTicketsFetched runs whenever this
                        // onNext completes.
                        if(purchasedTicketList != null){
                            final List<PurchasedRoyalEntryTicketModel> purchasedRoyalEntryTicketList = mPurchasedRoyalEntryTicketModelMapper.transformToModel(purchasedTicketList);
                            mView.onPurchasedRoyalEntryTicketsFetched(purchasedRoyalEntryTicketList);
                        }
                        // This runs after onPurchasedRoyalEntryTicketsFetched. By the time the
                        // available list arrives, the purchased list has already been delivered
                        // when there is one.
                        mView.onRoyalEntryTicketsFetched(royalEntryTicketList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        //TODO:Implement the error handling code here.
                    }

                    @Override
                    public void onComplete() { }
                });

    }

    @Override
    public void getUserCashLimits() {
        Log.v("RoyalEntryPresenter","requesting for UserCashLimit");
        final FetchUserCashLimits fetchUserCashLimits = new FetchUserCashLimits(mRoyalEntryRepository);
        // Nothing comes back from this call. The view's cash limits change only when
        // listenToEvents receives a CashBalanceSuccessEvent or a CashBalanceFailureEvent.
        fetchUserCashLimits.fetchUserCashLimits();
    }

    @Override
    public void validatePrePurchase(PurchaseInfoModel purchaseInfoModel) {
        // The loader stays up across the asynchronous geo check. Both failure branches below hide
        // it, and on success the payment steps that follow decide when to hide it.
        mView.showProcessingLoader();
        ValidatePrePurchaseData validatePrePurchaseData = new ValidatePrePurchaseData();
        validatePrePurchaseData.isValidGeoForUser()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean value) {
                        if(value){
                            // The stored state is copied onto the model because reserveTicket
                            // later sends it along with the reservation request.
                            String geoLocationState = LocationFetchUtils.getStoredGeoLocationState();
                            purchaseInfoModel.setGeoLocState(geoLocationState);
                            // Only a true result continues to payment. decidePaymentFlow itself
                            // checks mView, so no check is needed here.
                            decidePaymentFlow(purchaseInfoModel);
                        }else{
                            // mView may have been cleared by destroyView while the check ran on
                            // its background thread.
                            if(mView != null){
                                mView.hideProcessingLoader();
                                PurchaseResponseModel purchaseResponseModel = new PurchaseResponseModel(false, purchaseInfoModel.getTicketId());
                                // Error code -1 is used on both location failure paths. This path
                                // takes its message from NativeUtil, while onError uses the
                                // location_validation_failure string resource.
                                purchaseResponseModel.setErrorCode(-1);
                                String errorMessage = NativeUtil.getLocationErrorMessage(AppSettings.getApplication());
                                purchaseResponseModel.setErrorMessage(errorMessage);
                                // The click analytics event is sent synchronously on the main
                                // thread, with the location message as its failure reason. The
                                // view callback follows it.
                                sendOnAnyPurchaseClickEvent(purchaseInfoModel ,errorMessage, false );
                                mView.onPurchaseErrorOccured(purchaseInfoModel, purchaseResponseModel);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A check that errors is reported to the view like a rejected location,
                        // but without the analytics event that the false branch sends.
                        if(mView != null){
                            mView.hideProcessingLoader();
                            PurchaseResponseModel purchaseResponseModel = new PurchaseResponseModel(false, purchaseInfoModel.getTicketId());
                            purchaseResponseModel.setErrorCode(-1);
                            purchaseResponseModel.setErrorMessage(mContext.getResources().getString(R.string.location_validation_failure));
                            mView.onPurchaseErrorOccured(purchaseInfoModel, purchaseResponseModel);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public boolean checkAndProcessForOffline(@NonNull PurchaseInfoModel purchaseInfoModel) {
        // Online purchases skip both checks and return true unchanged.
        boolean shouldProcess = true;
        if(purchaseInfoModel.isOffline()){
            // The view must be attached, because mView is dereferenced here without a null check.
            // The cash limits are whatever the view last received through updateUserCashLimits.
            UserCashLimitsModel userCashLimitsModel = mView.getUserCashLimits();
            OfflineLimit offlineLimit = null;
            if(userCashLimitsModel != null){
                offlineLimit = userCashLimitsModel.getOfflineLimit();
            }
            // The status defaults to 1 when no limits are loaded, and 1 is not 4, so a missing
            // UserCashLimitsModel always ends in error 12014.
            int kycStatus = 1;
            if(userCashLimitsModel != null){
                kycStatus = userCashLimitsModel.getKycStatus();
            }
            //Offline purchases need kycStatus 4
            if(kycStatus != 4){
                // Status 5 or 2 turns the code into 12015, and any other status except 4 keeps
                // 12014. For example, kycStatus 2 gives 12015 and kycStatus 0 gives 12014.
                int errorCode = 12014;
                if(kycStatus == 5 || kycStatus == 2 ){
                    errorCode = 12015;
                }
                PurchaseResponseModel purchaseResponseModel = new PurchaseResponseModel(false, purchaseInfoModel.getTicketId());
                purchaseResponseModel.setErrorCode(errorCode);
                // The error callback runs before the analytics event. Both run on the caller's
                // thread, and the method then returns false so the caller stops.
                mView.onPurchaseErrorOccured(purchaseInfoModel, purchaseResponseModel);
                sendOnAnyPurchaseClickEvent(purchaseInfoModel ,mContext.getResources().getString(R.string.royal_entry_kyc_missing), false );
                shouldProcess =  false;
            }else if(offlineLimit == null || offlineLimit.getLimitRemaining() < purchaseInfoModel.getAmount()){
                PurchaseResponseModel purchaseResponseModel = new PurchaseResponseModel(false, purchaseInfoModel.getTicketId());
                purchaseResponseModel.setErrorCode(12013);
                mView.onPurchaseErrorOccured(purchaseInfoModel, purchaseResponseModel);
                sendOnAnyPurchaseClickEvent(purchaseInfoModel ,mContext.getResources().getString(R.string.royal_entry_offline_limit_exceed), false );
                shouldProcess =  false;
            }
        }
        return shouldProcess;
    }

    @Override
    public void unReserveTicket(String ticketId) {
        // Fire-and-forget. No result is observed here, and no bus event is listened for.
        final UnreserveTicket unreserveTicket =  new UnreserveTicket(mRoyalEntryRepository);
        unreserveTicket.unreserveTicket(ticketId);
    }

    private CompositeDisposable getCompositeDisposable(){
        // A disposed CompositeDisposable disposes anything added to it at once. Replacing it keeps
        // subscriptions made after destroyView from being cancelled the moment they are added.
        if(mCompositeDisposable == null || mCompositeDisposable.isDisposed()){
            mCompositeDisposable = new CompositeDisposable();
        }
        return mCompositeDisposable;
    }

    private void listenToEvents(){
        // Receives every object posted on the bus while the subscription lives and dispatches on
        // its type. Types not listed below are only logged.
        Disposable disposable = RxBus.getInstance().toObservable()
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Object>() {
                                        @Override
                                        public void accept(Object o) throws Exception {
                                            Log.d("RxEventsPresenter", "" + o.toString());
                                            if (o instanceof CashBalanceSuccessEvent) {
                                                final CashBalanceSuccessEvent cashBalanceSuccessEvent = (CashBalanceSuccessEvent) o;
                                                if (mView != null) {
                                                    Log.v("RoyalEntryPresenter", "success event UserCashLimit");
                                                    // The model takes the event fields in this order:
                                                    // cash balance, available ACL, KYC status, offline
                                                    // limit.
                                                    final UserCashLimitsModel userCashLimitsModel = new UserCashLimitsModel(cashBalanceSuccessEvent.getCashBalance(),
                                                            cashBalanceSuccessEvent.getAvailableAcl(), cashBalanceSuccessEvent.getKycStatus(), cashBalanceSuccessEvent.getOfflineLimit());
                                                    mView.updateUserCashLimits(userCashLimitsModel);
                                                }
                                            } else if(o instanceof  CashBalanceFailureEvent){
                                                Log.v("RoyalEntryPresenter", "failure event UserCashLimit");
                                                CashBalanceFailureEvent event = (CashBalanceFailureEvent)o;
                                                if(mView != null){
                                                    // A failed balance request replaces the limits with
                                                    // zeros. If the view returns this model,
                                                    // checkAndProcessForOffline rejects offline
                                                    // purchases with 12014, because KYC status 0 is not
                                                    // 4.
                                                    final UserCashLimitsModel userCashLimitsModel = new UserCashLimitsModel(0,0,0, new OfflineLimit(0, 0));
                                                    mView.updateUserCashLimits(userCashLimitsModel);
                                                }
                                            }else if(o instanceof TicketUpdateEvent){
                                                Log.v("RoyalEntryPresenter", "requestForLatestTickets");
                                                // A ticket update reloads only the available
                                                // tickets, through getLatestRoyalEntryTickets, and
                                                // leaves the purchased list untouched.
                                                getLatestRoyalEntryTickets();
                                            }else if(o instanceof  TicketStatusUpdateEvent){
                                                Log.v("RoyalEntryPresenter", "TicketStatusUpdateEvent");
                                                // A status update refreshes only the purchased
                                                // tickets. They are read through
                                                // FetchPurchaseTickets rather than the cloud use
                                                // case used on the first load.
                                                getPurchasedRoyalEntryTicketsFromCache();
                                            }
                                        }
                                    });
        getCompositeDisposable().add(disposable);
    }

    private void listenForReserveEvent(final PurchaseInfoModel purchaseInfoModel){
        // Takes the next reserve result of either kind, and take(1) ends the subscription after
        // that one event. Each reservation attempt therefore registers its own listener, which is
        // added to the composite.
        Disposable disposable = RxBus.getInstance().toObservable().filter(new Predicate<Object>() {
            @Override
            public boolean test(Object o) throws Exception {
                return o instanceof ReserveSuccessEvent || o instanceof  ReserveFailureEvent;
            }
        }).take(1).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Log.d("RoyalEntryPresenter", "accept reserve + " + o.getClass().getSimpleName());
                if(o instanceof  ReserveFailureEvent){
                    final ReserveFailureEvent reserveFailureEvent = (ReserveFailureEvent)o;
                    //Failed to reserve the ticket
                    Log.v("RoyalEntryPresenter", "Failed to reserve the ticket");
                    // A failure is applied to this purchase without comparing ticket ids.
                    PurchaseResponseModel purchaseResponseModel = new PurchaseResponseModel(false, purchaseInfoModel.getTicketId());
                    String errorCode = "-1";
                    // A null or empty code falls back to "-1"; otherwise the string is parsed, so
                    // "12010" becomes 12010.
                    if(reserveFailureEvent.getErrorCode() != null && !TextUtils.isEmpty(reserveFailureEvent.getErrorCode())){
                        errorCode = reserveFailureEvent.getErrorCode();
                    }
                    purchaseResponseModel.setErrorCode(Integer.parseInt(errorCode));
                    purchaseResponseModel.setErrorMessage(reserveFailureEvent.getErrorMessage());
                    if(mView != null){
                        // The loader is hidden before the failure is reported, so the view can
                        // show its error over a cleared screen.
                        mView.hideProcessingLoader();
                        mView.onReservationFailed(purchaseInfoModel, purchaseResponseModel);
                    }
                }else if(o instanceof  ReserveSuccessEvent){
                    ReserveSuccessEvent reserveSuccessEvent = (ReserveSuccessEvent)o;
                    // A success carrying a different ticket id does nothing here. Because it has
                    // already used up the take(1), no later event reaches this listener.
                    if(reserveSuccessEvent.getTicketId().equals(purchaseInfoModel.getTicketId())){
                        if(mView != null){
                            mView.hideProcessingLoader();
                            // After a successful reservation the user goes to the add-cash flow,
                            // not to the confirmation flow.
                            mView.launchAddCashFlow(purchaseInfoModel);
                        }
                    }
                }
            }
        });
        getCompositeDisposable().add(disposable);
    }

    /**
     * Offline purchases always reserve. Online purchases compare the amount with the balance, then
     * with the balance plus the add-cash limit. With a balance of 100 and a limit of 200, an
     * amount of 80 opens confirmation, 250 reserves and then adds cash, and 400 only hides the
     * loader.
     */
    private void decidePaymentFlow(PurchaseInfoModel purchaseInfoModel){
        if(mView != null) {
            double balance = mView.getBalance();
            double addCashLimit = mView.getAddCashLimit();
            if (purchaseInfoModel.isOffline()) {
                reserveTicket(purchaseInfoModel);
            } else {
                if (balance >= purchaseInfoModel.getAmount()) {
                    mView.hideProcessingLoader();
                    mView.launchConfirmationFlow(purchaseInfoModel);
                } else {
                    if ((balance + addCashLimit) >= purchaseInfoModel.getAmount()) {
                        reserveTicket(purchaseInfoModel);
                    } else {
                        // Neither the balance nor the add-cash limit can cover the amount. The
                        // loader is hidden and no other callback reaches the view.
                        mView.hideProcessingLoader();
                    }
                }
            }
        }
    }

    private void reserveTicket(PurchaseInfoModel purchaseInfoModel){
        // Only a full purchase or the first instalment (number 1 or lower) reserves the ticket.
        // Later instalments go straight to add cash, so instalment 3 skips the reservation.
        if(!purchaseInfoModel.isInstalment() ||  purchaseInfoModel.getInstalmentNumber() <= 1 ) {
            final ReserveTicket reserveTicket = new ReserveTicket(mRoyalEntryRepository);
            // The geo state set in validatePrePurchase goes with the request. The result listener
            // is registered right after the request is sent.
            reserveTicket.reserveTicket(purchaseInfoModel.getGeoLocState(), purchaseInfoModel.getTicketId());
            listenForReserveEvent(purchaseInfoModel);
        } else {
            if(mView != null){
                mView.launchAddCashFlow(purchaseInfoModel);
            }
        }

    }

    @Override
    public void getLatestRoyalEntryTickets() {
        FetchRoyalEntryTickets fetchRoyalEntryTickets = new FetchRoyalEntryTickets(mRoyalEntryRepository);
        // This refresh path is used for TicketUpdateEvent. It maps the first emitted list and
        // hands it to refreshRoyalEntryTickets, without fetching purchased tickets. Putting
        // take(1) before subscribeOn still runs the upstream on a new thread.
        fetchRoyalEntryTickets.fetchRoyalEntryTickets()
                .take(1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<RoyalEntryTicket>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getCompositeDisposable().add(d);
                    }

                    @Override
                    public void onNext(List<RoyalEntryTicket> royalEntryTicketList) {
                        final List<RoyalEntryTicketModel> royalEntryTicketModelList = mRoyalEntryTicketModelMapper.transformToModel(royalEntryTicketList);
                        mView.refreshRoyalEntryTickets(royalEntryTicketModelList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        //TODO:Implement the error handling code here.
                    }

                    @Override
                    public void onComplete() { }
                });
    }

    private void getPurchasedRoyalEntryTicketsFromCache(){
        final FetchPurchaseTickets fetchPurchasedTickets = new FetchPurchaseTickets(mRoyalEntryRepository);
        // Refresh path for TicketStatusUpdateEvent. Only the first emitted list is used, because
        // of take(1).
        fetchPurchasedTickets.fetchPurchaseTickets().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .take(1)
                .subscribe(new Observer<List<PurchasedTicket>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getCompositeDisposable().add(d);
                    }

                    @Override
                    public void onNext(List<PurchasedTicket> purchasedTicketList) {
                        // A null list is forwarded as null rather than skipped, unlike the first
                        // load, which skips the purchased callback on null.
                        if(purchasedTicketList != null){
                            final List<PurchasedRoyalEntryTicketModel> purchasedRoyalEntryTicketList = mPurchasedRoyalEntryTicketModelMapper.transformToModel(purchasedTicketList);
                            mView.refreshPurchasedTickets(purchasedRoyalEntryTicketList);
                        } else {
                            mView.refreshPurchasedTickets(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        //TODO:Implement the error handling code here.
                    }

                    @Override
                    public void onComplete() { }
                });

    }

    @Override
    public void sendRoyalEntryDisplayedEvent() {
        // Each analytics call builds and sends its JSON on a new thread, so mContext is used off
        // the main thread. The timestamp is the current time in milliseconds, turned into a
        // string.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String event = "view_displayed";
                String id = "lobby/royalEntryWindow";
                String detail_url = "lobby/royalEntryWindow";
                // All seven optional metadata arguments are null, because this screen-level event
                // carries no ticket or tournament data.
                String properties = NativeUtil.getRoyalEntryAnalyticsMetadata(mContext, null, null, null, null, null, null, null);
                String analyticsJson = NewAnalytics.getInstance(mContext)
                        .getStringifyJsonModified(event, id, properties, null, String.valueOf(System.currentTimeMillis()), detail_url);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(analyticsJson);
            }
        });
        thread.start();
    }

    @Override
    public void sendRoyalEntryLoadTicketsEvent(final String backendTournamentId, final Integer tournamentCount, final String failureReason) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String id = "lobby/royalEntryWindow/loadTickets";
                String detail_url = "lobby/royalEntryWindow";
                // Only the tournament id, the count and the failure reason fill their positions.
                // The other metadata arguments stay null.
                String properties = NativeUtil.getRoyalEntryAnalyticsMetadata(mContext, backendTournamentId, null, null, null, tournamentCount, null, failureReason );
                String event;
                // Whether failureReason is non-null alone decides the event name, whatever
                // tournamentCount holds.
                if(failureReason != null) {
                    event = "action_failed";
                }else{
                    event = "action_succeeded";
                }
                String analyticsJson = NewAnalytics.getInstance(mContext)
                        .getStringifyJsonModified(event, id, properties, null, String.valueOf(System.currentTimeMillis()), detail_url);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(analyticsJson);
            }
        });
        thread.start();
    }

    @Override
    public void sendRoyalEntryClosedEvent() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // In this file, events whose ids start with royal_entry use
                // getRoyalEntryNewAnalyticsMetadata and getStringifyJsonWithoutMetadata with an
                // empty detail_url. Events whose ids start with lobby use
                // getRoyalEntryAnalyticsMetadata and getStringifyJsonModified with a detail URL.
                String event = "gtm.click";
                String id = "royal_entry/main_window/close_button";
                String detail_url = "";
                String properties = NativeUtil.getRoyalEntryNewAnalyticsMetadata(mContext,null,null,null,null,null,null,null);
                String analyticsJson = NewAnalytics.getInstance(mContext)
                        .getStringifyJsonWithoutMetadata(event, id, properties, null, String.valueOf(System.currentTimeMillis()), detail_url);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(analyticsJson);
            }
        });
        thread.start();
    }

    @Override
    public void sendRoyalEntryPurchaseEntryBtnClickedEvent(final String ticketId, final Integer installmentsPaid, final Boolean isInstallmentAvailable, final Boolean isFullAmountPaid) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String event = "gtm.click";
                String id = "royal_entry/purchase_entry_button_clicked";
                String detail_url = "";
                // The ticket id, instalments paid, instalment availability and full-payment flag
                // fill the first four metadata positions, in that order. The last three stay null.
                String properties = NativeUtil.getRoyalEntryNewAnalyticsMetadata(mContext,ticketId,installmentsPaid,isInstallmentAvailable,isFullAmountPaid,null,null,null);
                String analyticsJson = NewAnalytics.getInstance(mContext)
                        .getStringifyJsonWithoutMetadata(event, id, properties, null, String.valueOf(System.currentTimeMillis()), detail_url);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(analyticsJson);
            }
        });
        thread.start();
    }

    @Override
    public void sendRoyalEntryInstallmentViewDisplayedEvent(final String backendTournamentId) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String event = "view_displayed";
                String id = "lobby/royalEntryWindow/installmentsView";
                String detail_url = "lobby/royalEntryWindow/installmentsView";
                // The tournament id goes in the first metadata position, as in the other lobby
                // events.
                String properties = NativeUtil.getRoyalEntryAnalyticsMetadata(mContext, backendTournamentId, null, null, null, null, null, null);
                String analyticsJson = NewAnalytics.getInstance(mContext)
                        .getStringifyJsonModified(event, id, properties, null, String.valueOf(System.currentTimeMillis()), detail_url);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(analyticsJson);
            }
        });
        thread.start();
    }

    @Override
    public void sendRoyalEntryInfoButtonClickedEvent(final String backendTournamentId) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String event = "clicked";
                String id = "lobby/royalEntryWindow/infoButtonClicked";
                String detail_url = "lobby/tournamentDetails";
                String properties = NativeUtil.getRoyalEntryAnalyticsMetadata(mContext, backendTournamentId, null, null, null, null, null, null);
                String analyticsJson = NewAnalytics.getInstance(mContext)
                        .getStringifyJsonModified(event, id, properties, null, String.valueOf(System.currentTimeMillis()), detail_url);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(analyticsJson);
            }
        });
        thread.start();
    }

    @Override
    public void sendRoyalEntryBackBtnClickedOnMultipleInstallmentView(final String ticketId) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String event = "gtm.click";
                String id = "royal_entry/slider_screen/back_button_clicked";
                String detail_url = "";
                // Only the ticket id is set. The six remaining metadata positions stay null.
                String properties = NativeUtil.getRoyalEntryNewAnalyticsMetadata(mContext,ticketId,null,null,null,null,null,null);
                String analyticsJson = NewAnalytics.getInstance(mContext)
                        .getStringifyJsonWithoutMetadata(event, id, properties, null, String.valueOf(System.currentTimeMillis()), detail_url);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(analyticsJson);
            }
        });
        thread.start();
    }

    @Override
    public void sendRoyalEntryViewDetailsClickedEvent(final String backendTournamentId) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String event = "clicked";
                String id = "lobby/royalEntryWindow/viewDetailsButtonClicked";
                String detail_url = "lobby/tournamentDetails";
                String properties = NativeUtil.getRoyalEntryAnalyticsMetadata(mContext, backendTournamentId, null, null, null, null, null, null);
                String analyticsJson = NewAnalytics.getInstance(mContext)
                        .getStringifyJsonModified(event, id, properties, null, String.valueOf(System.currentTimeMillis()), detail_url);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(analyticsJson);
            }
        });
        thread.start();
    }

    @Override
    public void sendRoyalEntryTermsAndConditionsLinkClickedEvent(final String backendTournamentId) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String event = "clicked";
                String id = "lobby/royalEntryWindow/TermsAndConditionsLinkClicked";
                String detail_url = "lobby/royalEntry/TermsAndConditionsWindow";
                String properties = NativeUtil.getRoyalEntryAnalyticsMetadata(mContext, backendTournamentId, null, null, null, null, null, null);
                String analyticsJson = NewAnalytics.getInstance(mContext)
                        .getStringifyJsonModified(event, id, properties, null, String.valueOf(System.currentTimeMillis()), detail_url);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(analyticsJson);
            }
        });
        thread.start();
    }

    @Override
    public void sendRoyalEntryTicketShownEvent(final String ticketId, final Integer installmentsPaid, final Boolean isInstallmentAvailable, final Boolean isFullAmountPaid) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String event = "gtm.shown";
                String id = "royal_entry/ticket_shown";
                String detail_url = "";
                // Same argument layout as the purchase entry button event, so both events report
                // the same ticket state fields.
                String properties = NativeUtil.getRoyalEntryNewAnalyticsMetadata(mContext,ticketId,installmentsPaid,isInstallmentAvailable,isFullAmountPaid,null,null,null);
                String analyticsJson = NewAnalytics.getInstance(mContext)
                        .getStringifyJsonWithoutMetadata(event, id, properties, null, String.valueOf(System.currentTimeMillis()), detail_url);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(analyticsJson);
            }
        });
        thread.start();
    }

    @Override
    public void sendRoyalEntryPayInstallmentClickedEvent(final String ticketId, final Boolean isInstallmentAvailable, final Integer currentInstallmentNumber) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String event = "gtm.click";
                String id = "royal_entry/pay_installment_button_clicked";
                String detail_url = "";
                // currentInstallmentNumber goes in the fifth position, while the paid-count and
                // full-payment positions stay null.
                String properties = NativeUtil.getRoyalEntryNewAnalyticsMetadata(mContext,ticketId,null,isInstallmentAvailable,null,currentInstallmentNumber,null,null);
                String analyticsJson = NewAnalytics.getInstance(mContext)
                        .getStringifyJsonWithoutMetadata(event, id, properties, null, String.valueOf(System.currentTimeMillis()), detail_url);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(analyticsJson);
            }
        });
        thread.start();
    }

    @Override
    public void sendRoyalEntryPayFullAmountClickedEvent(final String ticketId, final Boolean isInstallmentAvailable) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String event = "gtm.click";
                String id = "royal_entry/pay_full_amount_button_clicked";
                String detail_url = "";
                // Only the ticket id and instalment availability are set, in the first and third
                // positions.
                String properties = NativeUtil.getRoyalEntryNewAnalyticsMetadata(mContext,ticketId,null,isInstallmentAvailable,null,null,null,null);
                String analyticsJson = NewAnalytics.getInstance(mContext)
                        .getStringifyJsonWithoutMetadata(event, id, properties, null, String.valueOf(System.currentTimeMillis()), detail_url);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(analyticsJson);
            }
        });
        thread.start();
    }

    @Override
    public void sendRoyalEntryMultipleInstallmentPayBtnClicked(final String ticketId, final Integer currentInstallmentNumber, final Integer selectedInstallmentsCount, final Integer amountToBePaid) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String event = "gtm.click";
                String id = "royal_entry/installment_slider/pay_amount_button_clicked";
                String detail_url = "";
                // The last three positions carry the current instalment number, the selected
                // instalment count and the amount to be paid. The first position is the ticket id.
                String properties = NativeUtil.getRoyalEntryNewAnalyticsMetadata(mContext,ticketId,null,null,null,currentInstallmentNumber,selectedInstallmentsCount,amountToBePaid);
                String analyticsJson = NewAnalytics.getInstance(mContext)
                        .getStringifyJsonWithoutMetadata(event, id, properties, null, String.valueOf(System.currentTimeMillis()), detail_url);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(analyticsJson);
            }
        });
        thread.start();
    }

    /**
     * Unlike the public analytics methods, this runs on the caller's thread. The id depends on
     * whether the click came from the front ticket view and on instalment versus full purchase.
     * The detail_url is a failure window when failureReason is set; otherwise isConfirmationFlow
     * chooses between the confirmation window and the add-cash window.
     */
    private void sendOnAnyPurchaseClickEvent(final PurchaseInfoModel purchaseInfoModel, final String failureReason, boolean isConfirmationFlow){
        String event = "clicked";
        String id;
        String detail_url;
        // A front-view instalment click with a failure reason gives
        // payNextInstallmentButtonClicked and installmentFailureWindow. The same click from
        // outside the front view gives payFirstInstallmentButtonClicked with the same window.
        if(purchaseInfoModel.IsFromFrontTicketView()){
            if(purchaseInfoModel.isInstalment()){
                id = "lobby/royalEntryWindow/payNextInstallmentButtonClicked";
                if(failureReason != null){
                    detail_url = "lobby/royalEntry/installmentFailureWindow";
                }else{
                    if(isConfirmationFlow){
                        detail_url = "lobby/royalEntry/paymentConfirmationWindow";
                    }else{
                        detail_url = "lobby/royalEntry/addCashWindow";
                    }
                }
            }else{
                id = "lobby/royalEntryWindow/purchaseEntryButtonClicked";
                if(failureReason != null){
                    detail_url = "lobby/royalEntry/fullPurchaseFailureWindow";
                }else{
                    if(isConfirmationFlow){
                        detail_url = "lobby/royalEntry/paymentConfirmationWindow";
                    }else{
                        detail_url = "lobby/royalEntry/addCashWindow";
                    }
                }
            }
        }else {
            if(purchaseInfoModel.isInstalment()){
                id = "lobby/royalEntryWindow/payFirstInstallmentButtonClicked";
                if(failureReason != null){
                    detail_url = "lobby/royalEntry/installmentFailureWindow";
                }else{
                    if(isConfirmationFlow){
                        detail_url = "lobby/royalEntry/paymentConfirmationWindow";
                    }else{
                        detail_url = "lobby/royalEntry/addCashWindow";
                    }
                }
            }else{
                // A non-front-view full purchase with no failure and isConfirmationFlow false
                // gives payFullAmountButtonClicked with addCashWindow.
                id = "lobby/royalEntryWindow/payFullAmountButtonClicked";
                if(failureReason != null){
                    detail_url = "lobby/royalEntry/fullPurchaseFailureWindow";
                }else{
                    if(isConfirmationFlow){
                        detail_url = "lobby/royalEntry/paymentConfirmationWindow";
                    }else{
                        detail_url = "lobby/royalEntry/addCashWindow";
                    }
                }
            }
        }

        // This stays null for full purchases, so the metadata carries no instalment number.
        Integer installmentNumber = null;
        if(purchaseInfoModel.isInstalment()){
            installmentNumber = purchaseInfoModel.getInstalmentNumber();
        }

        // The amount is passed as text through String.valueOf, and isInstalment fills the second
        // position. The failure reason lands in the last position.
        String properties = NativeUtil.getRoyalEntryAnalyticsMetadata(mContext, purchaseInfoModel.getTicketId(), purchaseInfoModel.isInstalment(),
                String.valueOf(purchaseInfoModel.getAmount()), installmentNumber, null, null, failureReason);
        String analyticsJson = NewAnalytics.getInstance(mContext)
                .getStringifyJsonModified(event, id, properties, null, String.valueOf(System.currentTimeMillis()), detail_url);
        NewAnalytics.getInstance(mContext).sendNewAnalytics(analyticsJson);
    }
}
