/*
 * Gson model of an OTP verification error whose JSON nests everything under an "error" key, which
 * is read into the inner Error class. The outer field starts as a fresh Error, so a new instance's
 * getError returns 0, an empty message and two false flags. The deviceId and verificationText keys
 * are read as booleans, not as the values their names suggest.
 */
package bralanor.twofacauth.models;

import com.google.gson.annotations.SerializedName;

public class VerifyOtpError {


    @SerializedName("error")
    private Error error = new Error();


    public Error getError() {
        return error;
    }

    public class Error {

        @SerializedName("ErrorCode")
        int errorEcode = 0;

        @SerializedName("ErrorMessage")
        String errorMessage = "";

        @SerializedName("deviceId")
        boolean isDeviceIdMissing = false;

        @SerializedName("verificationText")
        boolean isVerificationTextMissing = false;


         

        public int getErrorEcode() {
            return errorEcode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public boolean isDeviceIdMissing() {
            return isDeviceIdMissing;
        }

        public boolean isVerificationTextMissing() {
            return isVerificationTextMissing;
        }
    }
}
