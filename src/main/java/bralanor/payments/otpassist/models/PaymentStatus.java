/*
 * Holds a payment attempt's result: a success flag, an order id and gateway details. Gson reads
 * the object under the JSON key "redirect_url" into a PaymentGatewayDetails, so that nested object
 * must use the url, method and data keys.
 */
package bralanor.payments.otpassist.models;

import com.google.gson.annotations.SerializedName;

public class PaymentStatus {

    @SerializedName("is_success")
    private boolean isSuccess;

    @SerializedName("order_id")
    private String orderId;

    @SerializedName("redirect_url")
    private PaymentGatewayDetails gatewayDetails;

    public PaymentStatus(boolean isSuccess, String orderId, PaymentGatewayDetails gatewayDetails) {
        this.isSuccess = isSuccess;
        this.orderId = orderId;
        this.gatewayDetails = gatewayDetails;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getOrderId() {
        return orderId;
    }

    public PaymentGatewayDetails getGatewayDetails() {
        return gatewayDetails;
    }
}
