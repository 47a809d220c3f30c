/*
 * Holds the state of one transaction as a mutable bean whose defaults avoid nulls for most fields:
 * strings start empty, orderAmount at 0, paymentType at 1, transactionId at 1L and the cancelled
 * flag false, while paymentData alone starts null. Callers update it through setters and read it
 * back through getters; no method here derives one field from another.
 */
package com.bralanor.pgpayment.model.juspay;

public class TransactionData {

    private String errorMessage = "";
    /**
     * Amount kept as a long, unlike the string amounts of the request models, so any text amount
     * must be converted before setOrderAmount.
     */
    private long orderAmount;
    private String orderId = "";
    private int paymentType = 1;
    private String paymentMode = "";
    private String typeId = "";
    private String uniqueId = "";
    private long transactionId = 1L;
    private String currency = "";

    /**
     * The only object field left null by default, so callers must check it before use.
     */
    private PaymentData paymentData=null;

    public String getCurrency() {
        return currency;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public long getOrderAmount() {
        return orderAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public PaymentData getPaymentData() {
        return paymentData;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public String getResponse() {
        return response;
    }

    public long getTransactionId() {
        return transactionId;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Declared after the getters, yet all field initializers run at construction before any method
     * can be called, so getResponse returns "" rather than null on a fresh instance.
     */
    private String response= "";

    private boolean isCancelled=false;

    public boolean isCancelled() {
        return isCancelled;
    }

    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setOrderAmount(long orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaymentData(PaymentData paymentData) {
        this.paymentData = paymentData;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }


}
