/*
 * Gson model of a verify reply, holding a success flag, a nested error block and a page name read
 * from the key responsePage.
 */
package bralanor.data.twofacauth.model;

import com.google.gson.annotations.SerializedName;

public class AuthResponse {

  @SerializedName("success")
  private boolean isSuccessful = false;

  /**
   * Starts as an empty AuthError, so a reply with no error key still maps, with code 0 and the
   * unknown-error message.
   */
  @SerializedName("error")
  private AuthError authError = new AuthError();

  @SerializedName("responsePage")
  private String redirectPage = "";

  public boolean isSuccessful() {
    return isSuccessful;
  }

  public void setSuccessful(boolean successful) {
    isSuccessful = successful;
  }

  public AuthError getAuthError() {
    return authError;
  }

  public void setAuthError(AuthError authError) {
    this.authError = authError;
  }

  public String getRedirectPage() {
    return redirectPage;
  }

  public void setRedirectPage(String redirectPage) {
    this.redirectPage = redirectPage;
  }
}
