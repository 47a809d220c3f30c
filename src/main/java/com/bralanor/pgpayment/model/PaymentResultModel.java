/*
 * Mutable outcome of a payment attempt: order id, message, raw response text and a success flag,
 * all set together by the constructor and changeable one by one through setters.
 */
package com.bralanor.pgpayment.model;

public class PaymentResultModel {
    private String orderId;
    private String message;
    private String paymentResponse;
    /**
     * The field is named isSuccess but its accessors are isSuccess and setSuccess, so bean-based
     * tools see a property called success.
     */
    private boolean isSuccess ;

    public PaymentResultModel(String orderId, String message, String paymentResponse, boolean isSuccess) {
        this.orderId = orderId;
        this.message = message;
        this.paymentResponse = paymentResponse;
        this.isSuccess = isSuccess;
    }

    public String getMessage() {
        return message;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPaymentResponse() {
        return paymentResponse;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaymentResponse(String paymentResponse) {
        this.paymentResponse = paymentResponse;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
