/*
 * Builds the OTP-assist browser fragment for one payment transaction and wires its callbacks.
 * createOTPAssistFragmentForTransaction asks the datasource for every key in inputParams and
 * rejects the request when the merchant id, client id or payment URL is missing. It then turns the
 * values into fragment arguments, opens the Juspay connection, and attaches branding, back-button
 * and webview callbacks. The last fragment built is kept so that getNotifierInterface can hand it
 * to a notifier that reports payment events later. The nested classes pass fragment events on to
 * the caller's OTPAssistCallbackInterface, and the webview callback installs its own client and
 * settings once the webview exists.
 */
package bralanor.payments.otpassist;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.my11circle.android.R;

import bralanor.payments.otpassist.impl.JuspayOTPAssistNotifier;
import bralanor.payments.otpassist.interfaces.OTPAssistCallbackInterface;
import bralanor.payments.otpassist.interfaces.OTPAssistDatasourceInterface;
import bralanor.payments.otpassist.interfaces.OTPAssistNotifierInterface;
import bralanor.utils.NativeUtil;
import bralanor.utils.Utils;

import in.juspay.godel.browser.JuspayWebViewClient;
import in.juspay.godel.ui.JuspayBrowserFragment;
import in.juspay.godel.ui.JuspayWebView;
import in.juspay.godel.ui.dialog.JuspayBrandingV2;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OTPAssistManager {

    private static final String LOG_TAG = OTPAssistManager.class.getSimpleName();

    /**
     * Keys requested from the datasource when a fragment is built. The static block fills this
     * list once, and the same list is passed to getValuesOfFields, so a key that is not added
     * there never reaches the fragment arguments. JUSPAY_PARAM_CUSTOMER_ID, for instance, is
     * declared but not added.
     */
    private static final List<String> inputParams = new LinkedList<>();
    /**
     * Subset of inputParams that must be present, checked through
     * Utils.areAllMandatoryItemsPresent, before any fragment is created.
     */
    private static final List<String> mandatoryInputs = new LinkedList<>();




    /**
     * These string values serve both as datasource field names and as bundle keys, so renaming one
     * changes the bundle key the fragment receives.
     */
    public static final String JUSPAY_PARAM_TRANSACTION_ID = "transactionId";
    public static final String JUSPAY_PARAM_ORDER_ID = "orderId";
    public static final String JUSPAY_PARAM_MERCHANT_ID = "merchantId";
    public static final String JUSPAY_PARAM_CLIENT_ID = "clientId";
    public static final String JUSPAY_PARAM_PAYMENTS_URL = "url";
    public static final String JUSPAY_PARAM_DISPLAY_NOTE = "displayNote";

    public static final String JUSPAY_PARAM_POST_DATA = "postData";

    public static final String JUSPAY_PARAM_AMOUNT = "amount";
    public static final String JUSPAY_PARAM_CARD_TYPE = "card_type";
    public static final String JUSPAY_PARAM_CARD_BRAND = "card_brand";

    public static final String JUSPAY_PARAM_SHOULD_SHOW_AUTO_HELP = "showJuspayAutoHelp";
    public static final String JUSPAY_PARAM_REMARKS = "remarks";

    public static final String JUSPAY_PARAM_CUSTOMER_PHONE_NUMBER = "customerPhoneNumber";
    public static final String JUSPAY_PARAM_CUSTOMER_EMAIL = "customerEmail";
    public static final String JUSPAY_PARAM_WHITELISTED_DOMAINS = "whiteListedDomainsForDialog";

    public static final String JUSPAY_PARAM_SHOULD_CLEAR_COOKIES = "clearCookies";
    /**
     * The two branding keys are not requested from the datasource; they are written straight into
     * the bundle after it is built.
     */
    public static final String JUSPAY_PARAM_IS_CUSTOM_BRANDING_ENABLED = "customBrandingEnabled";
    public static final String JUSPAY_PARAM_CUSTOM_BRANDING_VERSION = "customBrandingVersion";

    public static final String JUSPAY_PARAM_CUSTOMER_ID = "customerId";


    static {
        inputParams.add(JUSPAY_PARAM_TRANSACTION_ID);
        inputParams.add(JUSPAY_PARAM_ORDER_ID);
        inputParams.add(JUSPAY_PARAM_MERCHANT_ID);
        inputParams.add(JUSPAY_PARAM_CLIENT_ID);
        inputParams.add(JUSPAY_PARAM_PAYMENTS_URL);
        inputParams.add(JUSPAY_PARAM_DISPLAY_NOTE);
        inputParams.add(JUSPAY_PARAM_POST_DATA);
        inputParams.add(JUSPAY_PARAM_AMOUNT);
        inputParams.add(JUSPAY_PARAM_CARD_TYPE);
        inputParams.add(JUSPAY_PARAM_CARD_BRAND);
        inputParams.add(JUSPAY_PARAM_SHOULD_SHOW_AUTO_HELP);
        inputParams.add(JUSPAY_PARAM_REMARKS);
        inputParams.add(JUSPAY_PARAM_CUSTOMER_PHONE_NUMBER);
        inputParams.add(JUSPAY_PARAM_CUSTOMER_EMAIL);
        inputParams.add(JUSPAY_PARAM_WHITELISTED_DOMAINS);
        inputParams.add(JUSPAY_PARAM_SHOULD_CLEAR_COOKIES);

        mandatoryInputs.add(JUSPAY_PARAM_MERCHANT_ID);
        mandatoryInputs.add(JUSPAY_PARAM_CLIENT_ID);
        mandatoryInputs.add(JUSPAY_PARAM_PAYMENTS_URL);
    }

    private Context context = null;
    private OTPAssistDatasourceInterface datasource = null;
    private OTPAssistCallbackInterface callback = null;
    /**
     * Fragment from the latest successful createOTPAssistFragmentForTransaction call. It is null
     * until then and is handed as-is to each notifier.
     */
    private ExtendedJuspayFragment fragment = null;



    public OTPAssistManager(Context context, OTPAssistDatasourceInterface datasource, OTPAssistCallbackInterface callback) {
        this.context = context;
        this.datasource = datasource;
        this.callback = callback;
    }

    /**
     * Returns null, with an error log, when there is no datasource, the datasource returns null,
     * or a mandatory key is missing. Otherwise each call creates a new fragment and replaces the
     * stored one.
     */
    public Fragment createOTPAssistFragmentForTransaction() {

        if (datasource == null) {
            Log.e(LOG_TAG, "datasource for creating OTPAssist fragment is null, returning null");
            return null;
        }

        ExtendedJuspayFragment ejf = null;

        // The datasource gets the whole inputParams list, so optional keys are fetched too and may
        // come back with null values.
        Map<String, Object> data = datasource.getValuesOfFields(inputParams);

        if (data == null || !Utils.areAllMandatoryItemsPresent(data, mandatoryInputs)) {
            Log.e(LOG_TAG, "insufficient parameters for creating OTPAssist fragment .. returning null");
            return null;
        }

        // The branding flags are added after the map is converted, so they always end up as true
        // and "v2" whatever the map held.
        Bundle bundle = Utils.createBundleFromMap(data);

        // Runs once for every fragment that passes the parameter checks, before the fragment
        // object is created.
        JuspayBrowserFragment.openJuspayConnection(context);

        ejf = new ExtendedJuspayFragment();

        ejf.setupBrandingInterface(new OTPAssistCustomBrandingInterface());

        bundle.putBoolean(JUSPAY_PARAM_IS_CUSTOM_BRANDING_ENABLED, true);
        bundle.putString(JUSPAY_PARAM_CUSTOM_BRANDING_VERSION, "v2");

        ejf.setArguments(bundle);

        // Callbacks are installed before the fragment is returned, so they are already in place
        // when the caller attaches it.
        configureOTPAssistFragment(ejf);

        fragment = ejf;

        return ejf;
    }


    /**
     * Makes a new notifier on every call. It captures the fragment stored at that moment, so a
     * notifier made before any fragment exists holds null, and an older notifier keeps the older
     * fragment after a later create.
     */
    public OTPAssistNotifierInterface getNotifierInterface() {
        return new JuspayOTPAssistNotifier(context, datasource, fragment);
    }

    /**
     * Both handlers share the caller's callback; the webview callback also needs the fragment so
     * that it can reach its WebView.
     */
    private void configureOTPAssistFragment(ExtendedJuspayFragment ejf) {
        ejf.setupJuspayBackButtonCallbackInterface(new OTPAssistBackPressedHandler(callback));
        ejf.setupJuspayWebviewCallbackInterface(new OTPAssistWebViewCallback(ejf, callback));
    }



    /**
     * Passes every client event straight to the library client unchanged. This is the client that
     * OTPAssistWebViewCallback.webviewReady installs.
     */
    static class OTPAssistWebviewClient extends JuspayWebViewClient {

        public OTPAssistWebviewClient(WebView webView, JuspayBrowserFragment fragment) {
            super(webView, fragment);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }

    /**
     * Invoked when the fragment reports that its webview exists; it replaces the client and
     * adjusts settings before telling the caller.
     */
    static class OTPAssistWebViewCallback implements JuspayBrowserFragment.JuspayWebviewCallback {

        private ExtendedJuspayFragment fragment = null;
        private OTPAssistCallbackInterface otpAssistCallback = null;

        OTPAssistWebViewCallback(ExtendedJuspayFragment fragment, OTPAssistCallbackInterface otpAssistCallback) {
            this.fragment = fragment;
            this.otpAssistCallback = otpAssistCallback;
        }

        @Override
        public void webviewReady() {

            JuspayWebView webView = fragment.getWebView();

            // A new client is set on each ready event. DOM storage and JavaScript are switched on
            // for the pages loaded in this view.
            webView.setWebViewClient(new OTPAssistWebviewClient(webView, fragment));
            WebSettings settings = webView.getSettings();
            settings.setDomStorageEnabled(true);
            settings.setLoadWithOverviewMode(true);
            settings.setJavaScriptEnabled(true);

            // The result of getInstance is discarded; the user agent is read through the static
            // getCustomUserAgent.
            NativeUtil.getInstance();
            String userAgent = NativeUtil.getCustomUserAgent();
            settings.setUserAgentString(userAgent);

            // The caller is told only after the client and settings are in place, so it receives
            // an already configured view. A null callback skips the notice.
            if (otpAssistCallback != null) {
                otpAssistCallback.onOTPAssistViewReady(webView);
            }
        }
    }


    /**
     * Forwards cancellation to the caller's callback. For load errors it keeps the library's
     * handling and adds a debug log, without telling the caller.
     */
    static class OTPAssistBackPressedHandler extends JuspayBrowserFragment.JuspayBackButtonCallback {

        private OTPAssistCallbackInterface otpAssistCallback = null;

        public OTPAssistBackPressedHandler(OTPAssistCallbackInterface otpAssistCallback) {
            this.otpAssistCallback = otpAssistCallback;
        }

        @Override
        public void transactionCancelled() {
            if (otpAssistCallback != null) {
                otpAssistCallback.onTransactionCancelled();
            }
        }

        @Override
        public void onReceivedError(int errorCode, String url) {
            super.onReceivedError(errorCode, url);

            Log.d(LOG_TAG, "received error : " + errorCode + " for url : " + url);
        }
    }


    /**
     * Supplies the same layout resource for both the start and end waiting dialogs. Only the start
     * dialog has its content view set here; the end dialog is left as the library created it.
     */
    static class OTPAssistCustomBrandingInterface extends JuspayBrandingV2 {

        @Override
        public int createStartWaitingDialogWithLayout() {
            Log.d(LOG_TAG, "createStartWaitingDialogWithLayout");
            return R.layout.juspay_layout_branding;
        }




        @Override
        public int createEndWaitingDialogWithLayout() {
            Log.d(LOG_TAG, "createEndWaitingDialogWithLayout");
            return R.layout.juspay_layout_branding;
        }

        @Override
        public void onStartWaitingDialogCreated(Dialog dialog) {
            Log.d(LOG_TAG, "onStartWaitingDialogCreated");
            dialog.setContentView(R.layout.juspay_layout_branding);
        }

        @Override
        public void onEndWaitingDialogCreated(Dialog dialog) {
            Log.d(LOG_TAG, "onEndWaitingDialogCreated");
        }
    }


}
