package bralanor.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.HostAppSettings;
import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.LoadWebView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import bralanor.PGDeeplink.DeepLinkActivity;
import bralanor.presentation.royalentry.RoyalEntryActivity;
import bralanor.presentation.royalentry.models.PurchaseInfoModel;
import bralanor.utils.NativeUtil;

/**
 * The JS bridge of the web pages ("Android" in RCWebView/overlays), grouped:
 * contacts and sharing, deep links, external apps; KYC, curated journey and Royal Entry from the
 * lobby; OTP auto-fill, Facebook connect and the Royal Entry purchase result on the add-cash page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class)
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

    @Test
    public void lobbyPageKycCuratedJourneyAndRoyalEntry() throws Exception {
        AppActivity lobby = Robolectric.buildActivity(AppActivity.class).setup().get();
        RCWebViewJavaScriptInterface bridge = new RCWebViewJavaScriptInterface(lobby, new WebView(lobby));
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();

        // KYC: "upload now" on an event overlay opens the KYC page
        NativeUtil.kycUrl = "https://www.cardgames.example/player/kyc.html";
        bridge.uploadNowClicked();
        shadowOf(Looper.getMainLooper()).idle();
        Intent kyc = shadowOf(lobby).getNextStartedActivity();
        assertEquals(LoadWebView.class.getName(), kyc.getComponent().getClassName());
        assertEquals(NativeUtil.kycUrl + "?src=EventDrivenOverlay", kyc.getStringExtra("url"));

        // curated journey: state kept for the page; resuming marks the congrats overlay and opens the journey page
        bridge.setCuratedJourneyState("step-2");
        assertEquals("step-2", bridge.getCuratedJourneyState());
        lobby.getSharedPreferences("curatedJourneyData", 0).edit().putString("data", "{\"journey\":\"j1\"}").commit();
        NativeUtil.curatedJourneyPage = "/player/curatedJourney.html";
        AppActivity.webViewFlag = false;
        bridge.resumeCuratedJourney();
        assertTrue(new JSONObject(bridge.getCuratedJourneyInfo()).getBoolean("showCongratsOverlay"));
        assertEquals("/player/curatedJourney.html", shadowOf(lobby).getNextStartedActivity().getStringExtra("url"));

        // Royal Entry: tournament details go to the Cocos lobby, the store opens RoyalEntryActivity
        bridge.launchTournamentDetails("T-7", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Cocos2dxJavascriptJavaBridge.EVALUATED.toString(),
                Cocos2dxJavascriptJavaBridge.EVALUATED.contains("TournamentInfoPanelCreator.createTournamentInfoPanel(\"T-7\",true);"));
        bridge.launchRoyalEntry("lobby_banner");
        Intent store = shadowOf(lobby).getNextStartedActivity();
        assertEquals(RoyalEntryActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("lobby_banner", store.getStringExtra("acw_tracking_source"));
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView)
            return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    private static Intent sms(String text) {
        Bundle extras = new Bundle();
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, text);
        return new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras);
    }

    @Test
    public void addCashPageOtpFacebookAndPurchaseResult() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        android.webkit.CookieSyncManager.createInstance(app);
        NativeUtil.isLaunchedFromSplashScreen = true;
        // the Facebook SDK's own activity, declared by its AAR manifest on a device
        ActivityInfo facebook = new ActivityInfo();
        facebook.packageName = app.getPackageName();
        facebook.name = "com.facebook.FacebookActivity";
        shadowOf(app.getPackageManager()).addOrUpdateActivity(facebook);
        PurchaseInfoModel ticket = new PurchaseInfoModel("9", "T-7", false, 500, true, false);
        LoadWebView page = Robolectric.buildActivity(LoadWebView.class, new Intent()
                .putExtra("url", "player/addcash.html").putExtra("purchase_info", ticket)).setup().get();
        WebView web = findWebView(page.getWindow().getDecorView());
        RCWebViewJavaScriptInterface bridge = new RCWebViewJavaScriptInterface(page, web);

        // OTP auto-fill: while listening, the code of a retrieved SMS goes into the page
        bridge.startListeningToOTP();
        app.sendBroadcast(sms("<#> 048291 is your verification code"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:MobileVerification.pushToOTPVerificationInput(\"048291\");", shadowOf(web).getLastLoadedUrl());
        bridge.stopListeningToOTP();
        app.sendBroadcast(sms("<#> 111111 is your verification code"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(web).getLastLoadedUrl().contains("111111"));

        // Facebook (the Cocos flavour's pages, as SplashActivity sets it): the page asks, the SDK login
        // screen opens; a cancelled login is answered to the page
        AppSettings.getApplication().setActiveProductFlavor("rc_primary");
        bridge.connectFacebookNative("{\"cb\":\"fb1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", login.intent.getComponent().getClassName());
        shadowOf(page).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript: FBLogin.connectFBNative('{\"authResponse\"") && answer.endsWith("','{\"cb\":\"fb1\"}','true')"));

        // Royal Entry: the purchase result goes back to the store with the ticket
        bridge.getTournamentResponse(true, "{\"status\":\"ok\"}");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertTrue(result.getBooleanExtra("isSuccess", false));
        assertEquals("{\"status\":\"ok\"}", result.getStringExtra("tournamentSuccessData"));
        assertEquals("9", ((PurchaseInfoModel) result.getSerializableExtra("purchase_info")).getTicketId());
    }
}
