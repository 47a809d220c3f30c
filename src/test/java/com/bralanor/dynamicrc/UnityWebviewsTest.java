package com.bralanor.dynamicrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bralanor.coregame.DeviceNetwork;
import com.bralanor.coregame.KrakenApplication;
import com.bralanor.coregame.common.deeplink.util.PreferenceManager;
import com.bralanor.coregame.common.utility.BusRecorderModule;
import com.bralanor.coregame.common.utility.CoregameTestApplication;
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge;
import com.bralanor.dynamicrc.unitymodule.ui.UnityActivity;
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewUtility;
import com.bralanor.dynamicrc.unitymodule.webview.handler.JsInterfaceHandler;
import com.bralanor.dynamicrc.unitymodule.webview.webview_types.FullScreenWebviewUtility;
import com.bralanor.dynamicrc.unitymodule.webview.webview_types.MinMaxWebviewUtility;
import com.bralanor.dynamicrc.unitymodule.webview.webview_types.OverlayWebviewUtility;
import com.bralanor.dynamicrc.unitymodule.webview.webview_types.WindowWebviewUtility;
import com.bralanor.pgeventbus.event.PGEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Webviews Unity asks for, the page's JS interface and the webview "mid" protocol. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoregameTestApplication.class)
public class UnityWebviewsTest {
    private final BusRecorderModule webview = new BusRecorderModule("webview");
    private final UnityRecorder unity = new UnityRecorder();
    private UnityActivity activity;

    @Before
    public void setUp() {
        DeviceNetwork.up();
        // a WebView has run in the process before (Robolectric's CookieSyncManager needs this first)
        android.webkit.CookieSyncManager.createInstance(KrakenApplication.Companion.getApplicationContext());
        activity = Robolectric.buildActivity(UnityActivity.class, new Intent()).setup().get();
        KrakenApplication.Companion.setCurrentActivity(activity);
        KrakenApplication.Companion.setWebviewActivity(activity);
        KrakenUnityBridge.setUnityCallback(unity);
        KrakenApplication.Companion.getEventBus().register(webview);
    }

    @After
    public void tearDown() {
        KrakenApplication.Companion.getEventBus().unregister(webview);
        KrakenUnityBridge.removeUnityCallback();
    }

    private static void createWebview(String id, String type, String url, String metaData) {
        KrakenUnityBridge.requestNative(UnityRecorder.info("UNITY_CREATE_WEBVIEW", "unity_native_callback"),
                "{\"webviewId\":\"" + id + "\",\"webviewType\":\"" + type + "\",\"url\":\"" + url + "\",\"metaData\":" + JSONObject.quote(metaData) + "}",
                UnityRecorder.info("na", "unity_native_callback"));
    }

    /** Next command posted to the webview module with the given action. */
    private JSONObject nextCommand(String action) throws Exception {
        for (PGEvent event = webview.nextWhileIdling(50); event != null; event = webview.nextWhileIdling(50)) {
            JSONObject payload = new JSONObject(event.getPayloadInfo());
            if (action.equals(event.getEventData().getName())) {
                return payload;
            }
        }
        return null;
    }

    /** The object the page receives through window.postMessage. */
    private JSONObject nextPostMessage(int type) throws Exception {
        for (JSONObject load = nextCommand("LOADURL"); load != null; load = nextCommand("LOADURL")) {
            String url = load.getString("url");
            if (url.startsWith("javascript:window.postMessage(")) {
                JSONObject message = new JSONObject(url.substring("javascript:window.postMessage(".length(), url.lastIndexOf(", '*')")));
                if (message.getInt("type") == type) {
                    return message;
                }
            }
        }
        return null;
    }

    @Test
    public void eachWebviewTypeIsCreatedThroughTheWebviewModule() throws Exception {
        // {type Unity asks for, id, metaData, type the webview module is asked to create}
        String[][] cases = {{"FULLSCREEN", "f1", "{}", "FULLSCREEN"}, {"OVERLAY", "o1", "{\"overlayHeight\":\"80\",\"overlayWidth\":\"90\"}", "POPUP"},
                {"WINDOW", "w1", "{\"posX\":10,\"posY\":20,\"height\":300,\"width\":400}", "WINDOW"}, {"MIN_MAX", "m1", "{}", "MIN_MAX_POPUP"}};
        Class<?>[] utilities = {FullScreenWebviewUtility.class, OverlayWebviewUtility.class, WindowWebviewUtility.class, MinMaxWebviewUtility.class};
        for (int i = 0; i < cases.length; i++) {
            createWebview(cases[i][1], cases[i][0], "page" + i, cases[i][2]);
            JSONObject create = nextCommand("CREATE");
            assertNotNull(cases[i][0], create);
            assertEquals(cases[i][1], create.getString("id"));
            assertEquals(cases[i][3], create.getString("webviewType"));
            assertTrue(utilities[i].isInstance(BaseWebviewUtility.Companion.getUtilityWebviewIdMap().get(cases[i][1])));
        }
    }

