package com.bralanor.dynamic_rn;

import static com.bralanor.dynamic_rn.RNBridgeTest.broadcast;
import static com.bralanor.dynamic_rn.RNBridgeTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.webkit.CookieSyncManager;

import com.bralanor.coregame.BusRecorder;
import com.bralanor.coregame.HostRunner;
import com.bralanor.coregame.KrakenApplication;
import com.bralanor.coregame.common.deeplink.DeepLinkActivity;
import com.bralanor.coregame.common.utility.native_.UrlUtility;
import com.bralanor.coregame.unitymodule.comm.bridge.GameIdentifierBridge;
import com.bralanor.dynamic_rn.communications.complex.routers.pc.ludo.LudoWebViewActvity;
import com.bralanor.dynamic_rn.communications.complex.routers.pc.pokerWebView.PokerWebViewActvity;
import com.bralanor.dynamic_rn.rncore.reverie.rnbridge.RNCommunicationModule;
import com.bralanor.dynamic_rn.rncore.ui.RNActivity;
import com.bralanor.pgeventbus.event.PGEvent;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.TimeUnit;

/** The RN routers, reached as JS reaches them (requestNative) and answered as BridgeBroadCast. */
@RunWith(HostRunner.class)
public class RNRoutersTest {
    private RNActivity activity;
    private RNCommunicationModule module;
    private ReactApplicationContext js;
    private BusRecorder bus;

    @Before
    public void openScreen() {
        bus = BusRecorder.start();
        activity = RNActivityTest.open(2).get();
        module = RNBridgeTest.jsModule(activity);
        js = module.getReactContext();
        CookieSyncManager.createInstance(activity); // as the host's web stack has done before an RN webview opens
    }

    @After
    public void stopRecording() {
        bus.stop();
        // the next test's module builds its own controller; this one leaves the bus (as an RN reload would need)
        EventBus.getDefault().unregister(RNCommunicationModule.Companion.getCommunicationController());
    }

    /** A shared preference as the storage module sees it (read the way JS reads it). */
    private String storedValue(String file, String key) throws Exception {
        String callback = "READ_" + file + "_" + key + "_" + System.nanoTime();
        request(module, "spevent", "storage", "{\"requestArray\":[{\"spName\":\"" + file + "\",\"dataType\":\"string\",\"action\":\"get\",\"key\":\"" + key + "\",\"defaultvalue\":\"none\"}]}", callback);
        return new JSONObject(new JSONObject(broadcast(js, callback).getString("payload")).getString("result")).getString(key);
    }

    private void js(String name, String payload) {
        request(module, name, "complex", payload, name + "_CB");
    }

    private static JSONObject result(JSONObject broadcast) throws Exception {
        JSONObject payload = new JSONObject(broadcast.getString("payload"));
        assertTrue(payload.toString(), payload.getBoolean("isSuccess"));
        return new JSONObject(payload.getString("result"));
    }

    @Test
    public void pcGamesLaunchTheirTablesAndAnswerStatus() throws Exception {
        js("GET_ASSETS_DOWNLOAD_STATUS", "{\"gameId\":4}");
        assertTrue(new JSONObject(broadcast(js, "GET_ASSETS_DOWNLOAD_STATUS").getString("payload")).getBoolean("isSuccess"));

        js("LAUNCH_Poker_GAME", "{\"gameIndex\":7,\"launchData\":\"{\\\"tableId\\\":\\\"42\\\"}\"}");
        Intent poker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PokerWebViewActvity.class.getName(), poker.getComponent().getClassName());
        assertEquals("{\"tableId\":\"42\"}", poker.getStringExtra("data"));
        assertEquals(7, GameIdentifierBridge.GAME_IDENTIFIER);

        js("LAUNCH_Ludo_GAME", "{\"gameIndex\":9,\"launchData\":\"{\\\"dockerId\\\":\\\"d1\\\"}\"}");
        Intent ludo = shadowOf(activity).getNextStartedActivity();
        assertEquals(LudoWebViewActvity.class.getName(), ludo.getComponent().getClassName());
        assertEquals("NEW", ludo.getStringExtra("INIT_POINT"));
        assertEquals(9, GameIdentifierBridge.GAME_IDENTIFIER);

