/*
 * Gson model of the error block in a verify reply: a numeric code, a message, and two boolean
 * flags read from keys named after request fields.
 */
package bralanor.data.twofacauth.model;

import com.google.gson.annotations.SerializedName;

public class AuthError {

  @SerializedName("ErrorCode")
  private int errorCode = 0;
  /**
   * Gson fills objects through the implicit no-arg constructor, so a missing key keeps this
   * UNKNOWN_ERROR default; referring to the constant declared below is legal because static fields
   * are set before any instance exists.
   */
  @SerializedName("ErrorMessage")
  private String errorMessage = UNKNOWN_ERROR;

  private static final String UNKNOWN_ERROR = "unknown error";

  /**
   * The JSON key deviceId carries a boolean here, not the id itself; when the key is absent the
   * flag stays false.
   */
  @SerializedName("deviceId")
  private boolean isDeviceIdMissing = false;
  @SerializedName("verificationText")
  private boolean isVerificationTextMissing = false;

  public int getErrorCode() {
    return errorCode;
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public boolean isDeviceIdMissing() {
    return isDeviceIdMissing;
  }

  public void setDeviceIdMissing(boolean deviceIdMissing) {
    isDeviceIdMissing = deviceIdMissing;
  }

  public boolean isVerificationTextMissing() {
    return isVerificationTextMissing;
  }

  public void setVerificationTextMissing(boolean verificationTextMissing) {
    isVerificationTextMissing = verificationTextMissing;
  }
}
