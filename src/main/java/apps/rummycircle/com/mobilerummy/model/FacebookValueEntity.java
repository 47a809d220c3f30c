/*
 * Nested Facebook credentials, the social user id and auth token, that are written under the
 * request's "value" key.
 */
package apps.rummycircle.com.mobilerummy.model;

import com.google.gson.annotations.SerializedName;

public class FacebookValueEntity {
    @SerializedName("social_userid")
    private String socialUserId;
    @SerializedName("auth_token")
    private String authToken;

    public FacebookValueEntity() {
    }

    public void setSocialUserId(String socialUserId) {
        this.socialUserId = socialUserId;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
