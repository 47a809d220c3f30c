/*
 * Holds a single process-wide login state that starts as SUCCESS or UNAUTHENTICATED depending on a
 * saved user name. The state advances as callers feed it bundles of result flags. Each
 * moveToNextState call picks the next status from those flags and reports it, with the same
 * bundle, to the public loginListener. Once a terminating status is reached, the state stops
 * changing, and every later call just reports it again. This continues until the instance is
 * dropped with destroyLoginState or replaced through getInstance.
 */
package bralanor.userentry.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import bralanor.userentry.login.interfaces.LoginListener;

public class LoginStateMachine {

    /**
     * Bundle keys: moveToNextState reads the five flag keys, and LoginController reads
     * ARG_ERROR_MESSAGE when showing an error.
     */
    public static final String ARG_ERROR_MESSAGE = "error_message";
    public static final String ARG_ERROR_CODE = "error_code";
    public static final String ARG_AUTHENTICATION_FAILURE = "retry";
    public static final String ARG_SUCCESS = "success";
    public static final String ARG_HUMAN_VERIFICATION_FAILED = "human_verification_failed";
    public static final String ARG_HUMAN_VERIFICATION_REQUIRED = "human_verification_required";
    public static final String ARG_TWO_FAC_AUTH_REQUIRED = "two_fac_auth_required";
    public static final String ARG_TWO_FAC_AUTH_TYPE = "two_fac_auth_type";
    public static final String ARG_TWO_FAC_AUTH_PHNO = "two_fac_auth_phno";
    public static final String ARG_TWO_FAC_AUTH_EMAILID = "two_fac_auth_emailid";
    public static final String ARG_REDIRECT_URL = "redirect_url";

    private static LoginStateMachine instance;
    private LoginStatus currentState;
    private Context context;
    public LoginListener loginListener;

    /**
     * Keeps one instance. A new one, with its state re-derived from preferences, is built only
     * when none exists, or when force is true and a different Context object is passed, compared
     * by reference.
     */
    synchronized public static LoginStateMachine getInstance(Context context, boolean force) {
        if (instance == null || (instance.context != context && force)) {
            instance = new LoginStateMachine(context);
        }

        return instance;
    }

    public static void destroyLoginState() {
        instance = null;
    }

    private LoginStateMachine(Context context) {
        this.context = context;
        this.currentState = deriveCurrentLoginStatus();
    }

    public LoginStatus getCurrentState() {
        return currentState;
    }

    public void moveToNextState(Bundle bundle) {
        // Terminating states report themselves again without reading the bundle; this path calls
        // loginListener directly, so a listener must be set before it is reached.
        if (currentState.isTerminatingState()) {
            loginListener.onLoginStatusAvailable(currentState, bundle);

            return;
        }

        switch (currentState) {
            case UNAUTHENTICATED:
            case FAILURE_AUTHENTICATION_FAILED:
            case FAILURE_HUMAN_VERIFICATION_REQUIRED:
            case FAILURE_HUMAN_VERIFICATION_FAILED:
            case FAILURE_TWO_FAC_AUTH_REQUIRED:
                // Missing keys read as false, so an empty bundle ends in
                // FAILURE_IRREVERSIBLY_FAILED, a terminating state.
                boolean isSuccess = bundle.getBoolean(ARG_SUCCESS);
                boolean hasAuthenticationFailed = bundle.getBoolean(ARG_AUTHENTICATION_FAILURE);
                boolean shouldShowHumanAuthentication = bundle.getBoolean(ARG_HUMAN_VERIFICATION_REQUIRED);
                boolean humanVerificationFailed = bundle.getBoolean(ARG_HUMAN_VERIFICATION_FAILED);
                boolean isTwoFacAuthRequired    = bundle.getBoolean(ARG_TWO_FAC_AUTH_REQUIRED);

                // The order of checks sets priority. With both retry and
                // human_verification_required true, the result is
                // FAILURE_HUMAN_VERIFICATION_REQUIRED, and success beats every failure flag.
                if (isSuccess) {
                    currentState = LoginStatus.SUCCESS;
                } else if (humanVerificationFailed) {
                    currentState = LoginStatus.FAILURE_HUMAN_VERIFICATION_FAILED;
                } else if (shouldShowHumanAuthentication) {
                    currentState = LoginStatus.FAILURE_HUMAN_VERIFICATION_REQUIRED;
                } else if (hasAuthenticationFailed) {
                    currentState = LoginStatus.FAILURE_AUTHENTICATION_FAILED;
                } else if(isTwoFacAuthRequired){
                    currentState = LoginStatus.FAILURE_TWO_FAC_AUTH_REQUIRED;
                } else {
                    currentState = LoginStatus.FAILURE_IRREVERSIBLY_FAILED;
                }
                break;
        }

        if (loginListener != null) {
            loginListener.onLoginStatusAvailable(currentState, bundle);
        }
    }

    /**
     * A non-empty username stored in the sprefLoggedInOnce preferences counts as already logged
     * in.
     */
    private LoginStatus deriveCurrentLoginStatus() {
        SharedPreferences preferences = context.getSharedPreferences("sprefLoggedInOnce", Context.MODE_PRIVATE);
        String username = preferences.getString("username", "");

        return TextUtils.isEmpty(username)? LoginStatus.UNAUTHENTICATED : LoginStatus.SUCCESS;
    }
}
