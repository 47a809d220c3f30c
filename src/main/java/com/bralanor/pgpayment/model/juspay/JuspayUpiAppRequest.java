/*
 * Carries the parameters of a UPI app request as a Gson model. Every field is marked @Expose and
 * given an explicit JSON key equal to its own name, so the JSON shape stays fixed even if a field
 * is renamed. The fields are also kept by a Gson built with excludeFieldsWithoutExposeAnnotation.
 */
package com.bralanor.pgpayment.model.juspay;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JuspayUpiAppRequest {

    @Expose
    @SerializedName("action")
    private String action;
    /**
     * Starts null; Gson omits null fields when serializing unless serializeNulls is enabled, so an
     * unset list produces no gateways key at all.
     */
    @Expose
    @SerializedName("gateways")
    private List<String> gateways = null;
    @Expose
    @SerializedName("merchantId")
    private String merchantId;
    @Expose
    @SerializedName("environment")
    private String environment;
    @Expose
    @SerializedName("clientId")
    private String clientId;
    @Expose
    @SerializedName("upiGateway")
    private String upiGateway;

    public String getAction() {
        return action;
    }

    public String getClientId() {
        return clientId;
    }

    public String getEnvironment() {
        return environment;
    }

    public List<String> getGateways() {
        return gateways;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getUpiGateway() {
        return upiGateway;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public void setGateways(List<String> gateways) {
        this.gateways = gateways;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setUpiGateway(String upiGateway) {
        this.upiGateway = upiGateway;
    }
}
