/*
 * Login states used by LoginStateMachine, each with a distinct power-of-two code, a default
 * message that LoginController falls back to when showing errors, and a flag marking states where
 * the machine stops moving.
 */
package bralanor.userentry.login;

public enum LoginStatus {

    /**
     * Only SUCCESS, FAILURE_IRREVERSIBLY_FAILED and INVALID are terminating; every other state
     * still accepts a new result bundle.
     */
    UNAUTHENTICATED(2, "Not yet Authenticated", false),
    SUCCESS(4, "Login succeeded", true),
    FAILURE_AUTHENTICATION_FAILED(8, "Please enter a valid combination of username and password", false),
    FAILURE_HUMAN_VERIFICATION_REQUIRED(16, "Showing human verification", false),
    FAILURE_HUMAN_VERIFICATION_FAILED(32, "Human verification failed", false),
    FAILURE_IRREVERSIBLY_FAILED(64, "Invalid Username/Email and password", true),
    FAILURE_TWO_FAC_AUTH_REQUIRED(128, "Two factor authentication is required", false),
    INVALID(256, "You have entered an invalid state", true);

    private final int code;
    private final String humanReadableStringMessage;
    private final boolean isTerminatingState;

    LoginStatus(int error, String message, boolean isTerminatingState) {
        this.code = error;
        this.humanReadableStringMessage = message;
        this.isTerminatingState = isTerminatingState;
    }

    public int getCode() {
        return code;
    }

    public String getHumanReadableMessage() {
        return humanReadableStringMessage;
    }

    public boolean isTerminatingState() {
        return isTerminatingState;
    }
}
