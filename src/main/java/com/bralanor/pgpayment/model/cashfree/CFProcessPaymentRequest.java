/*
 * Holds the fields of a process-payment request as a mutable bean that extends
 * BaseProcessPaymentRequest. It adds string order and transaction fields, a signature, an untyped
 * metadata object and an intent-support flag. Callers fill it through the setters and read it back
 * through the getters. Nothing here parses, checks or links the values, so each field stays null
 * until set, except the flag, which starts true.
 */
package com.bralanor.pgpayment.model.cashfree;

import com.bralanor.pgpayment.model.BaseProcessPaymentRequest;

public class CFProcessPaymentRequest extends BaseProcessPaymentRequest{

    /**
     * Both order fields are plain strings, so an amount such as "10.50" is stored exactly as given
     * and any numeric parsing or format check happens outside this class.
     */
    private String orderId;
    private String orderAmount;
    private String referenceId;
    private String txStatus;
    private String paymentMode;
    private String txMsg;
    private String txTime;
    private String signature;
    private String type_id;
    private String source;
    /**
     * Starts true, so a request reports intent support unless setIntentSupported(false) is called;
     * the pair isIntentSupported/setIntentSupported exposes it as the bean property
     * intentSupported.
     */
    private boolean isIntentSupported = true;
    /**
     * Typed Object, so any value can be stored and readers must cast it.
     */
    private Object metadata;
    private String widgetsource;
    private String userId;

    public Object getMetadata() {
        return metadata;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getSignature() {
        return signature;
    }

    public String getSource() {
        return source;
    }

    public String getTxMsg() {
        return txMsg;
    }

    public String getTxStatus() {
        return txStatus;
    }

    public String getTxTime() {
        return txTime;
    }

    public String getType_id() {
        return type_id;
    }

    public String getUserId() {
        return userId;
    }

    public String getWidgetsource() {
        return widgetsource;
    }

    public boolean isIntentSupported() {
        return isIntentSupported;
    }

    public void setIntentSupported(boolean intentSupported) {
        isIntentSupported = intentSupported;
    }


    public void setMetadata(Object metadata) {
        this.metadata = metadata;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTxMsg(String txMsg) {
        this.txMsg = txMsg;
    }

    public void setTxStatus(String txStatus) {
        this.txStatus = txStatus;
    }

    public void setTxTime(String txTime) {
        this.txTime = txTime;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWidgetsource(String widgetsource) {
        this.widgetsource = widgetsource;
    }
}
