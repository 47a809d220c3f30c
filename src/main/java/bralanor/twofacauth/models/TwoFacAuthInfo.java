/*
 * Gson model of a two-factor authentication response: an error code and message, a reason, an
 * integer auth type, and the mobile, email and helpline contact values. Fields are read only
 * through getters. The reason and helpline fields start as empty strings, the other strings start
 * as null, and the ints start as 0.
 */
package bralanor.twofacauth.models;

import com.google.gson.annotations.SerializedName;

public class TwoFacAuthInfo {

    @SerializedName("ErrorCode")
    int errorCode;

    @SerializedName("ErrorMessage")
    String errorMessage;

    @SerializedName("reason")
    String reason = "";

    @SerializedName("authType")
    int authType;

    @SerializedName("mobile")
    String phNumber;

    @SerializedName("email")
    String emailId;

    @SerializedName("helpline")
    String phoneSupport = "";


    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getReason() {
        return reason;
    }

    public int getAuthType() {
        return authType;
    }

    public String getPhNumber() {
        return phNumber;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getPhoneSupport() {
        return phoneSupport;
    }
}
