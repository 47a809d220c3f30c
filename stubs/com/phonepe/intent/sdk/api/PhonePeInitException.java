// Stand-in for PhonePe's Intent SDK exception com.phonepe.intent.sdk.api.PhonePeInitException (not on
// Maven Central): thrown when the SDK cannot serve a call.
package com.phonepe.intent.sdk.api;

public class PhonePeInitException extends Exception {
    public PhonePeInitException(String message) {
        super(message);
    }
}
