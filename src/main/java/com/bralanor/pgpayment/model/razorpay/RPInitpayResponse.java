package com.bralanor.pgpayment.model.razorpay;

import com.bralanor.pgpayment.model.BaseInitPayResponse;

/**
 * Razorpay's initPayment reply: our orderId, Razorpay's order id, the key and the amount to charge.
 */
public class RPInitpayResponse extends BaseInitPayResponse {
    private String orderId;
    private String id;
    private String merchantKey;
    private Long amount;
    private String currency;

    public String getOrderId() {
        return orderId;
    }

    public String getId() {
        return id;
    }

    public String getMerchantKey() {
        return merchantKey;
    }

    public Long getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }
}
