/*
 * Callbacks for a payment's outcome, each given the returned parameters as string pairs.
 */
package com.cashfree.pg_sdk;

import java.util.Map;

public interface CFPaymentResult {
    void onSuccess(Map<String, String> params);
    void onFailure(Map<String, String> params);
    void onCancelled(Map<String, String> params);
    void onPendingPayment(Map<String, String> params);
}
