/*
 * Declares the callbacks an OTP assist view uses to hand over its ready WebView and to report that
 * the transaction was cancelled.
 */
package bralanor.payments.otpassist.interfaces;

import android.webkit.WebView;

public interface OTPAssistCallbackInterface {
    void onOTPAssistViewReady(WebView view);
    void onTransactionCancelled();
}
