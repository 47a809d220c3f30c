/*
 * Builds the request body for a Facebook login with setters only: device id and name, a state
 * string, an arbitrary payload under the key "nae", and a nested value carrying the social user id
 * and token, all keyed for Gson.
 */
package apps.rummycircle.com.mobilerummy.model;

import com.google.gson.annotations.SerializedName;

public class FacebookRequestEntity {
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("deviceName")
    private String deviceName;
    /**
     * Typed as Object, so Gson serializes whatever runtime object is set here.
     */
    @SerializedName("nae")
    private Object naeData;
    @SerializedName("geoLocState")
    private String geoLocState;
    /**
     * Serialized as a nested object under the key "value".
     */
    @SerializedName("value")
    private FacebookValueEntity facebookValueEntity;

    public FacebookRequestEntity() {
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setNaeData(Object naeData) {
        this.naeData = naeData;
    }

    public void setGeoLocState(String geoLocState) {
        this.geoLocState = geoLocState;
    }

    public void setFacebookValueEntity(FacebookValueEntity facebookValueEntity) {
        this.facebookValueEntity = facebookValueEntity;
    }
}
