/*
 * Gson model for a resend-OTP error response, mapping the success, ErrorCode and ErrorMessage JSON
 * keys onto read-only fields that start as false, 0 and an empty string.
 */
package bralanor.twofacauth.models;

import com.google.gson.annotations.SerializedName;

public class ResendOtpError {


    @SerializedName("success")
    private boolean isSuccess = false;

    @SerializedName("ErrorCode")
    int errorEcode = 0;

    @SerializedName("ErrorMessage")
    String errorMessage = "";

     

    public boolean isSuccess() {
        return isSuccess;
    }

    public int getErrorEcode() {
        return errorEcode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
