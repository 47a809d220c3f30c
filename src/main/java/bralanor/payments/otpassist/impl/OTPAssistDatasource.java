/*
 * Answers requests from the manager and the notifier for transaction field values. Fixed values
 * come from constants, the payment URL given to the constructor, and static fields of NativeUtil
 * and AppActivity. Transaction id, amount, card type and card brand come only from the map filled
 * through setAdditionalData, so they are null until a caller sets them. Recognised keys with no
 * source, and unknown keys, yield null.
 */
package bralanor.payments.otpassist.impl;

import static bralanor.payments.otpassist.OTPAssistManager.JUSPAY_PARAM_AMOUNT;
import static bralanor.payments.otpassist.OTPAssistManager.JUSPAY_PARAM_CARD_BRAND;
import static bralanor.payments.otpassist.OTPAssistManager.JUSPAY_PARAM_CARD_TYPE;
import static bralanor.payments.otpassist.OTPAssistManager.JUSPAY_PARAM_CLIENT_ID;
import static bralanor.payments.otpassist.OTPAssistManager.JUSPAY_PARAM_CUSTOMER_EMAIL;
import static bralanor.payments.otpassist.OTPAssistManager.JUSPAY_PARAM_CUSTOMER_ID;
import static bralanor.payments.otpassist.OTPAssistManager.JUSPAY_PARAM_CUSTOMER_PHONE_NUMBER;
import static bralanor.payments.otpassist.OTPAssistManager.JUSPAY_PARAM_DISPLAY_NOTE;
import static bralanor.payments.otpassist.OTPAssistManager.JUSPAY_PARAM_MERCHANT_ID;
import static bralanor.payments.otpassist.OTPAssistManager.JUSPAY_PARAM_ORDER_ID;
import static bralanor.payments.otpassist.OTPAssistManager.JUSPAY_PARAM_PAYMENTS_URL;
import static bralanor.payments.otpassist.OTPAssistManager.JUSPAY_PARAM_POST_DATA;
import static bralanor.payments.otpassist.OTPAssistManager.JUSPAY_PARAM_REMARKS;
import static bralanor.payments.otpassist.OTPAssistManager.JUSPAY_PARAM_SHOULD_CLEAR_COOKIES;
import static bralanor.payments.otpassist.OTPAssistManager.JUSPAY_PARAM_SHOULD_SHOW_AUTO_HELP;
import static bralanor.payments.otpassist.OTPAssistManager.JUSPAY_PARAM_TRANSACTION_ID;
import static bralanor.payments.otpassist.OTPAssistManager.JUSPAY_PARAM_WHITELISTED_DOMAINS;

import android.text.TextUtils;

import bralanor.payments.otpassist.interfaces.OTPAssistDatasourceInterface;
import bralanor.utils.NativeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;

public class OTPAssistDatasource implements OTPAssistDatasourceInterface {

    /**
     * Set once at construction and returned for the payment URL key. The manager treats that key
     * as mandatory, so a null here stops fragment creation.
     */
    private String paymentURL = null;
    /**
     * Holds caller-supplied values. Both setAdditionalData overloads write into it, and a later
     * write replaces an earlier one for the same key. getValue reads only the four transaction
     * keys from this map.
     */
    private Map<String, Object> additionalData = new HashMap<>();

    private static final String JUSPAY_MERCHANT_ID = "JUSPAY_MERCHANT_ID_PLACEHOLDER";
    private static final String JUSPAY_MERCHANT_ID_TEST = "JUSPAY_MERCHANT_ID_TEST_PLACEHOLDER";
    private static final String JUSPAY_CLIENT_ID = "JUSPAY_CLIENT_ID_PLACEHOLDER";

    public OTPAssistDatasource(String paymentURL) {

        this.paymentURL = paymentURL;
    }


    /**
     * Builds a new map with one entry per non-empty field name, keeping entries whose value is
     * null. For example, ["url", "", "remarks"] gives {url=paymentURL, remarks=null}, and a
     * repeated name collapses into one entry.
     */
    @Override
    public Map<String, Object> getValuesOfFields(List<String> fields) {

        Map<String, Object> result = new HashMap<>();

        for (String field : fields) {

            if (TextUtils.isEmpty(field)) {
                continue;
            }

            Object fieldValue = getValue(field);
            result.put(field, fieldValue);
        }

        return result;
    }

    @Override
    public Object getValue(String field) {

        Object value = null;

        // A switch on a null String throws NullPointerException; getValuesOfFields never reaches
        // this point with a null or empty name.
        switch (field){
            case JUSPAY_PARAM_TRANSACTION_ID :
            case JUSPAY_PARAM_AMOUNT :
            case JUSPAY_PARAM_CARD_BRAND :
            case JUSPAY_PARAM_CARD_TYPE :
                value = additionalData.get(field);
                    break;
            // Read from NativeUtil's static field on every call, so a change there shows up in
            // later lookups.
            case JUSPAY_PARAM_MERCHANT_ID   : value = NativeUtil.otpAssistMerchantID;
                                              break;
            case JUSPAY_PARAM_CLIENT_ID     : value = JUSPAY_CLIENT_ID;
                                              break;
            case JUSPAY_PARAM_PAYMENTS_URL  : value = paymentURL;
                                              break;
            // Returned as a Boolean false.
            case JUSPAY_PARAM_SHOULD_CLEAR_COOKIES : value = false;
                                                     break;
            // These keys are recognised but have no source here, so they return null.
            case JUSPAY_PARAM_ORDER_ID :
            case JUSPAY_PARAM_DISPLAY_NOTE :
            case JUSPAY_PARAM_POST_DATA :
            case JUSPAY_PARAM_REMARKS :
            case JUSPAY_PARAM_CUSTOMER_PHONE_NUMBER :
            case JUSPAY_PARAM_CUSTOMER_EMAIL :
            case JUSPAY_PARAM_SHOULD_SHOW_AUTO_HELP :
            break;
            // Copies the whitelist into a new String array sized to match it; for example, a
            // whitelist of two entries gives a length-2 array, which toArray fills in place
            // because it fits.
            case JUSPAY_PARAM_WHITELISTED_DOMAINS : String[] domains = new String[NativeUtil.otpAssistWhitelistedDomains.size()];
                                                    ArrayList<String> whitelistData = new ArrayList<>(NativeUtil.otpAssistWhitelistedDomains);
                                                    domains = whitelistData.toArray(domains);
                                                    value = domains;
                                                    break;
            // This key is not in the manager's request list, so it is read only when a caller asks
            // for it by name.
            case JUSPAY_PARAM_CUSTOMER_ID   : value = AppActivity.getUserId_2();
                                                     break;

            default                         : break;
        }
        return value;
    }

    public void setAdditionalData(String key, Object data) {
        this.additionalData.put(key, data);
    }

    /**
     * Copies every entry of the given map and overwrites existing keys. A null map makes
     * HashMap.putAll throw.
     */
    public void setAdditionalData(Map<String, Object> data) {
        this.additionalData.putAll(data);
    }
}
