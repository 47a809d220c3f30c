/*
 * Login reply read by Gson: a success flag, an error object and the page to go to next.
 */
package bralanor.userentry.login.models;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    /**
     * Defaults apply when a key is absent from the reply: not successful, an empty LoginError and
     * an empty page.
     */
    @SerializedName("success")
    private boolean isLoginSuccessful = false;
    @SerializedName("error")
    private LoginError loginError = new LoginError();
    @SerializedName("responsePage")
    private String redirectPage = "";

    public boolean isLoginSuccessful() {
        return isLoginSuccessful;
    }

    public void setLoginError(LoginError loginError) {
        this.loginError = loginError;
    }

    public LoginError getLoginError() {
        return loginError;
    }

    public String getRedirectPage() {
        return redirectPage;
    }

}
