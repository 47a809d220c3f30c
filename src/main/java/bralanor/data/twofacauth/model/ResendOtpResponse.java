package bralanor.data.twofacauth.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the resend-OTP reply (POST signup/otpResend).
 */
public class ResendOtpResponse {

  @SerializedName("success")
  private boolean isSuccessful = false;

  @SerializedName("transactionId")
  private String transactionId;

  public boolean isSuccessful() {
    return isSuccessful;
  }

  public String getTransactionId() {
    return transactionId;
  }
}
