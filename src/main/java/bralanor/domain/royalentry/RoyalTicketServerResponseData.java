/*
 * Payload holding a ticket id, status, reservation end, pending amount, installment paid, error
 * message, cash balance and mAvailableAcl, all Strings exposed through getters only.
 */
package bralanor.domain.royalentry;

public class RoyalTicketServerResponseData {
  private String mTicketId;
  private String mTicketStatus;
  private String mReservationEnd;
  private String mPendingAmount;
  private String mInstallmentPaid;
  private String mErrorMessage;
  /**
   * The balance and amounts are text, so any arithmetic needs parsing first; a field that was
   * never assigned returns null.
   */
  private String mCashBalance;
  private String mAvailableAcl;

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
}
