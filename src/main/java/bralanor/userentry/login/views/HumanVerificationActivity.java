/*
 * Captcha screen that loads the sign-up captcha page in a WebView and returns the token the page
 * reports as an activity result. onCreate reads the username and password extras, sets up the
 * WebView and registers the activity itself as the page's script interface. Each onStart loads the
 * captcha page and sends a shown event carrying the username to analytics. The script callback
 * accepts a token only while the last page started matches the captcha page's scheme, host and
 * port, then finishes with RESULT_OK.
 */
package bralanor.userentry.login.views;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.my11circle.android.R;

import bralanor.userentry.login.captcha.HumanVerificationCallback;
import bralanor.userentry.login.captcha.HumanVerificationManager;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkUtils;
import bralanor.utils.NewAnalytics;
import bralanor.utils.UrlUtil;

public class HumanVerificationActivity extends FragmentActivity implements HumanVerificationCallback {

    private static final String JS_INTERFACE_TAG = "HumanVerificationManager";
    private static final String LOG_TAG = HumanVerificationManager.class.getSimpleName();
    private static final String CAPTCHA_URL = UrlUtil.mrcUrl + "signup/getCaptchaDOM";

    private static final String ANALYTICS_AJAX_DATA_USERNAME = "j_username";
    private static final String ANALYTICS_AJAX_DATA_PASSWORD = "j_password";
    private static final String ANALYTICS_AJAX_DATA_FAKE_PASSWORD = "fake_j_password";

    private static final String ANALYTICS_RECAPTCHA_SHOWN_URL = "/player/login.html";
    private static final String ANALYTICS_RECAPTCHA_SHOWN_EVENT = "recaptcha.shown";

    /**
     * Request code for starting this activity for a result; the token comes back under
     * DATA_HUMAN_VERIFICATION_TOKEN.
     */
    public static final int CODE_HUMAN_VERIFICATION_ACTIVITY = 1003;
    public static final String DATA_HUMAN_VERIFICATION_TOKEN = "human_verification_token";
    public static final String DATA_USER_CANCELLED = "user_cancelled";
    public static final String EXTRA_USERNAME_USED = "username";
    public static final String EXTRA_PASSWORD_USED = "password";

    private WebView webView = null;
    private String usernameUsed = null;
    private String passwordUsed = null;
    /**
     * Written on the UI thread by onPageStarted and read by the script callback, which WebView
     * runs on a background thread, hence volatile.
     */
    private volatile String currentPageUrl = null;

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate reloads the captcha page and re-sends the shown
        // event each time the activity returns to the foreground.
        webView.loadUrl(CAPTCHA_URL);
        sendAnalyticsForHumanVerification();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish does not return, so the rest of onCreate still runs after the splash screen is
        // launched.
        if (!NativeUtil.isLaunchedFromSplashScreen) {
            NativeUtil.launchSplashScreen(this);
            this.finish();
        }

        if("zalletia".equals("rc_primary")) {
            setContentView(R.layout.captcha_layout);
        } else {
            setContentView(R.layout.reverie_captcha_layout);
        }

        Intent receivedIntent = getIntent();
        usernameUsed = receivedIntent.getStringExtra(EXTRA_USERNAME_USED);
        passwordUsed = receivedIntent.getStringExtra(EXTRA_PASSWORD_USED);

        // A fully transparent color, so the window paints nothing behind the layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        webView = (WebView) findViewById(R.id.captcha_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString(NativeUtil.getCustomUserAgent());
        // With the activity itself as the interface, page script calls
        // onHumanVerificationTokenAvailable under the name in JS_INTERFACE_TAG.
        webView.addJavascriptInterface(this, JS_INTERFACE_TAG);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads inside this WebView and true is returned, so navigation stays
                // in the WebView and onPageStarted records each new URL.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                currentPageUrl = url;
            }
        });
    }

    private static boolean isCaptchaOrigin(String url) {
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri captcha = Uri.parse(CAPTCHA_URL);
        return captcha.getScheme() != null && captcha.getScheme().equalsIgnoreCase(page.getScheme())
                && captcha.getHost() != null && captcha.getHost().equalsIgnoreCase(page.getHost())
                && captcha.getPort() == page.getPort();
    }

    /**
     * Left empty without calling super, so back presses do not close the activity.
     */
    @Override
    public void onBackPressed() {
    }

    @JavascriptInterface
    @Override
    public void onHumanVerificationTokenAvailable(String token) {
        // A token reported while the WebView shows a page from another origin is ignored, and the
        // activity stays open.
        if (!isCaptchaOrigin(currentPageUrl)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(DATA_HUMAN_VERIFICATION_TOKEN, token);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Only the recaptcha.shown event yields data, the username as form-encoded text; any other
     * event gives null.
     */
    private String getAnalyticsAjaxData(String event) {
        String result = null;
            switch (event) {
                case ANALYTICS_RECAPTCHA_SHOWN_EVENT:
                    ContentValues data = new ContentValues();
                    data.put(ANALYTICS_AJAX_DATA_USERNAME, usernameUsed);
                    result = NetworkUtils.getFormData(data);
                    break;
            }
        return result;
    }

    private void sendAnalyticsForHumanVerification() {
        NewAnalytics analyticsTracker = NewAnalytics.getInstance(this);
        String analytics = analyticsTracker.getStringifyJson(
                //event
                ANALYTICS_RECAPTCHA_SHOWN_EVENT,
                //ajax data
                getAnalyticsAjaxData(ANALYTICS_RECAPTCHA_SHOWN_EVENT),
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
        NewAnalytics.getInstance(this).sendNewAnalytics(analytics);
    }

}
