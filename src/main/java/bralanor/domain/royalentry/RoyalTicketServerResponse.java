/*
 * Pairs a String mMid with a RoyalTicketServerResponseData object and exposes both through getters
 * only; this class has no setter or constructor that assigns them.
 */
package bralanor.domain.royalentry;

public class RoyalTicketServerResponse {
  private String mMid;
  private RoyalTicketServerResponseData mRoyalTicketServerResponseData;

  public String getMid() {
    return mMid;
  }

  public RoyalTicketServerResponseData getRoyalTicketServerResponseData() {
    return mRoyalTicketServerResponseData;
  }
}
