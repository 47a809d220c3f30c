/*
 * Request body for resending a code: the otpOnCall flag and a transaction id, both set only by the
 * constructor.
 */
package bralanor.data.twofacauth.model;

public class ResendOtpRequest {

  private boolean otpOnCall;
  private String transactionId;

  public ResendOtpRequest(boolean otpOnCall, String transactionId) {
    this.otpOnCall = otpOnCall;
    this.transactionId = transactionId;
  }
}
