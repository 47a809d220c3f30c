/*
 * Holds a transaction status record with merchant id, client id, transaction id and payment
 * status. Gson fills it from JSON using the snake_case keys named in the annotations, or code
 * builds it through the constructor. Only getters are exposed, so values never change after
 * creation.
 */
package bralanor.payments.otpassist.models;

import com.google.gson.annotations.SerializedName;

public class JuspayTransactionStatus {

    private static final String LOG_TAG = JuspayTransactionStatus.class.getSimpleName();

    /**
     * The Java field names differ from the JSON keys, so a renamed key needs only the annotation
     * changed.
     */
    @SerializedName("merchant_id")
    private String merchantId = "";

    @SerializedName("client_id")
    private String clientId = "";

    @SerializedName("transaction_id")
    private String transactionId = "";

    @SerializedName("payment_status")
    private String paymentStatus = "";

    public JuspayTransactionStatus(String merchantId, String clientId, String transactionId, String paymentStatus) {
         super();
         this.clientId       = clientId;
         this.merchantId     = merchantId;
         this.transactionId  = transactionId;
         this.paymentStatus  = paymentStatus;
    }

    public String getMerchantId() {
        return this.merchantId;
    }

    public String getClientId() {
        return this.clientId;
    }

    public String getTransactionId() {
        return this.transactionId;
    }

    public String getPaymentStatus() {
        return this.paymentStatus;
    }
}
