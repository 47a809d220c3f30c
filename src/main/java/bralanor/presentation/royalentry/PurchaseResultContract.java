/*
 * Declares a result-screen view with no methods and a presenter that is bound to a view and
 * released. The presenter has one method per event: success or failure of a full or instalment
 * purchase, OK, try again, error shown and action button clicks, each keyed by ticket id.
 */
package bralanor.presentation.royalentry;

public interface PurchaseResultContract {
    /**
     * Having no methods, View serves only as the type that addView accepts.
     */
    interface View {}

    interface Presenter {
        void addView(PurchaseResultContract.View view);
        void destroyView();
        void sendFullPurchaseSuccessWindowLoadedEvent(String ticketId);
        void sendFullPurchaseFailureWindowLoadedEvent(String ticketId, String errorCode);
        void sendInstallmentPurchaseSuccessWindowLoadedEvent(String ticketId, int noOfInstallmentsPaid);
        void sendInstallmentPurchaseFailureWindowLoadedEvent(String ticketId, int noOfInstallmentsPaid, String errorMessage);
        /**
         * instalmentNumber is a boxed Integer here, so it may be null, unlike the int counts in
         * the other methods.
         */
        void sendOkButtonClickedEvent(String ticketId, boolean isInstalment, Integer instalmentNumber);
        void sendTryAgainClickedEvent(String ticketId, boolean isInstalment, Integer instalmentNumber);
        void sendErrorShownEvent(String ticketId, String errorMessage);
        void sendActionButtonClickedEvent(int actionType, String ticketId);
    }
}
