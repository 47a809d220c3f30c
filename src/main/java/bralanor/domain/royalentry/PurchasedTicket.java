/*
 * Holds a purchased ticket's id, status, pending amount, reservation end and installment count,
 * all as plain Strings with matching getters and setters; nothing is parsed or checked.
 */
package bralanor.domain.royalentry;

public class PurchasedTicket {

  /**
   * Every field stays null until its setter is called.
   */
  private String mTicketId;
  private String mTicketStatus;
  private String mPendingAmount;
  private String mReservationEnd;
  private String mNoOfInstallmentsDone;

  public String getTicketId() {
    return mTicketId;
  }

  public void setTicketId(String mTicketId) {
    this.mTicketId = mTicketId;
  }

  public String getTicketStatus() {
    return mTicketStatus;
  }

  public void setTicketStatus(String mTicketStatus) {
    this.mTicketStatus = mTicketStatus;
  }

  @Override
  public String toString() {
    // Lists all five fields; unset ones print as null, and values are wrapped in single quotes
    // without any escaping.
    return "PurchasedTicket{" +
        "mTicketId='" + mTicketId + '\'' +
        ", mTicketStatus='" + mTicketStatus + '\'' +
        ", mPendingAmount='" + mPendingAmount + '\'' +
        ", mReservationEnd='" + mReservationEnd + '\'' +
        ", mNoOfInstallmentsDone='" + mNoOfInstallmentsDone + '\'' +
        '}';
  }

  /**
   * The amount is kept as text, so any arithmetic needs parsing by the caller first.
   */
  public String getPendingAmount() {
    return mPendingAmount;
  }

  public void setPendingAmount(String mPendingAmount) {
    this.mPendingAmount = mPendingAmount;
  }

  public String getReservationEnd() {
    return mReservationEnd;
  }

  public void setReservationEnd(String mReservationEnd) {
    this.mReservationEnd = mReservationEnd;
  }

  public String getNoOfInstallmentsDone() {
    return mNoOfInstallmentsDone;
  }

  public void setNoOfInstallmentsDone(String mNoOfInstallmentsDone) {
    this.mNoOfInstallmentsDone = mNoOfInstallmentsDone;
  }
}
