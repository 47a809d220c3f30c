/*
 * Login state holding whether the user is logged in, the response page, and the login and user
 * ids, all set once by the constructor and read only through getters.
 */
package bralanor.userentry.login.models;

import com.google.gson.annotations.SerializedName;

public class LoginStatus {

    @SerializedName("loggedIn")
    private boolean isLoggedIn = false;
    @SerializedName("responsePage")
    private String responsePage = "";
    @SerializedName("loginId")
    private String loginId = "";
    @SerializedName("userId")
    private String userId = "";

    /**
     * Arguments replace the field defaults exactly as given, so a null argument leaves that field
     * null rather than empty.
     */
    public LoginStatus(boolean isLoggedIn, String responsePage, String loginId, String userId) {
        this.isLoggedIn = isLoggedIn;
        this.responsePage = responsePage;
        this.userId = userId;
        this.loginId = loginId;
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    public String getResponsePage() {
        return responsePage;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getUserId() {
        return userId;
    }

}
