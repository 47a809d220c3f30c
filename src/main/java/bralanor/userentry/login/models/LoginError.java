package bralanor.userentry.login.models;

import com.google.gson.annotations.SerializedName;

/**
 * The "error" object of a j_spring_security_check response. It carries the two-factor fields too:
 * LoginActivity re-serialises it and reads it back as a TwoFacAuthInfo.
 */
public class LoginError {

    @SerializedName("ErrorCode")
    private int errorCode;
    @SerializedName("ErrorMessage")
    private String errorMessage;
    @SerializedName("reason")
    private String reason = "";
    @SerializedName("authType")
    private int authType;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("email")
    private String email;
    @SerializedName("helpline")
    private String helpline;

    public int getErrorCode() {
        return errorCode;
    }

    public String getReason() {
        return reason;
    }
}
