package bralanor.domain.twofacauth.entities;

/**
 * Domain form of a server error of the two-factor flow.
 */
public class ErrorEntity {

    private int errorCode;
    private String errorMessage;
    private boolean deviceId;
    private boolean verificationText;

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

    public boolean isDeviceId() {
        return deviceId;
    }

    public void setDeviceId(boolean deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isVerificationText() {
        return verificationText;
    }

    public void setVerificationText(boolean verificationText) {
        this.verificationText = verificationText;
    }
}
