/*
 * Runs a ticket purchase for one view and turns the result into view callbacks. purchaseTicket
 * shows the loader, subscribes to the shared RxBus for the next success or failure event, and then
 * starts the PurchaseTicket use case against a RoyalEntryDataRepository. The event is handled on
 * the main thread, parsed from its string fields with defaults, and passed to the view if it is
 * still attached. Subscriptions live in a CompositeDisposable, which destroyView disposes along
 * with the view reference.
 */
package bralanor.presentation.royalentry;

import android.text.TextUtils;

import bralanor.data.RxBus;
import bralanor.data.royalentry.RoyalEntryDataRepository;
import bralanor.data.royalentry.entity.mapper.PurchaseTicketsMapper;
import bralanor.data.royalentry.entity.mapper.RoyalTicketsMapper;
import bralanor.data.royalentry.events.PurchaseFailureEvent;
import bralanor.data.royalentry.events.PurchaseSuccessEvent;
import bralanor.domain.royalentry.RoyalEntryRepository;
import bralanor.domain.royalentry.usecases.PurchaseTicket;
import bralanor.presentation.royalentry.models.PurchaseInfoModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class PurchasePresenter implements PurchaseContract.Presenter{

    /**
     * Null before addView and after destroyView; event handling checks it before each callback.
     */
    private PurchaseContract.View mView;
    private CompositeDisposable mCompositeDisposable;
    private RoyalEntryRepository mRoyalEntryRepository;

    PurchasePresenter() {
        mRoyalEntryRepository = new RoyalEntryDataRepository(new PurchaseTicketsMapper(),
                new RoyalTicketsMapper());
    }

    @Override
    public void addView(PurchaseContract.View view) {
        this.mView = view;
    }

    @Override
    public void destroyView() {
        // Disposing stops any pending bus subscription, so a result that arrives after the view is
        // gone is dropped.
        getCompositeDisposable().dispose();
        mView = null;
    }

    @Override
    public void purchaseTicket(final PurchaseInfoModel model) {
        mView.showProcessingLoader();
        PurchaseTicket purchaseTicket = new PurchaseTicket(mRoyalEntryRepository);
        // The bus subscription is made before the request starts, so a result posted as soon as
        // the request finishes is already being listened for.
        listenToEvents(model);
        purchaseTicket.purchaseTicket(model.getGeoLocState(), model.getTicketId(), model.isInstalment());
    }

    /**
     * A disposed CompositeDisposable disposes anything added to it afterwards, so a fresh one is
     * created after destroyView; this lets the presenter take further subscriptions later.
     */
    private CompositeDisposable getCompositeDisposable() {
        if (mCompositeDisposable == null || mCompositeDisposable.isDisposed()) {
            mCompositeDisposable = new CompositeDisposable();
        }
        return mCompositeDisposable;
    }

    private void listenToEvents(final PurchaseInfoModel model) {
        // Subscription work runs on a new thread and events are delivered on the Android main
        // thread, so the view calls happen there. take(1) ends the subscription after the first
        // success or failure event for any ticket, so each purchaseTicket call handles at most one
        // result.
        Disposable disposable = RxBus.getInstance().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .filter(new Predicate<Object>() {
                    @Override
                    public boolean test(Object o) throws Exception {
                        return o instanceof PurchaseSuccessEvent || o instanceof PurchaseFailureEvent;
                    }
                })
                .take(1)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        if(object instanceof PurchaseSuccessEvent) {
                            PurchaseSuccessEvent event = (PurchaseSuccessEvent) object;
                            // A success is forwarded only if its ticket id matches the requested
                            // one.
                            if(model.getTicketId().equals(event.getTicketId())) {
                                if(mView != null) {
                                    mView.hideProcessingLoader();
                                    // Event fields are strings, and a missing or empty flag counts
                                    // as false. Boolean.parseBoolean treats anything but true, in
                                    // any letter case, as false, so TRUE gives true and yes gives
                                    // false.
                                    String isInstalment = "false";
                                    if (event.isInstallment() != null && !TextUtils.isEmpty(event.isInstallment())) {
                                        isInstalment = event.isInstallment();
                                    }
                                    // A missing or empty instalment count defaults to 1; a
                                    // non-numeric value makes Integer.parseInt throw
                                    // NumberFormatException.
                                    String instalmentNumber = "1";
                                    if (event.getNoOfInstallmentsPaid() != null && !TextUtils.isEmpty(event.getNoOfInstallmentsPaid())) {
                                        instalmentNumber = event.getNoOfInstallmentsPaid();
                                    }
                                    mView.handlePurchaseSuccess(true, event.getTicketId(), Boolean.parseBoolean(isInstalment), Integer.parseInt(instalmentNumber));
                                }
                            }
                        } else if(object instanceof PurchaseFailureEvent) {
                            PurchaseFailureEvent event = (PurchaseFailureEvent) object;
                            // Failure events are not checked against the ticket id; the requested
                            // model's id is reported instead.
                            if(mView != null) {
                                mView.hideProcessingLoader();
                                // A missing or empty code becomes -1, the value that the view then
                                // passes on to its host.
                                String errorCode = "-1";
                                if (event.getErrorCode() != null && !TextUtils.isEmpty(event.getErrorCode())) {
                                    errorCode = event.getErrorCode();
                                }
                                mView.handlePurchaseFailure(false, model.getTicketId(), Integer.parseInt(errorCode), event.getErrorMessage());
                            }
                        }
                    }
                });

        getCompositeDisposable().add(disposable);
    }
}
