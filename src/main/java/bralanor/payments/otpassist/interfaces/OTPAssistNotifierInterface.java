/*
 * Merges the payment notifier and UI notifier callbacks into one interface for a single
 * implementer.
 */
package bralanor.payments.otpassist.interfaces;

public interface OTPAssistNotifierInterface extends OTPAssistPaymentNotifierInterface, OTPAssistUINotifierInterface {}
