/*
 * Registration reply holding a top-level success flag, a response page and an optional nested data
 * object.
 */
package bralanor.userentry.userregistration.models;

import com.google.gson.annotations.SerializedName;

public class UserRegistrationResponse {

    @SerializedName("success")
    private boolean isSuccessful = false;
    @SerializedName("responsePage")
    private String responsePage = "";
    @SerializedName("data")
    private UserRegistrationResponseData data;

    public UserRegistrationResponse(UserRegistrationResponseData data, String responsePage, boolean isSuccessful) {
        this.data = data;
        this.responsePage = responsePage;
        this.isSuccessful = isSuccessful;
    }

    public boolean isSuccessful() {
        // A top-level true wins; when it is false, a non-null data object decides. So success
        // false with data success true gives true, and false with null data gives false.
        return !isSuccessful && data != null ? data.isSuccessful() : isSuccessful;
    }

    public String getResponsePage() {
        return responsePage;
    }

    public UserRegistrationResponseData getData() {
        return data;
    }

}
