/*
 * Result of a purchase attempt. The success flag and ticket id come from the constructor, while
 * instalment details and error information are set afterward through setters.
 */
package bralanor.presentation.royalentry.models;

import java.io.Serializable;

public class PurchaseResponseModel implements Serializable {

    private boolean mIsSuccess;
    private String mTicketId; // ticketId
    private boolean mIsInstalment = false; // Flag to check EMI purchase.

    private int mInstalmentsPaid = 0;
    /**
     * Error code -1 and an empty message are the defaults when no error is recorded, so a
     * successful response reads back those values unless the setters are called.
     */
    private int mErrorCode = -1;
    private String mErrorMessage = "";

    public PurchaseResponseModel(boolean isSuccess, String ticketId) {
        this.mIsSuccess = isSuccess;
        this.mTicketId = ticketId;
    }

    public void setIsInstalment(boolean isEMI) {
        this.mIsInstalment = isEMI;
    }

    public void setInstalmentsPaid(int installmentsPaid) {
        this.mInstalmentsPaid = installmentsPaid;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public String getTicketId() {
        return mTicketId;
    }

    public boolean isInstalment() {
        return mIsInstalment;
    }

    public int getInstalmentsPaid() {
        return mInstalmentsPaid;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
