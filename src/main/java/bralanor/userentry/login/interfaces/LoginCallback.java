/*
 * Screens a login flow asks its host to show, plus CompletionCallback for handing a Bundle result
 * back.
 */
package bralanor.userentry.login.interfaces;

import android.os.Bundle;

public interface LoginCallback {

    void showLoginPage(CompletionCallback callback);
    void showHumanVerificationPage();
    void showTwoFacAuthPage(String responsePage);
    void onLoggedIn();
    void showLoginError(String error);

    interface CompletionCallback {
        void onCompleted(Bundle result);
    }

}
