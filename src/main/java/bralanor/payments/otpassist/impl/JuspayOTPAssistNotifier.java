/*
 * Reports the progress of an OTP-assist transaction to the Juspay tracking library and, for the
 * final status, to a remote analytics endpoint. Amount, card type and card brand events are
 * dropped when the transaction id is empty. Card values are first mapped from exact lowercase
 * strings to library enums, and unrecognised strings are dropped. onPaymentStatusAvailable both
 * tracks the status and posts a JSON body built from the datasource's merchant id, client id and
 * transaction id. Back presses are forwarded to the fragment given at construction.
 */
package bralanor.payments.otpassist.impl;

import static bralanor.payments.otpassist.OTPAssistManager.JUSPAY_PARAM_AMOUNT;
import static bralanor.payments.otpassist.OTPAssistManager.JUSPAY_PARAM_CARD_TYPE;
import static bralanor.payments.otpassist.OTPAssistManager.JUSPAY_PARAM_CLIENT_ID;
import static bralanor.payments.otpassist.OTPAssistManager.JUSPAY_PARAM_MERCHANT_ID;
import static bralanor.payments.otpassist.OTPAssistManager.JUSPAY_PARAM_TRANSACTION_ID;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import bralanor.payments.otpassist.ExtendedJuspayFragment;
import bralanor.payments.otpassist.interfaces.OTPAssistDatasourceInterface;
import bralanor.payments.otpassist.interfaces.OTPAssistNotifierInterface;
import bralanor.payments.otpassist.models.JuspayTransactionResponse;
import bralanor.payments.otpassist.models.JuspayTransactionStatus;
import bralanor.utils.NetworkUtils;

import in.juspay.godel.analytics.GodelTracker;
import in.juspay.godel.core.Card;

public class JuspayOTPAssistNotifier implements OTPAssistNotifierInterface {


    /**
     * Endpoint that receives the JSON status body built in sendPaymentStatusToJuspay.
     */
    private static final String JUSPAY_ANALYTICS_URL = "https://logs.juspay.in/godel/analytics";
    private static final String INVALID_VALUE = "NA";


    private Context context = null;
    private OTPAssistDatasourceInterface datasource = null;
    private ExtendedJuspayFragment fragment = null;


    public JuspayOTPAssistNotifier(Context context, OTPAssistDatasourceInterface datasource, ExtendedJuspayFragment fragment) {
        this.context = context;
        this.datasource = datasource;
        this.fragment = fragment;
    }

    @Override
    public void onBackButtonPressed() {
        // Passes true to the fragment's back handler. The fragment is whichever one the manager
        // held when this notifier was made, and it may be null.
        fragment.juspayBackPressedHandler(true);
    }

    @Override
    public void onPaymentStatusAvailable(String transactionId, boolean status) {

        // The status starts as FAILURE and only a true status changes it; for example,
        // status=false tracks FAILURE and sends "failure".
        GodelTracker.PaymentStatus givenPaymentStatus = GodelTracker.PaymentStatus.FAILURE;
        if (status) {
            givenPaymentStatus = GodelTracker.PaymentStatus.SUCCESS;
        }

        GodelTracker.getInstance().trackPaymentStatus(transactionId, givenPaymentStatus);

        String paymentStatus = status ? "success" : "failure";

        // The tracker receives the transactionId argument, but the posted body reads the
        // transaction id from the datasource, so the two match only if the datasource holds the
        // same id.
        sendPaymentStatusToJuspay(getJuspayPaymentStatusString(paymentStatus));
    }

    @Override
    public void onTransactionIdAvailable(String transactionId) {
        GodelTracker.getInstance().trackEvent(JUSPAY_PARAM_TRANSACTION_ID, transactionId);
    }

    @Override
    public void onPaymentAmountAvailable(String transactionId, float amount) {

        // A null or empty transactionId skips tracking. Otherwise only the amount is tracked, as
        // its float text; for example, 99.5f becomes "99.5".
        if (TextUtils.isEmpty(transactionId)) {
            return;
        }

        GodelTracker.getInstance().trackEvent(JUSPAY_PARAM_AMOUNT, String.valueOf(amount));
    }

