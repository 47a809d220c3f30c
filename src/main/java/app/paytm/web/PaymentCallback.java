/*
 * Declares the callbacks the host app receives about a transaction: its response, cancellation,
 * missing network, page load errors and UI errors.
 */
package app.paytm.web;

import android.os.Bundle;

//Sent to App about the transaction
public interface PaymentCallback {
    void onTransactionResponse(Bundle inResponse);

    void networkNotAvailable();

    void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl);

    void onTransactionCancel(String inErrorMessage, Bundle inResponse);

    void someUIErrorOccurred(String inErrorMessage);

    void onErrorProceed(String s);
}
