/*
 * Mutable record of one UPI transaction: order and unique ids, amount and currency as strings,
 * payment mode and type, raw response, error text, a cancellation flag, a transaction id and an
 * attached PaymentData. Defaults come from both field initializers and the constructor, so a fresh
 * instance has empty strings, paymentType 1, transactionId 1, isCancelled false and a null
 * paymentData.
 */
package com.bralanor.pgpayment.model;

public class UpiTransactionData {

    public boolean isCancelled() {
        return isCancelled;
    }

    public String getCurrency() {
        return currency;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The amount is a String, so no parsing or rounding happens here; a new instance returns the
     * empty string.
     */
    public String getOrderAmount() {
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

    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setOrderAmount(String orderAmount) {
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

    /**
     * Starts null and the constructor leaves it so; getPaymentData returns null until
     * setPaymentData is called.
     */
    private PaymentData paymentData = null;

    private String errorMessage;

    private String response ;
    private String orderId;
    private String uniqueId ;


    private int paymentType = 1 ;
    private String paymentMode ;
    private String orderAmount ;

    private boolean isCancelled = false ;

    private String currency ;
    private String typeId;

    /**
     * A long, default 1, so unlike the int txnId in ProcessPaymentResponse it can hold ids above
     * 2147483647.
     */
    private long transactionId = 1 ;

    /**
     * Restates the initializer values and sets every String field to empty, so getters never
     * return null for them unless a setter stores null.
     */
    public UpiTransactionData() {
        errorMessage = "";
        response = "" ;
        orderId = "";
        uniqueId = "";
        paymentType = 1;
        paymentMode = "";
        orderAmount = "" ;
        isCancelled = false ;
        currency = "";
        typeId = "";
        transactionId = 1;
    }
}
