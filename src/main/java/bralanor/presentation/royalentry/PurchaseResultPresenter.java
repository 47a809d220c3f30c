/*
 * Sends analytics events for the purchase result screen. Every send method builds an event name,
 * an analytics id, a URL and metadata from NativeUtil, then posts them through the NewAnalytics
 * instance on a new thread. Calls therefore return at once, and events from separate calls have no
 * guaranteed order. The view reference is stored and cleared through addView and destroyView but
 * is not read here.
 */
package bralanor.presentation.royalentry;

import android.content.Context;

import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;

/**
 * Presenter class for Royal Entry Ticket Purchase Result screen (success/failure).
 */
public class PurchaseResultPresenter implements PurchaseResultContract.Presenter {

    /**
     * Only assigned by addView and destroyView; no send method depends on it.
     */
    private PurchaseResultContract.View mView;
    /**
     * Captured by every worker thread; the fragment passes its activity here.
     */
    private Context mContext;

    public PurchaseResultPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void addView(PurchaseResultContract.View view) {
        mView = view;
    }

    @Override
    public void destroyView() {
        mView = null;
    }

    @Override
    public void sendFullPurchaseSuccessWindowLoadedEvent(final String backendTournamentId) {
        // Each call starts its own unpooled thread, so a quick series of calls runs concurrently.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String event = "view_displayed";
                String analyticsId = "lobby/royalEntry/fullPurchaseSuccessWindow";
                String url = "lobby/royalEntry/fullPurchaseSuccessWindow";
                // Passes false as the instalment flag, with no instalment number and no failure
                // reason.
                String metadata = NativeUtil.getRoyalEntryAnalyticsMetadata(mContext, backendTournamentId, false, null, null, null, null, null);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext).getStringifyJsonModified(event, analyticsId, metadata, null, String.valueOf(System.currentTimeMillis()), url));
            }
        }).start();
    }

    @Override
    public void sendFullPurchaseFailureWindowLoadedEvent(final String backendTournamentId, final String failureReason) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String event = "view_displayed";
                String analyticsId = "lobby/royalEntry/fullPurchaseFailureWindow";
                String url = "lobby/royalEntry/fullPurchaseFailureWindow";
                // The failure reason goes in the last metadata slot; this is the message text the
                // fragment showed.
                String metadata = NativeUtil.getRoyalEntryAnalyticsMetadata(mContext, backendTournamentId, false, null, null, null, null, failureReason);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext).getStringifyJsonModified(event, analyticsId, metadata, null, String.valueOf(System.currentTimeMillis()), url));
            }
        }).start();
    }

    @Override
    public void sendErrorShownEvent(final String eventId, final String ticketId ) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String event = "gtm.shown";
                // A null eventId is sent as an empty analytics id instead of being skipped.
                String analyticsId = eventId != null ? eventId : "";
                String metadata = NativeUtil.getRoyalEntryNewAnalyticsMetadata(mContext, ticketId, null, null, null, null, null, null);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext).getStringifyJsonModified(event, analyticsId, metadata, null, String.valueOf(System.currentTimeMillis()), ""));
            }
        }).start();
    }

    @Override
    public void sendActionButtonClickedEvent(final int errorCode, final String ticketId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String event = "gtm.click";
                String analyticsId;

                // Only three error codes map to a click id. Any other code, such as sold out or
                // -1, returns before anything is sent, so the thread does nothing.
                if (errorCode == PurchaseResultFragment.ERROR_CODE_KYC_NOT_DONE) {
                    analyticsId = "royal_entry/error/kyc_not_done/submit_kyc_proof_button_clicked";
                } else if (errorCode == PurchaseResultFragment.ERROR_CODE_KYC_UNDER_REVIEW) {
                    analyticsId = "royal_entry/kyc_under_review_error/kyc_under_review_ok_button_click";
                } else if (errorCode == PurchaseResultFragment.ERROR_CODE_OFFLINE_LIMIT_EXCEEDED) {
                    analyticsId = "royal_entry/deposit_limit_hit_failure/ok_button";
                } else {
                    return;
                }

                // The ticket id can be null when the fragment had no response model.
                String metadata = NativeUtil.getRoyalEntryNewAnalyticsMetadata(mContext, ticketId, null, null, null, null, null,  null);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext).getStringifyJsonModified(event, analyticsId, metadata, null, String.valueOf(System.currentTimeMillis()), ""));
            }
        }).start();
    }

    @Override
    public void sendInstallmentPurchaseSuccessWindowLoadedEvent(final String backendTournamentId, final int installmentNum) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String event = "view_displayed";
                String analyticsId = "lobby/royalEntry/installmentSuccessWindow";
                String url = "lobby/royalEntry/installmentSuccessWindow";
                // installmentNum is autoboxed into the metadata's instalment slot; the fragment
                // passes the instalments-paid count from the response.
                String metadata = NativeUtil.getRoyalEntryAnalyticsMetadata(mContext, backendTournamentId, true, null, installmentNum, null, null, null);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext).getStringifyJsonModified(event, analyticsId, metadata, null, String.valueOf(System.currentTimeMillis()), url));
            }
        }).start();
    }

    @Override
    public void sendInstallmentPurchaseFailureWindowLoadedEvent(final String backendTournamentId, final int installmentNum, final String failureReason) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String event = "view_displayed";
                String analyticsId = "lobby/royalEntry/installmentFailureWindow";
                String url = "lobby/royalEntry/installmentFailureWindow";
                String metadata = NativeUtil.getRoyalEntryAnalyticsMetadata(mContext, backendTournamentId, true, null, installmentNum, null, null, failureReason);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext).getStringifyJsonModified(event, analyticsId, metadata, null, String.valueOf(System.currentTimeMillis()), url));
            }
        }).start();
    }

    @Override
    public void sendOkButtonClickedEvent(final String backendTournamentId, final boolean isInstallment, final Integer installmentNum) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String event = "clicked";
                String analyticsId = isInstallment ? "lobby/royalEntry/installmentSuccessWindow/okButtonClicked" : "lobby/royalEntry/fullPurchaseSuccessWindow/okButtonClicked";
                String url = "lobby/royalEntryWindow";
                String metadata = NativeUtil.getRoyalEntryAnalyticsMetadata(mContext, backendTournamentId, isInstallment, null, installmentNum, null, null, null);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext).getStringifyJsonModified(event, analyticsId, metadata, null, String.valueOf(System.currentTimeMillis()), url));
            }
        }).start();
    }

    @Override
    public void sendTryAgainClickedEvent(final String backendTournamentId, final boolean isInstallment, final Integer installmentNum) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String event = "clicked";
                String analyticsId = isInstallment ? "lobby/royalEntry/installmentFailureWindow/tryAgainButtonClicked" : "lobby/royalEntry/fullPurchaseFailureWindow/tryAgainButtonClicked";
                String url = "lobby/royalEntryWindow";
                String metadata = NativeUtil.getRoyalEntryAnalyticsMetadata(mContext, backendTournamentId, isInstallment, null, installmentNum, null, null, null);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext).getStringifyJsonModified(event, analyticsId, metadata, null, String.valueOf(System.currentTimeMillis()), url));
            }
        }).start();
    }
}
