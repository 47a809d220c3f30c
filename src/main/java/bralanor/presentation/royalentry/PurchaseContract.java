/*
 * Declares the two sides of the purchase screen: a view that shows or hides a loader and receives
 * success or failure results, and a presenter that is bound to a view, released, and asked to buy
 * a ticket.
 */
package bralanor.presentation.royalentry;

import bralanor.presentation.royalentry.models.PurchaseInfoModel;

public interface PurchaseContract {
    interface View {
        void showProcessingLoader();
        void hideProcessingLoader();
        void handlePurchaseSuccess(boolean status, String ticketId, boolean isInstalment, int instalmentsPaid);
        void handlePurchaseFailure(boolean status, String ticketId, int errorCode, String errorMessage);
    }

    interface Presenter {
        void addView(View view);
        void destroyView();
        void purchaseTicket(PurchaseInfoModel model);
    }

}
