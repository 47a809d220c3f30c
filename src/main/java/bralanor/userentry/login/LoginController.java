/*
 * Turns each login status reported to it into UI actions on a LoginCallback and logs first-factor
 * failures to analytics. For the authentication-failed, human-verification-required and two-factor
 * cases, it first asks the callback to show the login page. The follow-up (error text, captcha
 * page or two-factor page) runs only when that page's completion callback fires. Human
 * verification tokens arriving here close any open verification dialog and are handed to the
 * separate callback given at construction. The user name should be set before a failure is
 * reported so the analytics metadata carries it.
 */
package bralanor.userentry.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import bralanor.userentry.login.captcha.HumanVerificationCallback;
import bralanor.userentry.login.captcha.HumanVerificationManager;
import bralanor.userentry.login.interfaces.LoginCallback;
import bralanor.userentry.login.interfaces.LoginListener;
import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;

public class LoginController implements LoginListener, HumanVerificationCallback {
    private Context context;
    private LoginCallback loginCallback;
    private HumanVerificationCallback humanVerificationCallback;
    /**
     * Used only for analytics metadata; it stays null until setUserName is called.
     */
    private String userName;

    public LoginController(Context context,
                           LoginCallback loginCallback,
                           HumanVerificationCallback humanVerificationCallback) {
        this.context = context;
        this.loginCallback = loginCallback;
        this.humanVerificationCallback = humanVerificationCallback;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public void onLoginStatusAvailable(final LoginStatus status, final Bundle bundleData) {
        // UNAUTHENTICATED and INVALID have no case, so reporting them does nothing here.
        switch (status) {
            case SUCCESS:
                loginCallback.onLoggedIn();
                break;
            case FAILURE_AUTHENTICATION_FAILED:
                sendAnalyticsForFirstFactorAuthFailure(status.getHumanReadableMessage());
                // The status and bundle are captured as finals so the error can be shown once the
                // login page callback completes; the Bundle passed to onCompleted is ignored.
                loginCallback.showLoginPage(new LoginCallback.CompletionCallback() {
                    @Override
                    public void onCompleted(Bundle data) {
                        showLoginPageError(status, bundleData);
                    }
                });
                break;
            case FAILURE_HUMAN_VERIFICATION_REQUIRED:
                sendAnalyticsForFirstFactorAuthFailure("Captcha verification required");
                loginCallback.showLoginPage(new LoginCallback.CompletionCallback() {
                    @Override
                    public void onCompleted(Bundle data) {
                        showHumanVerificationDialog();
                    }
                });
                break;
            case FAILURE_HUMAN_VERIFICATION_FAILED:
                sendAnalyticsForFirstFactorAuthFailure("Captcha verification failed");
                // This failure and the next one do not reshow the login page; they clear any
                // verification dialog and then show the error directly.
                HumanVerificationManager.removeHumanVerificationDialogIfAny();
                showLoginPageError(status, bundleData);
                break;
            case FAILURE_IRREVERSIBLY_FAILED:
                sendAnalyticsForFirstFactorAuthFailure("Unknown reason");
                HumanVerificationManager.removeHumanVerificationDialogIfAny();
                showLoginPageError(status, bundleData);
                break;
            case FAILURE_TWO_FAC_AUTH_REQUIRED:
                // A two-factor requirement is not counted as a first-factor failure, so no
                // analytics event is sent for it.
                loginCallback.showLoginPage(new LoginCallback.CompletionCallback() {
                    @Override
                    public void onCompleted(Bundle data) {
                        showTwoFacAuthDialog(bundleData);
                    }
                });
                break;
        }
    }

    @Override
    public void onHumanVerificationTokenAvailable(String token) {
        // The dialog is cleared first, and then the token goes to the injected callback instead of
        // being handled here.
        HumanVerificationManager.removeHumanVerificationDialogIfAny();

        humanVerificationCallback.onHumanVerificationTokenAvailable(token);
    }

    private void showHumanVerificationDialog() {
        if (loginCallback != null) {
            loginCallback.showHumanVerificationPage();
        }
    }

    /**
     * Expects the reported bundle to hold the server response under the "response" key, which is
     * passed on as a string.
     */
    private void showTwoFacAuthDialog(Bundle bundle) {
        if (loginCallback != null) {
            String response = bundle.getString("response");
            loginCallback.showTwoFacAuthPage(response);
        }
    }

    /**
     * Starts from the status's built-in message and replaces it with the bundle's error text when
     * that text is non-empty. Known phrases are swapped for fixed texts, checked case-sensitively
     * in order, and no replacement contains a later phrase, so the first match wins. For example,
     * text containing both closed and credentials yields Account has been Closed!. Other non-empty
     * text is shown as received, and a null bundle or empty text keeps the status message.
     */
    private void showLoginPageError(LoginStatus status, Bundle bundleData) {
        String message = status.getHumanReadableMessage();
        if (bundleData != null) {
            String incomingErrorMessage = bundleData.getString(LoginStateMachine.ARG_ERROR_MESSAGE);
            if (!TextUtils.isEmpty(incomingErrorMessage)) {
                if (incomingErrorMessage .contains("closed")) {
                    incomingErrorMessage = "Account has been Closed!";
                }
                if (incomingErrorMessage .contains("credentials")) {
                    incomingErrorMessage = "Invalid Username/Email or Password";
                }
                if (incomingErrorMessage .contains("unknown error")) {
                    incomingErrorMessage = "Not authorised to login from this network";
                }
                message = incomingErrorMessage ;
            }
        }
        loginCallback.showLoginError(message);
    }

    /**
     * Uses a new thread for each call, so building the metadata and sending it stay off the
     * caller's thread. The event, id and url are fixed, and only the reason varies between
     * failures.
     */
    private void sendAnalyticsForFirstFactorAuthFailure(final String reason) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String event = "action_failed";
                String id = "login/authentication/firstFactor";
                String url = "login";
                String metadata = NativeUtil.getAnalyticsMetadata(context, userName, reason);
                NewAnalytics.getInstance(context).sendNewAnalytics(NewAnalytics.getInstance(context).getStringifyJsonModified(event, id, metadata, null, null, url));
            }
        }).start();
    }
}
