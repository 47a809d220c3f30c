/*
 * Declares four payment status string constants and callbacks that report a transaction's details
 * as they become known: its id, its status with a saved-card flag, and its card brand, card type
 * and amount, each keyed by transaction id.
 */
package bralanor.payments.otpassist.interfaces;

public interface OTPAssistPaymentNotifierInterface {
    /**
     * Interface fields are implicitly public static final, so these strings are shared constants
     * rather than per-instance state.
     */
    final String PAYMENT_STATUS_ERROR = "payment_status_error";
    final String PAYMENT_STATUS_SUCCESS = "payment_status_success";
    final String PAYMENT_STATUS_FAILURE = "payment_status_failure";
    final String PAYMENT_STATUS_CANCELLED = "payment_status_cancelled";
    void onTransactionIdAvailable(String transactionId);
    void onPaymentStatusAvailable(String status, boolean isCardSaved);
    void onPaymentCardBrandAvailable(String transactionId, String aCardBrand);
    void onPaymentCardTypeAvailable(String transactionId, String aCardType);
    void onPaymentAmountAvailable(String transactionId, float amount);
}
