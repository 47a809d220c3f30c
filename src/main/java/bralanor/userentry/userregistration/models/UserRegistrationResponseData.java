/*
 * Nested part of the registration reply: identifiers on success, or a success flag and an error on
 * failure.
 */
package bralanor.userentry.userregistration.models;

import com.google.gson.annotations.SerializedName;

public class UserRegistrationResponseData {

    @SerializedName("register")
    private String register = "";
    @SerializedName("pathCUserRef")
    private String path = "";
    @SerializedName("userId")
    private String userID = "";
    @SerializedName("loginId")
    private String loginID = "";
    @SerializedName("success")
    private boolean isSuccessful = false;
    @SerializedName("error")
    private UserRegistrationError error = null;

    /**
     * Fills only the identifier fields; isSuccessful stays false and error stays null, so a
     * response built this way reports success only through its top-level flag.
     */
    public UserRegistrationResponseData(String register, String path, String userID, String loginID) {
        this.register = register;
        this.path = path;
        this.userID = userID;
        this.loginID = loginID;
    }

    /**
     * Fills only the flag and the error; the four strings keep their empty defaults.
     */
    public UserRegistrationResponseData(boolean isSuccessful, UserRegistrationError error) {
        this.isSuccessful = isSuccessful;
        this.error = error;
    }

    public String getRegister() {
        return register;
    }

    public String getPath() {
        return path;
    }

    public String getUserID() {
        return userID;
    }

    public String getLoginID() {
        return loginID;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public UserRegistrationError getError() {
        return error;
    }
}
