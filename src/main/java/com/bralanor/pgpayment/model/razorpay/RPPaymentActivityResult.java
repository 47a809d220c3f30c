/*
 * Immutable result of one payment attempt: the constructor sets all seven fields and only getters
 * follow, so a value cannot change after it is built; RPPaymentActivity serializes it with Gson.
 */
package com.bralanor.pgpayment.model.razorpay;

/**
 * Pojo To Capture Razor Pay Result
 */
public class RPPaymentActivityResult {

    private boolean isSuccess;
    private String orderId;
    private String paymentId;
    private String signature;
    private String description;
    private String errorCode;
    private String metadata;

    /**
     * Argument order matters since six parameters are strings; RPPaymentActivity passes a numeric
     * error such as 2 as the string "2" and leaves description and errorCode null on success.
     */
    public RPPaymentActivityResult(boolean isSuccess, String orderId, String paymentId, String signature, String description, String errorCode, String metadata) {
        this.isSuccess = isSuccess;
        this.orderId = orderId;
        this.paymentId = paymentId;
        this.signature = signature;
        this.description = description;
        this.errorCode = errorCode;
        this.metadata = metadata;

    }

    public String getDescription() {
        return description;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMetadata() {
        return metadata;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
