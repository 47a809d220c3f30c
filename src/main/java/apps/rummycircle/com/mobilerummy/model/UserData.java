/*
 * Maps the user data block of a register or login response: a register flag, the user id and the
 * login id.
 */
package apps.rummycircle.com.mobilerummy.model;

import com.google.gson.annotations.SerializedName;

public class UserData {
    /**
     * False both when the server sends false and when the key is missing.
     */
    @SerializedName("register")
    private boolean register;
    @SerializedName("userId")
    private String userId;
    @SerializedName("loginId")
    private String loginId;

    public UserData() {
    }

    public boolean isRegister() {
        return register;
    }

    public String getUserId() {
        return userId;
    }

    public String getLoginId() {
        return loginId;
    }
}
