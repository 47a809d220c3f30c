/*
 * Reads the "register" flag from the data block of a Facebook login response.
 */
package apps.rummycircle.com.mobilerummy.model;

import com.google.gson.annotations.SerializedName;

public class FacebookResponseData {
    @SerializedName("register")
    private boolean isRegister;

    public FacebookResponseData() {
    }

    public boolean isRegister() {
        return isRegister;
    }
}