        js("LAUNCH_SNL_GAME", "{\"gameIndex\":4,\"launchData\":\"{\\\"room\\\":\\\"r1\\\"}\"}");
        Intent snl = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bralanor.dynamicrc.unitymodule.ui.UnityActivity", snl.getComponent().getClassName());
        assertEquals(4, KrakenApplication.Companion.getRuntimeVars().get("game_identifier"));
    }

    @Test
    public void lobbyChoiceAnswersTheGameAndRcJourneyOpensTheDeepLink() throws Exception {
        js("DECIDE_GAME_AND_LAUNCH_LOBBY", "{}");
        JSONObject lobby = result(broadcast(js, "DECIDE_GAME_AND_LAUNCH_LOBBY_CB"));
        assertEquals(10, lobby.getInt("gameId"));
        assertTrue(lobby.getString("userAgent"), lobby.getString("userAgent").contains("[RCPKRAndroid/"));

        js("LAUNCH_RC_JOURNEY", "{\"url\":\"https://www.cardsite.example/withdraw\",\"source\":\"POKER\"}");
        Intent deepLink = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeepLinkActivity.class.getName(), deepLink.getComponent().getClassName());
        assertTrue(deepLink.getDataString().endsWith(UrlUtility.INSTANCE.getWithdrawCashPageUrl().replaceFirst("^/", "")));
        assertEquals("POKER", deepLink.getStringExtra("dl_source_of_invocation"));
    }

    @Test
    public void logoutRunsStorageNetworkAndCookieStepsThenAnswersJs() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"status\":\"ok\"}"));
            server.start();
            UrlUtility.INSTANCE.setMrcUrl(server.url("/").toString());
            request(module, "spevent", "storage", "{\"requestArray\":[{\"spName\":\"sprefLoggedInOnce\",\"dataType\":\"string\",\"action\":\"set\",\"key\":\"user_id_for_otp\",\"defaultvalue\":\"9\"}]}", "SET_OTP_USER");
            broadcast(js, "SET_OTP_USER");

            js("DO_LOGOUT", "{\"url\":\"api/logout\"}");
            JSONObject done = broadcast(js, "DO_LOGOUT_CB");
            assertTrue(new JSONObject(done.getString("payload")).getBoolean("isSuccess"));
            RecordedRequest logout = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("POST", logout.getMethod());
            assertEquals("/api/logout", logout.getPath());
            assertEquals("none", storedValue("sprefLoggedInOnce", "user_id_for_otp"));
            assertEquals(false, KrakenApplication.Companion.getRuntimeVars().get("isUnityOnTop"));
        }
    }

    @Test
    public void attributionAndLoginStoreTheSessionAndNaeDataIsAnswered() throws Exception {
        js("STORE_USER_DATA_FOR_ATTRIBUTION", "{\"userId\":\"321\",\"ssid\":\"S-1\"}");
        assertEquals("S-1", KrakenApplication.Companion.getRuntimeVars().get("ssid"));
        assertEquals("321", KrakenApplication.Companion.getRuntimeVars().get("user_id"));
        assertEquals("S-1", storedValue("sprefLoggedInOnce", "NETWORK_SSID"));
        // before the login, whose queued NAE events start a fetch that NAE then counts as done
        js("INIT_ATTRIBUTION", "{\"IS_ATTRIBUTION_ENABLED\":\"1\"}");
        JSONObject attribution = new JSONObject(broadcast(js, "INIT_ATTRIBUTION_CB").getString("payload")); // no attribution URL: the fetch fails
        assertFalse(attribution.getBoolean("isSuccess"));
        assertTrue(attribution.getString("errorMsg").contains("ON_NAE_ATTRIBUTION_FAILURE"));
        js("NAE_LOGIN_REG_SUCCESS", "{\"userId\":\"322\",\"ssid\":\"S-7\",\"loginRegType\":0}");
        assertEquals("S-7", storedValue("sprefLoggedInOnce", "NETWORK_SSID"));

        js("GET_NAE_DATA", "{}");
        assertTrue(new JSONObject(broadcast(js, "GET_NAE_DATA_CB").getString("payload")).getBoolean("isSuccess"));
    }

    @Test
    public void switchAddCashRatingAndTruecallerAnswerJs() throws Exception {
        KrakenApplication.Companion.updateRuntimeVar("isRCToMECSwitch", true);
        KrakenApplication.Companion.updateRuntimeVar("ssid", "S-2");
        js("DECIDE_SWITCH", "{}");
        JSONObject decide = result(broadcast(js, "DECIDE_SWITCH_CB"));
        assertEquals("S-2", new JSONObject(decide.getString("userParams")).getString("ssid"));

        js("ADD_CASH_SUCCESS", "{\"ftd\":true,\"currency\":\"INR\",\"value\":100}");
        assertTrue(new JSONObject(broadcast(js, "ADD_CASH_SUCCESS").getString("payload")).getBoolean("isSuccess"));

        js("PLAYSTORE_RATING_DIALOG_POPUP", "{}");
        assertTrue(broadcast(js, "PLAYSTORE_RATING_DIALOG_POPUP_DONE").getString("payload").contains("isSuccess"));

        js("IS_TRUE_CALLER_USABLE_EVENT", "{}");
        assertFalse(result(broadcast(js, "IS_TRUE_CALLER_USABLE_EVENT_CB")).getBoolean("isTrueCallerUsable"));
    }

    @Test
    public void resetPasswordAndFullScreenWebviewRepliesComeBackToTheRnRouters() throws Exception {
        js("SHOW_RESET_PASSWORD", "{\"url\":\"https://m.cardgame.example/forgotPassword\"}");
        List<PGEvent> create = bus.find("webview", "forgotPassword");
        assertEquals(1, create.size());
        assertEquals("SHOW_RESET_PASSWORD_WEBVIEW", create.get(0).getCallbackData().getName());
        PGEvent reply = new PGEvent(create.get(0).getCallbackData(), "{\"isSuccess\":true,\"result\":\"{}\"}", create.get(0).getEventData());
        KrakenApplication.Companion.getEventBus().postEvent(reply);
        assertTrue(new JSONObject(broadcast(js, "SHOW_RESET_PASSWORD_CB").getString("payload")).getBoolean("isSuccess"));

        js("UNITY_CREATE_WEBVIEW", "{\"webviewId\":\"w1\",\"webviewType\":\"FULLSCREEN\",\"url\":\"/kyc.html\"}");
        PGEvent open = bus.find("webview", "kyc.html").get(0);
        assertEquals("rn_native_callback", open.getCallbackData().getType());
        String lobby = "{\"eventType\":\"SHOULD_OVERRIDE_URL\",\"webviewId\":\"w1\",\"extraPayload\":{\"url\":\"https://m.cardgame.example/player/lobby.html\"}}";
        KrakenApplication.Companion.getEventBus().postEvent(new PGEvent(open.getCallbackData(), "{\"isSuccess\":true,\"result\":" + lobby + "}", open.getEventData()));
        List<PGEvent> close = bus.find("webview", "CLOSE");
        assertEquals(1, close.size());
        assertEquals("w1", new JSONObject(close.get(0).getPayloadInfo()).getString("id"));
    }

    @Test
    public void zkSoApkAndSwitchRequestsGoToStorageDownloaderAndUnity() throws Exception {
        js("INIT_ZK_N_LOAD_SO", "{\"data\":\"{\\\"rC_vibration_pattern\\\":[0,40]}\"}");
        assertEquals("[0,40]", storedValue("sprefLoggedInOnce", "RC_VIB_PATTERN"));
        assertTrue(RNActivityTest.emitted(js, "NativeToJSHandler").toString().contains("SO_FILE_LOADER")); // the bundled .so is reported loaded
        js("LOAD_SO_FILE", "{}");
        JSONObject load = new JSONObject(bus.find("downloader", "load").get(0).getPayloadInfo());
        assertEquals("unity", load.getString("libraryName"));

        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(activity.getPackageManager()).installPackage(downloads);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        js("START_DOWNLOAD", "{\"apkName\":\"MobileSampleApp.apk\",\"downloadPayload\":\"{\\\"fileSource\\\":\\\"https://apk.example/app.apk\\\",\\\"downloadId\\\":\\\"d1\\\"}\"}");
        assertTrue(new JSONObject(broadcast(js, "START_DOWNLOAD_CB").getString("payload")).getBoolean("isSuccess"));
        assertTrue(bus.find("downloader", "MobileSampleApp.apk").get(0).getPayloadInfo().contains("apk.example"));

        js("SWITCH_TO_RC_APP", "{\"initiation_point\":\"lobby\"}");
        assertEquals(true, KrakenApplication.Companion.getRuntimeVars().get("isSwitchInProgress"));
        Intent unity = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bralanor.dynamicrc.unitymodule.ui.UnityActivity", unity.getComponent().getClassName());
    }

    @Test
    public void statusBarColorRequestWithoutAColorIsAnsweredAsFailed() throws Exception {
        js("SET_STATUS_BAR_COLOR", "{}");
        assertFalse(new JSONObject(broadcast(js, "SET_STATUS_BAR_COLOR_CB").getString("payload")).getBoolean("isSuccess"));
    }

    @Test
    public void processDeepLinkWithABlankUserIdStillAnswersTheRouting() throws Exception {
        js("PROCESS_DEEP_LINK", "{\"userId\":\"\",\"mobile\":\"\"}");
        assertEquals(220, result(broadcast(js, "PROCESS_DEEP_LINK_CB")).getInt("versionCode"));
    }

    @Test
    public void processDeepLinkSendsTheRegistrationAndAnswersTheRouting() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"status\":\"ok\"}"));
            server.start();
            UrlUtility.INSTANCE.setMrcUrl(server.url("/").toString());
            UrlUtility.INSTANCE.reverieBaseUrlValue(server.url("/").toString()); // the payment module's base (from the server config)
            request(module, "spevent", "storage", "{\"requestArray\":[{\"spName\":\"UnityActivity\",\"dataType\":\"string\",\"action\":\"set\",\"key\":\"registration_id_2\",\"defaultvalue\":\"reg-1\"}]}", "SET_REG");
            broadcast(js, "SET_REG");

            js("PROCESS_DEEP_LINK", "{\"userId\":\"55\",\"mobile\":\"98\",\"isCashPlayer\":true}");
            JSONObject routing = result(broadcast(js, "PROCESS_DEEP_LINK_CB"));
            assertEquals(220, routing.getInt("versionCode"));
            assertEquals("", routing.getString("deepLinkData"));
            RecordedRequest regId = server.takeRequest(5, TimeUnit.SECONDS);
            assertTrue(regId.getPath(), regId.getPath().endsWith("sendRegId"));
            JSONObject sent = new JSONObject(regId.getBody().readUtf8());
            assertEquals("reg-1", sent.getString("regid"));
            assertEquals("55", sent.getString("loginid"));
        }
    }
}
