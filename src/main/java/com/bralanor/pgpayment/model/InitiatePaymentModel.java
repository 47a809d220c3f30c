/*
 * Mutable holder pairing a gateway name with a payment data string and an int payment type, filled
 * by a constructor and changeable through setters.
 */
package com.bralanor.pgpayment.model;

public class InitiatePaymentModel {
    private String gateway ;

    public String getGateway() {
        return gateway;
    }

    public String getPaymentData() {
        return paymentData;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setPaymentData(String paymentData) {
        this.paymentData = paymentData;
    }

    private String paymentData ;

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    private int paymentType ;

    /**
     * This form leaves paymentType at the int default 0; use the three-argument constructor to set
     * it.
     */
    public InitiatePaymentModel(String paymentData, String gateway) {
        this.paymentData = paymentData;
        this.gateway = gateway;
    }

    public InitiatePaymentModel(String paymentData, String gateway, int paymentType) {
        this.paymentData = paymentData;
        this.gateway = gateway;
        this.paymentType = paymentType;
    }
}
