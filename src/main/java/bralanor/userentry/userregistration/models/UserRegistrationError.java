package bralanor.userentry.userregistration.models;

import com.google.gson.annotations.SerializedName;

/**
 * The "error" object of a signup/register response.
 */
public class UserRegistrationError {

    @SerializedName("reason")
    private String reason = "";

    public String getReason() {
        return reason;
    }
}
