// Stand-in for the Paytm All-in-One SDK's com.paytm.pgsdk.PaytmPaymentTransactionCallback (the SDK is not on
// Maven Central): how the SDK answers a transaction.
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {
    void onTransactionResponse(Bundle response);

    void networkNotAvailable();

    void onErrorProceed(String errorMessage);

    void someUIErrorOccurred(String errorMessage);

    void onErrorLoadingWebPage(int errorCode, String errorMessage, String failingUrl);

    void onTransactionCancel(String errorMessage, Bundle response);
}
