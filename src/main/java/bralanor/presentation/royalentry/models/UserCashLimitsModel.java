/*
 * Holds a user's cash figures: balance, add-cash limit, an integer KYC status and the offline
 * deposit limits. The constructor sets all of them once, and the class exposes only getters.
 */
package bralanor.presentation.royalentry.models;

public class UserCashLimitsModel {

    private double mBalance;
    private double mAddCashLimit;
    private int kycStatus;
    /**
     * Stored exactly as passed, so this may be null. Changes made through OfflineLimit's setters
     * show through getOfflineLimit.
     */
    private OfflineLimit offlineLimit;

    public UserCashLimitsModel(double balance, double addCashLimit,int kyc, OfflineLimit model)
    {
        this.mBalance = balance;
        this.mAddCashLimit = addCashLimit;
        kycStatus = kyc;
        offlineLimit = model;
    }

    public double getBalance() {
        return mBalance;
    }

    public double getAddCashLimit() {
        return mAddCashLimit;
    }

    public int getKycStatus() {
        return kycStatus;
    }

    public OfflineLimit getOfflineLimit() {
        return offlineLimit;
    }
}
