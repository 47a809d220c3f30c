/*
 * Receives a captcha token once the verification page produces one.
 */
package bralanor.userentry.login.captcha;

public interface HumanVerificationCallback {

    void onHumanVerificationTokenAvailable(String token);

}
