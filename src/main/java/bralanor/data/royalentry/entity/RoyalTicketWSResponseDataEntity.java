/*
 * Data block of a ticket web-service response, filled by Gson from the JSON keys in the
 * annotations. Most values arrive as Strings and are handed back exactly as received. Only the
 * royal-entry flag is turned into a boolean here, and kyc_status is read straight into an int. The
 * OfflineLimit object is passed through to callers untouched.
 */
package bralanor.data.royalentry.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import bralanor.presentation.royalentry.models.OfflineLimit;

public class RoyalTicketWSResponseDataEntity {

    @SerializedName("success")
    private String mSuccess;

    @SerializedName("errorCode")
    private String mErrorCode;

    @SerializedName("errorMessage")
    private String mErrorMessage;

    /**
     * Defaults to "0", so an absent key still yields a numeric string. Gson builds the object
     * through the no-argument constructor, so this initializer runs before the JSON is applied.
     */
    @SerializedName("cashBalance")
    private String mCashBalance="0";

    @SerializedName("ticketId")
    private String mTicketId;

    @SerializedName("ticketstatus")
    private String mTicketStatus;

    @SerializedName("reservationEnd")
    private String mReservationEnd;

    @SerializedName("pendAmt")
    private String mPendingAmount;

    @SerializedName("instPaid")
    private String mInstallmentPaid;

    /**
     * Kept as a raw String with no parsing, unlike the Boolean used in the request entity.
     */
    @SerializedName("isInstallment")
    private String mIsInstallment;

    /**
     * Gets the same "0" default as the cash balance when the key is absent.
     */
    @SerializedName("availableACL")
    private String mAvailableAcl="0";

    @SerializedName("royalEntryAvailable")
    private String mIsRoyalEntryAvailable;

    /**
     * Nested JSON object that Gson deserializes into OfflineLimit. It stays null when the key is
     * missing.
     */
    @SerializedName("offlineLimit")
    private OfflineLimit offlineLimit;

    /**
     * A missing kyc_status key leaves this int at 0.
     */
    @SerializedName("kyc_status")
    private int kycStatus;

    public RoyalTicketWSResponseDataEntity() {
        super();
    }


    public String getTicketId() {
        return mTicketId;
    }

    public String getTicketStatus() {
        return mTicketStatus;
    }

    public String getReservationEnd() {
        return mReservationEnd;
    }

    public String getPendingAmount() {
        return mPendingAmount;
    }

    public String getInstallmentPaid() {
        return mInstallmentPaid;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public String getCashBalance() {
        return mCashBalance;
    }

    public String getAvailableAcl() {
        return mAvailableAcl;
    }

    public String getSuccess() {
        return mSuccess;
    }

    public String getIsInstallment() {
        return mIsInstallment;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public void setTicketId(String ticketId) {
        mTicketId = ticketId;
    }

    public void setTicketStatus(String ticketStatus) {
        mTicketStatus = ticketStatus;
    }

    public void setReservationEnd(String reservationEnd) {
        mReservationEnd = reservationEnd;
    }

    public void setPendingAmount(String pendingAmount) {
        mPendingAmount = pendingAmount;
    }

    public void setInstallmentPaid(String installmentPaid) {
        mInstallmentPaid = installmentPaid;
    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public void setCashBalance(String cashBalance) {
        mCashBalance = cashBalance;
    }

    public void setAvailableAcl(String availableAcl) {
        mAvailableAcl = availableAcl;
    }

    public void setSuccess(String success) {
        mSuccess = success;
    }

    public void setIsInstallment(String isInstallment) {
        mIsInstallment = isInstallment;
    }

    public void setErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }

    /**
     * Null or empty gives false. Otherwise Boolean.parseBoolean decides, and it is true only for
     * "true" in any letter case: "TRUE" gives true, while "1" or "yes" give false.
     */
    public boolean getIsRoyalEntryAvailable() {
        return !TextUtils.isEmpty(mIsRoyalEntryAvailable) ? Boolean.parseBoolean(mIsRoyalEntryAvailable) :
                false;
    }

    public OfflineLimit getOfflineLimit() {
        return offlineLimit;
    }

    public void setOfflineLimit(OfflineLimit offlineLimit) {
        this.offlineLimit = offlineLimit;
    }

    public int getKycStatus() {
        return kycStatus;
    }

    public void setKycStatus(int kycStatus) {
        this.kycStatus = kycStatus;
    }

}
