/*
 * Mutable request record describing one payment: amounts, request and deposit types, UPI app and
 * VPA choices, gateway, promotion and add-cash source details, and free-form metadata. Every field
 * is read and written only through plain accessors with no validation, so nulls and zeros pass
 * through unchanged. The Gson annotation on metadata ties that field to its JSON key when the
 * object is serialized with Gson.
 */
package com.bralanor.pgpayment.model;

import java.util.List;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class PaymentData {

    public int getRequestType() {
        return requestType;
    }

    public String getSelected_payment_vpa() {
        return selected_payment_vpa;
    }

    public String getUpiApp() {
        return upiApp;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setSelected_payment_vpa(String selected_payment_vpa) {
        this.selected_payment_vpa = selected_payment_vpa;
    }

    public void setUpiApp(String upiApp) {
        this.upiApp = upiApp;
    }

    public String getSelected_payment_psp() {
        return selected_payment_psp;
    }

    public void setSelected_payment_psp(String selected_payment_psp) {
        this.selected_payment_psp = selected_payment_psp;
    }

    /**
     * Int with default 0; no range is checked when it is set.
     */
    private int requestType ;

    /**
     * Kept as a String here, whereas InitiatePaymentModel and UpiTransactionData hold paymentType
     * as an int; nothing in this class converts between them.
     */
    private String paymentType;

    private String upiApp ;


    public String getVpaId() {
        return vpaId;
    }


    public void setVpaId(String vpaId) {
        this.vpaId = vpaId;
    }

    private String vpaId ;

    private String selected_payment_psp ;

    private String selected_payment_vpa ;




    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * Both are ints, so fractional amounts cannot be held; each defaults to 0 until set.
     */
    private int amount;
    private int bonusAmount;

    public boolean isCard() {
        return card;
    }

    public void setCard(boolean card) {
        this.card = card;
    }

    /**
     * Exposed as isCard and setCard, so bean-style tools see a boolean property named card;
     * defaults to false.
     */
    private boolean card;
    private int rewardStoreItemId;
    /**
     * A String, not a boolean, so any text is stored as given; its accessors are getIsInstallment
     * and setIsInstallment, the same shape as isOffline.
     */
    private String isInstallment ;

    public String getIsOffline() {
        return isOffline;
    }

    public void setIsOffline(String isOffline) {
        this.isOffline = isOffline;
    }

    private String isOffline ;
    private String addCashToken;

    public String getAddCashToken() {
        return addCashToken;
    }

    public void setAddCashToken(String addCashToken) {
        this.addCashToken = addCashToken;
    }

    private String processorBankCode;
    private String promotionCode;
    private String gatewayName;

    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    private String userAgent ;
    private String ticketId;
    /**
     * Int defaulting to 0, with no validation on set.
     */
    private int depositType ;
    private String paymentOption;

    public String getAddCashSource() {
        return addCashSource;
    }

    public void setAddCashSource(String addCashSource) {
        this.addCashSource = addCashSource;
    }

    private String addCashSource ;

    public String getAddCashSourceId() {
        return addCashSourceId;
    }

    public void setAddCashSourceId(String addCashSourceId) {
        this.addCashSourceId = addCashSourceId;
    }

    private String addCashSourceId;

    /**
     * The JSON key matches the field name, so the annotation fixes the key as metadata even if the
     * field is renamed; each entry is a map of string keys to string values.
     */
    @SerializedName("metadata")
    private List<Map<String ,String>> metadata;

    public boolean isTknflg() {
        return tknflg;
    }

    public void setTknflg(boolean tknflg) {
        this.tknflg = tknflg;
    }

    private boolean tknflg ;

    public String getTicketId() {
        return ticketId;
    }



    public int getAmount() {
        return amount;
    }

    public int getBonusAmount() {
        return bonusAmount;
    }

    public int getDepositType() {
        return depositType;
    }

    public int getRewardStoreItemId() {
        return rewardStoreItemId;
    }

    public String getIsInstallment() {
        return isInstallment;
    }

    public String getProcessorBankCode() {
        return processorBankCode;
    }

    public String getPaymentOption() {
        return paymentOption;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public String getUserAgent() {
        return userAgent;
    }



    /**
     * Hands back the stored list reference itself, so a caller that edits it changes this object's
     * metadata.
     */
    public List<Map<String, String>> getMetadata() {
        return metadata;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setBonusAmount(int bonusAmount) {
        this.bonusAmount = bonusAmount;
    }

    public void setDepositType(int depositType) {
        this.depositType = depositType;
    }

    public void setIsInstallment(String isInstallment) {
        this.isInstallment = isInstallment;
    }

    /**
     * Stores the given reference without copying; null is accepted and later returned as null.
     */
    public void setMetadata(List<Map<String, String>> metadata) {
        this.metadata = metadata;
    }


    public void setPaymentOption(String paymentOption) {
        this.paymentOption = paymentOption;
    }

    public void setProcessorBankCode(String processorBankCode) {
        this.processorBankCode = processorBankCode;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    public void setRewardStoreItemId(int rewardStoreItemId) {
        this.rewardStoreItemId = rewardStoreItemId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }
}
