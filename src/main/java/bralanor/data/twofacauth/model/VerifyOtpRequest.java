/*
 * Request model for checking a code, holding the entered text, the device id and the numeric auth
 * type, each with a getter and a setter.
 */
package bralanor.data.twofacauth.model;

public class VerifyOtpRequest {

  private String verificationText;
  private String deviceId;
  private int authType;

  /**
   * Parameter order is text, deviceId, authType; swapping the last two does not compile, because
   * authType is an int.
   */
  public VerifyOtpRequest(String verificationText, String deviceId, int authType) {
    this.verificationText = verificationText;
    this.deviceId = deviceId;
    this.authType = authType;
  }

  public String getVerificationText() {
    return verificationText;
  }

  public void setVerificationText(String verificationText) {
    this.verificationText = verificationText;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public int getAuthType() {
    return authType;
  }

  public void setAuthType(int authType) {
    this.authType = authType;
  }
}
