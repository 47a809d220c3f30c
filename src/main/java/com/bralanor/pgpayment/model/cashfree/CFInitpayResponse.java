package com.bralanor.pgpayment.model.cashfree;

import com.bralanor.pgpayment.model.BaseInitPayResponse;

import java.util.List;

/**
 * Cashfree's initPayment reply: the order, the checkout token and the name/value pairs that
 * become the checkout parameters.
 */
public class CFInitpayResponse extends BaseInitPayResponse {
    private String orderId;
    private String cfToken;
    private List<Gateway> gateways;

    public String getOrderId() {
        return orderId;
    }

    public String getCfToken() {
        return cfToken;
    }

    public List<Gateway> getGateways() {
        return gateways;
    }

    public static class Gateway {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
