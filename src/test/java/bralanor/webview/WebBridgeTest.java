package bralanor.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.cocos2dx.javascript.AppSettings;
import bralanor.EarlyServicesHostApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import bralanor.PGDeeplink.DeepLinkActivity;
import bralanor.utils.NativeUtil;

/**
 * Issue 11 job 7: the JS bridge of the web pages ("Android" in RCWebView/overlays), grouped:
 * contacts and sharing, deep links, external apps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EarlyServicesHostApp.class)
public class WebBridgeTest {

    @Test
    public void bridgeSharesOpensLinksAndAnswersJs() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        RCWebViewJavaScriptInterface bridge = new RCWebViewJavaScriptInterface(page, new WebView(page));

        // contacts and sharing
        NativeUtil.contacts = "[{\"name\":\"A\"}]";
        assertEquals("[{\"name\":\"A\"}]", bridge.getContacts());
        bridge.copyToClipBoard("https://www.cardgames.example/invite/42");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.cardgames.example/invite/42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        bridge.shareToAll("Join me");
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Join me", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // navigation: a deep link from a page goes to DeepLinkActivity with its source
        Robolectric.buildActivity(org.cocos2dx.javascript.AppActivity.class).setup();
        bridge.handleDeepLink("https://www.cardgames.example/kyc", "WEB");
        Intent deepLink = shadowOf(page).getNextStartedActivity();
        assertEquals(DeepLinkActivity.class.getName(), deepLink.getComponent().getClassName());
        assertEquals("WEB", deepLink.getStringExtra("dl_source_of_invocation"));

        // external apps
        bridge.openBrowser("https://support.gamestudio.example/help");
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://support.gamestudio.example/help", browser.getDataString());

        // KYC started from a native banner is reported to the page
        bralanor.utils.JsUtilsInterface.setIsKycForNativeInitiated(true);
        assertTrue(bridge.isKYCFromNativeBanner());
    }
}
