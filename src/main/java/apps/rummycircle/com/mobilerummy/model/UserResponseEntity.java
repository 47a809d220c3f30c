/*
 * Maps a user register or login response: success as text, a data block, a registration error
 * object, and a separate error code and message.
 */
package apps.rummycircle.com.mobilerummy.model;

import com.google.gson.annotations.SerializedName;

import bralanor.userentry.userregistration.models.UserRegistrationError;

public class UserResponseEntity {

    /**
     * The success value is a String, not a boolean, so callers must compare its text.
     */
    @SerializedName("success")
    private String success;
    @SerializedName("data")
    private UserData userData;
    @SerializedName("error")
    private UserRegistrationError userRegistrationError;
    /**
     * These keys start with capitals, unlike the rest; an absent ErrorCode leaves 0.
     */
    @SerializedName("ErrorCode")
    private int errorCode;
    @SerializedName("ErrorMessage")
    private String errorMessage;

    public UserResponseEntity() {
    }

    public String getSuccess() {
        return success;
    }

    public UserData getUserData() {
        return userData;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public UserRegistrationError getUserRegistrationError() {
        return userRegistrationError;
    }
}
