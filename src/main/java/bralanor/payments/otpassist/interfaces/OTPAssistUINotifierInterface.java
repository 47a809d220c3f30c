/*
 * Declares a single UI callback for a back-button press.
 */
package bralanor.payments.otpassist.interfaces;

public interface OTPAssistUINotifierInterface {
    void onBackButtonPressed();
}