    @Override
    public void onPaymentCardTypeAvailable(String transactionId, String cardType) {

        // cardType is checked first, then transactionId; either one being null or empty ends the
        // call with nothing tracked.
        if (TextUtils.isEmpty(cardType)) {
            return;
        }

        if (TextUtils.isEmpty(transactionId)) {
            return;
        }

        Card.CardType juspayCardType = getJuspayCardTypeFromString(cardType);

        // Any string other than "debit" or "credit" maps to null and is not tracked.
        if (juspayCardType != null) {
            GodelTracker.getInstance().trackEvent(JUSPAY_PARAM_CARD_TYPE, juspayCardType.name());
        }
    }

    @Override
    public void onPaymentCardBrandAvailable(String transactionId, String cardBrand) {

        if (TextUtils.isEmpty(cardBrand)) {
            return;
        }

        if (TextUtils.isEmpty(transactionId)) {
            return;
        }

        // Brand strings outside the six mapped names give null and are skipped.
        Card.CardBrand juspayCardBrand = getJuspayCardBrandFromString(cardBrand);

        if (juspayCardBrand != null) {
            GodelTracker.getInstance().trackEvent(JUSPAY_PARAM_CARD_TYPE, juspayCardBrand.name());
        }
    }

    /**
     * Matching is exact and case-sensitive, so "Debit" gives null. Callers reach this only after
     * their empty check, which also rules out null.
     */
    private Card.CardType getJuspayCardTypeFromString(String string) {
        Card.CardType cardType = null;

        switch(string) {
            case "debit" : cardType =  Card.CardType.DEBIT_CARD;
                           break;
            case "credit" : cardType = Card.CardType.CREDIT_CARD;
                            break;
            default: break;
        }

        return cardType;
    }

    /**
     * Uses the same exact matching over six brand strings; anything else, such as "rupay", returns
     * null.
     */
    private Card.CardBrand getJuspayCardBrandFromString(String string) {
        Card.CardBrand cardBrand = null;

        switch (string) {
            case "visa" : cardBrand  = Card.CardBrand.VISA;
                          break;
            case "master_card" : cardBrand = Card.CardBrand.MASTERCARD;
                                 break;
            case "maestro": cardBrand = Card.CardBrand.MAESTRO;
                            break;
            case "amex" : cardBrand = Card.CardBrand.AMEX;
                          break;
            case "dinners_club" : cardBrand = Card.CardBrand.DINERSCLUB;
                                  break;
            case "jcb" : cardBrand = Card.CardBrand.JCB;
                         break;
            default: break;
        }

        return cardBrand;
    }

    /**
     * Returns its argument unchanged, so the posted status is always "success" or "failure".
     */
    private String getJuspayPaymentStatusString(String paymentStatus) {

        return paymentStatus;
    }

    /**
     * Each datasource value is cast to String, so these three keys must hold Strings or the cast
     * throws ClassCastException. A null value passes the cast and stays null.
     */
    private void sendPaymentStatusToJuspay(String paymentStatus) {

        JuspayTransactionStatus transactionStatus = new JuspayTransactionStatus(
                (String)datasource.getValue(JUSPAY_PARAM_MERCHANT_ID),
                (String)datasource.getValue(JUSPAY_PARAM_CLIENT_ID),
                (String)datasource.getValue(JUSPAY_PARAM_TRANSACTION_ID),
                paymentStatus
        );

        JuspayTransactionResponse response = new JuspayTransactionResponse();
        // The body is an object whose status field is a one-element array; Gson writes it in
        // pretty-printed form.
        response.status = new JuspayTransactionStatus[] {transactionStatus};

        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String jsonData = gson.toJson(response);

        NetworkUtils.getInstance(context).postData(JUSPAY_ANALYTICS_URL, "application/json", jsonData, false);
    }
}
