/*
 * Builds a captcha view around a WebView that loads the sign-up captcha page, and passes any token
 * the page reports to the caller's HumanVerificationCallback. createHumanVerificationView inflates
 * the layout and sets up the WebView through configureView. showHumanVerificationDialog wraps that
 * view in a non-cancelable dialog, keeps the dialog in a static field and sends a shown event to
 * analytics. removeHumanVerificationDialogIfAny dismisses the dialog held in that field and then
 * clears it.
 */
package bralanor.userentry.login.captcha;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.my11circle.android.R;

import bralanor.utils.NewAnalytics;
import bralanor.utils.UrlUtil;

public class HumanVerificationManager {

    private static final String LOG_TAG = HumanVerificationManager.class.getSimpleName();
    private static final String JS_INTERFACE_TAG = "HumanVerificationManager";
    private static final String CAPTCH_URL = UrlUtil.mrcUrl + "signup/getCaptchaDOM";
    /**
     * Holds only the most recently shown dialog; a second show call replaces the reference without
     * dismissing the first.
     */
    private static AlertDialog humanVerificationDialog = null;

    public static View createHumanVerificationView(Context context, HumanVerificationCallback captchaCallback) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with no parent, so the caller decides where the view goes, as the dialog
        // builder below does.
        View captchaView = layoutInflater.inflate(R.layout.captcha_layout, null, false);
        configureView(captchaView, captchaCallback);
        return captchaView;
    }

    public static void showHumanVerificationDialog(Context context, HumanVerificationCallback captchaCallback) {
        final View captchView = createHumanVerificationView(context, captchaCallback);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so back presses and outside touches do not dismiss the dialog.
        builder.setView(captchView).setCancelable(false);
        humanVerificationDialog = builder.create();
        humanVerificationDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Any key press first moves focus into the WebView so keys reach the captcha page;
                // returning false lets normal handling continue.
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) captchView.findViewById(R.id.captcha_webview);
                    if(!webView.hasFocus()) {
                        webView.requestFocus();
                    }
                } else if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    WebView webView = (WebView) captchView.findViewById(R.id.captcha_webview);
                    if(webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        humanVerificationDialog.show();
        sendAnalyticsForHumanVerification(context);
    }

    /**
     * Sends only the event name and page URL; all eight ajax-data slots are null.
     */
    private static void sendAnalyticsForHumanVerification(Context context) {
        NewAnalytics analyticsTracker = NewAnalytics.getInstance(context);
        String analytics = analyticsTracker.getStringifyJson(
                //event
                ANALYTICS_RECAPTCHA_SHOWN_EVENT,
                //ajax data
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                //url
                ANALYTICS_RECAPTCHA_SHOWN_URL
        );
        analyticsTracker.sendNewAnalytics(analytics);
    }

    private static final String ANALYTICS_RECAPTCHA_SHOWN_EVENT = "recaptcha.shown";
    private static final String ANALYTICS_RECAPTCHA_SHOWN_URL = "/player/login.html";

    /**
     * Does nothing if no dialog is currently held; the field is cleared after dismissal, so later
     * calls do nothing until another dialog is shown.
     */
    public static void removeHumanVerificationDialogIfAny()  {
        if(humanVerificationDialog != null) {
            humanVerificationDialog.dismiss();
            humanVerificationDialog = null;
        }
    }

    private static void configureView(View captchaView, HumanVerificationCallback captchaCallback) {
        WebView webView = (WebView) captchaView.findViewById(R.id.captcha_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // The adapter is registered under JS_INTERFACE_TAG before loadUrl, because an added
        // interface is visible only to pages loaded after it is added.
        CaptchaJavascriptInterface javascriptInterface = new CaptchaJavascriptInterface();
        javascriptInterface.captchaCallback = captchaCallback;
        webView.addJavascriptInterface(javascriptInterface, JS_INTERFACE_TAG);
        webView.loadUrl(CAPTCH_URL);
    }

    /**
     * Forwards a token from page script to the stored callback; with no callback set, the token is
     * dropped.
     */
    private static class CaptchaJavascriptInterface implements HumanVerificationCallback {

        HumanVerificationCallback captchaCallback;

        @JavascriptInterface
        @Override
        public void onHumanVerificationTokenAvailable(String token) {
            if(captchaCallback != null) {
                captchaCallback.onHumanVerificationTokenAvailable(token);
            }
        }

    }

}
