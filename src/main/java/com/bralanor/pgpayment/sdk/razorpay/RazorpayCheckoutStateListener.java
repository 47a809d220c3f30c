/*
 * Callback receiving a Razorpay checkout response packed in an Android Bundle.
 */
package com.bralanor.pgpayment.sdk.razorpay;

import android.os.Bundle;

public interface RazorpayCheckoutStateListener {
    public void onRPCheckoutResponse(Bundle bundle);

}
