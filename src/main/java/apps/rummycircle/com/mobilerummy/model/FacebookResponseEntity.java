/*
 * Maps a Facebook login response from JSON: status codes, a success flag, the data block and an
 * error parsed as two-factor auth info.
 */
package apps.rummycircle.com.mobilerummy.model;

import com.google.gson.annotations.SerializedName;

import bralanor.twofacauth.models.TwoFacAuthInfo;

public class FacebookResponseEntity {
    @SerializedName("statusCode")
    private int statusCode;
    /**
     * Gson builds the object through the public no-arg constructor, so this initializer runs and
     * getsCode returns -1 when the key is absent.
     */
    @SerializedName("sCode")
    private int sCode = -1;
    @SerializedName("success")
    private boolean success;
    @SerializedName("data")
    private FacebookResponseData data;
    /**
     * The error block is read into a TwoFacAuthInfo, so its shape must match that class.
     */
    @SerializedName("error")
    private TwoFacAuthInfo error;

    public FacebookResponseEntity() {
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getsCode() {
        return sCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public FacebookResponseData getData() {
        return data;
    }

    public TwoFacAuthInfo getError() {
        return error;
    }
}
