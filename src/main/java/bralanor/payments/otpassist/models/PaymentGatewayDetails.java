/*
 * Holds where and how to continue a payment: a URL, a method string and a data payload. The
 * payload stays a raw JsonElement, so an object, array or primitive passes through without being
 * mapped to a fixed type.
 */
package bralanor.payments.otpassist.models;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class PaymentGatewayDetails {

    @SerializedName("url")
    private String paymentUrl;

    @SerializedName("method")
    private String method;

    @SerializedName("data")
    private JsonElement data;

    public PaymentGatewayDetails(String url, String method, JsonElement data) {
        this.paymentUrl = url;
        this.method = method;
        this.data = data;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public String getMethod() {
        return method;
    }

    public JsonElement getData() {
        return data;
    }
}
