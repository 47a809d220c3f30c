/*
 * Package-private sink for a payment response flattened into a string map.
 */
package com.cashfree.pg_sdk;

import java.util.Map;

interface CFResponseReceiver {
    void onResponseReceived(Map<String, String> response);
}
