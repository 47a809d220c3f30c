// Stand-in for PhonePe's Intent SDK com.phonepe.intent.sdk.api.TransactionRequest (not on Maven Central):
// the request data, checksum and URL of one transaction.
package com.phonepe.intent.sdk.api;

public class TransactionRequest {
    final String data;
    final String checksum;
    final String url;

    TransactionRequest(String data, String checksum, String url) {
        this.data = data;
        this.checksum = checksum;
        this.url = url;
    }
}
