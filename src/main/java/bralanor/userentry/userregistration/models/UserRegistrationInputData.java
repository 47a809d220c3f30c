/*
 * Request body for user registration, built by its constructor from the username, password, email
 * and two JSON objects, with the other fields fixed. Gson writes the username under both username
 * and j_username, the password under both password and j_password, and the two JsonObject fields
 * under their own field names.
 */
package bralanor.userentry.userregistration.models;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import bralanor.utils.UrlUtil;

public class UserRegistrationInputData {

    @SerializedName("username")
    private String userName;
    @SerializedName("j_username")
    private String userName2;
    @SerializedName("password")
    private String password;
    @SerializedName("j_password")
    private String password2;
    @SerializedName("emailId")
    private String emailID;
    @SerializedName("fromPage")
    private String originatingPage;
    @SerializedName("state")
    private String state;
    @SerializedName("gender")
    private String gender;
    @SerializedName("specialOffers")
    private String offers;
    @SerializedName("param")
    private String extraParams;
    private JsonObject nae;
    private JsonObject branchData;

    public String getUsername() {
        return userName;
    }

    public String getEmailID() {
        return emailID;
    }

    public UserRegistrationInputData(String username, String password, String emailID, JsonObject nae, JsonObject branchData) {
        this.userName = username;
        this.userName2 = username;
        this.password = password;
        this.password2 = password;
        this.emailID = emailID;
        // The origin page is the base URL from UrlUtil, and state, gender, offers flag and browser
        // parameters are the same constants for every registration.
        this.originatingPage = UrlUtil.mrcUrl;
        this.state = "Maharashtra";
        this.gender = "M";
        this.offers = "true";
        this.extraParams = "browserType=Google Chrome&flashVersion=default&connType=Wifi";
        this.nae = nae;
        this.branchData = branchData;
    }

}
