/*
 * Immutable event carrying a cash balance and an available ACL as doubles, plus the kyc status and
 * offline limit, for delivery to listeners.
 */
package bralanor.data.royalentry.events;

import bralanor.presentation.royalentry.models.OfflineLimit;

public class CashBalanceSuccessEvent {

    private double mCashBalance;
    private double mAvailableAcl;
    private int kycStatus;
    private OfflineLimit offlineLimit;

    public CashBalanceSuccessEvent(double cashBalance, double availableAcl, int kycStatus, OfflineLimit offlineLimit) {
        mCashBalance = cashBalance;
        mAvailableAcl = availableAcl;
        this.kycStatus = kycStatus;
        this.offlineLimit = offlineLimit;
    }

    /**
     * The text contains only the two balances; kyc status and offline limit are left out.
     */
    @Override
    public String toString() {
        return "CashBalanceSuccessEvent{" +
                "mCashBalance=" + mCashBalance +
                ", mAvailableAcl=" + mAvailableAcl +
                '}';
    }

    public double getCashBalance() {
        return mCashBalance;
    }

    public double getAvailableAcl() {
        return mAvailableAcl;
    }

    public int getKycStatus() {
        return kycStatus;
    }

    public OfflineLimit getOfflineLimit() {
        return offlineLimit;
    }

}