    @Test
    public void jsInterfaceAndMidProtocolAnswerThePageAndUnity() throws Exception {
        KrakenApplication.Companion.updateRuntimeVar("addcashZkData", "{\"apiurls\":{}}");
        KrakenApplication.Companion.updateRuntimeVar("userSessionVars", new java.util.HashMap<String, Object>());
        createWebview("f2", "FULLSCREEN", "promo", "{}");
        assertNotNull(nextCommand("CREATE"));
        BaseWebviewUtility utility = BaseWebviewUtility.Companion.getUtilityWebviewIdMap().get("f2");
        JsInterfaceHandler page = new JsInterfaceHandler(utility);

        // notification / EDS clicks go to Unity
        page.EdsCTABtnClick(4, "deeplink", "https://m.cardgame.example/offer");
        JSONObject click = UnityRecorder.result(unity.next("EdsCTABtnClick", 5));
        assertEquals(4, click.getInt("zoneId"));
        assertEquals("deeplink", click.getString("actionType"));

        // data getters and setters
        page.setAddressBookConsentStatus(true);
        assertTrue(page.getAddressBookConsentStatus());
        KrakenApplication.Companion.updateRuntimeVar("cricketWidgetUrl", "https://widgets.example/cricket/live");
        assertEquals("widgets.example", page.getCricketWidgetUrl());

        // external apps
        page.openBrowser("https://help.example/faq");
        Intent browser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals("https://help.example/faq", browser.getDataString());

        // mid 1 -> 2 (config), 303 -> 304 then 301 -> 302 with the cached address, 27 keeps the password
        page.NativeActionHandler(1, "");
        assertNotNull(nextPostMessage(2));
        page.NativeActionHandler(303, "{\"cachedData\":\"flat 4, mg road\"}");
        assertNotNull(nextPostMessage(304));
        page.NativeActionHandler(301, "");
        assertEquals("flat 4, mg road", nextPostMessage(302).getJSONObject("data").getString("cachedData"));
        page.NativeActionHandler(27, "s3cret");
        assertEquals("s3cret", PreferenceManager.Companion.getInstance().passwordValue());

        // 405: a message the page has for Unity (through coregame's DynamicFeatureCommunicator and MainAppCommunicator)
        page.NativeActionHandler(405, "{\"tab\":\"cash\"}");
        assertEquals("{\"tab\":\"cash\"}", new JSONObject(unity.next("generic_message_to_unity", 5).getString("payload")).getString("payload"));

        // analytics: the page's event goes to the analytics module with the user id added
        BusRecorderModule analytics = new BusRecorderModule("analytics");
        KrakenApplication.Companion.getEventBus().register(analytics);
        try {
            page.sendEvent("{\"event\":\"view_displayed\",\"id\":\"promo\"}");
            PGEvent event = analytics.nextWhileIdling(30);
            assertEquals("clickStreamData", event.getEventData().getName());
            assertTrue(event.getPayloadInfo(), event.getPayloadInfo().contains("view_displayed") && event.getPayloadInfo().contains("userId"));
        } finally {
            KrakenApplication.Companion.getEventBus().unregister(analytics);
        }

        // the KYC page asks for a reload of itself
        page.closeKYCJourneyOnNative("{\"reload\":true}");
        assertNotNull(nextCommand("RELOAD"));

        // close / navigation: the page's close reaches the webview module and Unity hears of an overlay close
        page.closeOverlay();
        assertNotNull(unity.next("onOverlayClosed", 5));
        page.closeOverlayAndRedirectUser("https://m.cardgame.example/lobby");
        assertNotNull(nextCommand("CLOSE"));
    }

    /** A ZK config without addcashZkData: the page still gets its config (mid 1 -> 2). */
    @Test
    public void configIsAnsweredWithoutAddCashZkData() throws Exception {
        KrakenApplication.Companion.getRuntimeVars().remove("addcashZkData");
        createWebview("f4", "FULLSCREEN", "promo", "{}");
        assertNotNull(nextCommand("CREATE"));
        new JsInterfaceHandler(BaseWebviewUtility.Companion.getUtilityWebviewIdMap().get("f4")).NativeActionHandler(1, "");
        assertNotNull(nextPostMessage(2));
    }

    @Test
    public void addCashMidsGoThroughThePaymentModuleAndAnswerThePage() throws Exception {
        KrakenApplication.Companion.updateRuntimeVar("userSessionVars", new java.util.HashMap<String, Object>());
        createWebview("f3", "FULLSCREEN", "addcash", "{}");
        assertNotNull(nextCommand("CREATE"));
        JsInterfaceHandler page = new JsInterfaceHandler(BaseWebviewUtility.Companion.getUtilityWebviewIdMap().get("f3"));
        BusRecorderModule payment = new BusRecorderModule("payment");
        KrakenApplication.Companion.getEventBus().register(payment);
        try {
            // 13: UPI apps of a gateway -> 14 with the apps the payment module found
            page.NativeActionHandler(13, "{\"gateway\":\"Razorpay\"}");
            PGEvent request = payment.nextWhileIdling(50);
            while (request != null && !"RETURN_UPI_APPS".equals(request.getEventData().getName())) {
                request = payment.nextWhileIdling(50);
            }
            assertNotNull(request);
            assertEquals("Razorpay", new JSONObject(request.getPayloadInfo()).getString("gateway"));
            KrakenApplication.Companion.getEventBus().postEvent(new PGEvent(request.getCallbackData(),
                    new JSONObject().put("isSuccess", true).put("result", "{\"shouldShowNewUpi\":true,\"userInstalledAppsList\":"
                            + "[{\"name\":\"BHIM\",\"packageName\":\"in.org.npci.upiapp\"}]}").toString(), request.getEventData()));
            JSONObject apps = nextPostMessage(14);
            assertNotNull(apps);
            assertTrue(apps.toString(), apps.getJSONObject("data").getBoolean("shouldShowNewUpi"));
            assertEquals(1, apps.getJSONObject("data").getJSONArray("upiApps").length());
        } finally {
            KrakenApplication.Companion.getEventBus().unregister(payment);
        }
        // 29: add cash succeeded -> the session flag the lobby checks
        page.NativeActionHandler(29, "{\"firstDepositor\":true,\"amount\":\"100\"}");
        assertEquals(Boolean.TRUE, ((java.util.Map<?, ?>) KrakenApplication.Companion.getRuntimeVars().get("userSessionVars")).get("isAddCashSuccess"));
    }
}
