/*
 * Callback receiving a Cashfree checkout response packed in an Android Bundle.
 */
package com.bralanor.pgpayment.sdk.cashfree;

import android.os.Bundle;

public interface CashFreeCheckoutStateListener {
    public void onCFCheckoutResponse(Bundle bundle);

}
