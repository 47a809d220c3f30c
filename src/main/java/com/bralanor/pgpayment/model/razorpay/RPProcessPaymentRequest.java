/*
 * Holds the fields of a process-payment request as a mutable bean that extends
 * BaseProcessPaymentRequest. It carries order, payment and signature identifiers, an optional
 * error, string metadata and an intent-support flag. Its field names keep their underscores, and
 * the getters and setters repeat them. Gson, which by default uses field names as JSON keys, would
 * therefore read and write keys such as razorpay_order_id unchanged.
 */
package com.bralanor.pgpayment.model.razorpay;

import com.bralanor.pgpayment.model.BaseProcessPaymentRequest;

public class RPProcessPaymentRequest extends BaseProcessPaymentRequest{


    private String razorpay_payment_id;
    private String razorpay_order_id;
    private String razorpay_signature;
    private String unique_id;
    /**
     * Stays null until setError is called, so readers must null-check it before reading the code
     * or description.
     */
    private ErrorBean error;
    private String source;
    private String type_id;
    /**
     * Starts true; only setIntentSupported(false) turns it off.
     */
    private boolean isIntentSupported = true;
    /**
     * Typed String here, whereas the Cashfree request keeps metadata as Object.
     */
    private String metadata;
    private String widgetsource;
    private String userId;

    public ErrorBean getError() {
        return error;
    }

    public String getMetadata() {
        return metadata;
    }

    public String getRazorpay_order_id() {
        return razorpay_order_id;
    }

    public String getRazorpay_payment_id() {
        return razorpay_payment_id;
    }

    public String getRazorpay_signature() {
        return razorpay_signature;
    }

    public String getSource() {
        return source;
    }

    public String getType_id() {
        return type_id;
    }

    public String getUnique_id() {
        return unique_id;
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

    public void setError(ErrorBean error) {
        this.error = error;
    }

    public void setIntentSupported(boolean intentSupported) {
        isIntentSupported = intentSupported;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public void setRazorpay_order_id(String razorpay_order_id) {
        this.razorpay_order_id = razorpay_order_id;
    }

    public void setRazorpay_payment_id(String razorpay_payment_id) {
        this.razorpay_payment_id = razorpay_payment_id;
    }

    public void setRazorpay_signature(String razorpay_signature) {
        this.razorpay_signature = razorpay_signature;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWidgetsource(String widgetsource) {
        this.widgetsource = widgetsource;
    }

    /**
     * Plain code and description pair; its only constructor takes both, so there is no no-argument
     * form, and both setters can still change the values afterwards.
     */
    public static class ErrorBean {
        public ErrorBean(String code,String description){
            this.code = code;
            this.description = description;
        }
        private String code;
        private String description;

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

}
