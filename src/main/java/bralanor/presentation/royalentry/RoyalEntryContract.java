/*
 * Declares the presenter/view pair for the royal entry ticket screen. The view is attached through
 * addView and detached through destroyView. The presenter fetches tickets, cash limits and
 * refreshed ticket lists, checks purchases, and sends analytics events. The view returns data
 * through its on/refresh/update methods, opens the confirmation or add-cash flows, and exposes
 * balance and cash limits for the presenter to read.
 */
package bralanor.presentation.royalentry;

import bralanor.presentation.royalentry.models.PurchaseInfoModel;
import bralanor.presentation.royalentry.models.PurchaseResponseModel;
import bralanor.presentation.royalentry.models.PurchasedRoyalEntryTicketModel;
import bralanor.presentation.royalentry.models.RoyalEntryTicketModel;
import bralanor.presentation.royalentry.models.UserCashLimitsModel;

import java.util.List;

public interface RoyalEntryContract {

    /**
     * Implementations receive their view through addView; destroyView ends that link.
     */
    interface Presenter{
        void addView(View view);
        void destroyView();

        void getRoyalEntryTickets();

        void getUserCashLimits();

        void getLatestRoyalEntryTickets();

        /**
         * The boolean result is left to the implementation to define; the same purchase info later
         * goes to validatePrePurchase.
         */
        boolean checkAndProcessForOffline(PurchaseInfoModel purchaseInfoModel);

        void validatePrePurchase(PurchaseInfoModel purchaseInfoModel);

        void unReserveTicket(String ticketId);

        void sendRoyalEntryClosedEvent();

        void sendRoyalEntryDisplayedEvent();

        /**
         * Boxed parameters let callers pass null for values an event does not have.
         */
        void sendRoyalEntryLoadTicketsEvent(String order, Integer startIndex, String source);

        void sendRoyalEntryPurchaseEntryBtnClickedEvent(String dayCode, Integer index, Boolean isPermanent, Boolean addInstallmentOption);

        void sendRoyalEntryViewDetailsClickedEvent(String dayCode);

        void sendRoyalEntryPayInstallmentClickedEvent(String dayCode, Boolean isPermanent, Integer index);

        void sendRoyalEntryPayFullAmountClickedEvent(String dayCode, Boolean isPermanent);

        void sendRoyalEntryTermsAndConditionsLinkClickedEvent(String dayCode);

        void sendRoyalEntryInfoButtonClickedEvent(String dayCode);

        void sendRoyalEntryInstallmentViewDisplayedEvent(String dayCode);

        void sendRoyalEntryTicketShownEvent(String dayCode, Integer index, Boolean isPermanent, Boolean addInstallmentOption);

        void sendRoyalEntryBackBtnClickedOnMultipleInstallmentView(String dayCode);

        void sendRoyalEntryMultipleInstallmentPayBtnClicked(String dayCode, Integer index, Integer instOpted, Integer amountAlreadyPaid);
    }

    /**
     * Covers both callbacks and getters: getBalance, getAddCashLimit and getUserCashLimits let the
     * presenter read state the view holds.
     */
    interface View{
        void showProcessingLoader();
        void hideProcessingLoader();
        void onRoyalEntryTicketsFetched(List<RoyalEntryTicketModel> ticketModels);
        void onPurchasedRoyalEntryTicketsFetched(List<PurchasedRoyalEntryTicketModel> purchasedRoyalEntryTicketModels);
        void refreshRoyalEntryTickets(List<RoyalEntryTicketModel> ticketModels);
        void refreshPurchasedTickets(List<PurchasedRoyalEntryTicketModel> ticketModels);
        void updateUserCashLimits(UserCashLimitsModel userCashLimitsModel);
        double getBalance();
        double getAddCashLimit();
        UserCashLimitsModel getUserCashLimits();
        /**
         * Reservation failures and purchase errors both carry the attempted purchase and the
         * server response, so the host can build a result screen from them.
         */
        void onReservationFailed(PurchaseInfoModel purchaseInfoModel,PurchaseResponseModel purchaseResponseModel);
        void onPurchaseErrorOccured(PurchaseInfoModel purchaseInfoModel,PurchaseResponseModel purchaseResponseModel);

        void launchConfirmationFlow(PurchaseInfoModel purchaseInfoModel);

        void launchAddCashFlow(PurchaseInfoModel purchaseInfoModel);

    }
}
