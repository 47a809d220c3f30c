/*
 * Maps a login response from JSON into read-only fields; the JSON key ssid is exposed through
 * getSessionId.
 */
package apps.rummycircle.com.mobilerummy.model;

import com.google.gson.annotations.SerializedName;

public class LoginResponseEntity {

    @SerializedName("loggedIn")
    private boolean loggedIn;
    @SerializedName("ssid")
    private String ssid;
    @SerializedName("userId")
    private String userID;
    /**
     * The JSON key "pathc_unique" must match the server exactly for this field to fill.
     */
    @SerializedName("pathc_unique")
    private String pathCUnique;
    @SerializedName("loginid")
    private String loginId;
    @SerializedName("mobile")
    private String mobile;
    /**
     * Kept as a String rather than a boolean, so callers must compare text.
     */
    @SerializedName("isCashPlayer")
    private String isCashPlayer;

    public LoginResponseEntity() {
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getSessionId() {
        return ssid;
    }

    public String getUserID() {
        return userID;
    }

    public String getPathCUnique() {
        return pathCUnique;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIsCashPlayer() {
        return isCashPlayer;
    }
}
