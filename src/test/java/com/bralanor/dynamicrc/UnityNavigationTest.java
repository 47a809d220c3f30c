package com.bralanor.dynamicrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.bralanor.coregame.DeviceNetwork;
import com.bralanor.coregame.KrakenApplication;
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRouteType;
import com.bralanor.coregame.common.deeplink.router.RouterFactory;
import com.bralanor.coregame.common.utility.BusRecorderModule;
import com.bralanor.coregame.common.utility.CoregameTestApplication;
import com.bralanor.coregame.common.utility.native_.UrlUtility;
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge;
import com.bralanor.dynamicrc.unitymodule.ui.UnityActivity;
import com.bralanor.pgeventbus.event.EventInfo;
import com.bralanor.pgeventbus.event.PGEvent;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Logout, app switch, session vars, upgrade check and the navigation helpers Unity calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoregameTestApplication.class)
public class UnityNavigationTest {
    private final MockWebServer server = new MockWebServer();
    private final UnityRecorder unity = new UnityRecorder();
    private UnityActivity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        UrlUtility.INSTANCE.mrcUrlValue(server.url("/").toString());
        DeviceNetwork.up();
        KrakenApplication.Companion.updateRuntimeVar("userSessionVars", new java.util.HashMap<String, Object>());
        activity = Robolectric.buildActivity(UnityActivity.class, new Intent()).setup().get();
        KrakenApplication.Companion.setCurrentActivity(activity);
        KrakenUnityBridge.setUnityCallback(unity);
    }

    @After
    public void tearDown() throws Exception {
        KrakenUnityBridge.removeUnityCallback();
        server.shutdown();
    }

    private static void unitySends(String name, String payload, String callback) {
        unitySends(name, payload, callback, "unity_native_callback");
    }

    private static void unitySends(String name, String payload, String callback, String type) {
        KrakenUnityBridge.requestNative(UnityRecorder.info(name, type), payload,
                UnityRecorder.info(callback, "unity_native_callback"));
    }

    private Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                intent = Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
            }
            if (intent != null) {
                return intent;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** Unity reads a key of a prefs file through the storage module (the module keeps its own context). */
    private String storedValue(String spName, String key) throws Exception {
        unitySends("spevent", "{\"requestArray\":[{\"spName\":\"" + spName + "\",\"dataType\":\"string\",\"action\":\"get\",\"key\":\"" + key
                + "\",\"defaultvalue\":\"none\"}]}", "stored", "storage");
        return unity.next("stored", 10).getString("payload");
    }

    @Test
    public void logoutPostsClearsPrefsAndUnloadsUnity() throws Exception {
        unitySends("spevent", "{\"requestArray\":[{\"spName\":\"NetworkCookies\",\"dataType\":\"string\",\"action\":\"set\",\"key\":\"SSID\",\"defaultvalue\":\"abc123\"}]}",
                "set", "storage");
        assertTrue(storedValue("NetworkCookies", "SSID").contains("abc123"));
        server.enqueue(new MockResponse().setBody("{\"status\":\"loggedOut\"}"));

        unitySends("doLogout", "{\"url\":\"j_spring_security_logout\"}", "na");
        RecordedRequest post = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST", post.getMethod());
        assertEquals("/j_spring_security_logout", post.getPath());
        JSONObject reply = unity.next("doLogout", 10);
        assertEquals("true", UnityRecorder.result(reply).getString("logoutStatus"));
        assertFalse("Unity unloaded", KrakenUnityBridge.INSTANCE.isIUnityCallBackAlive());
        assertNotNull("the next screen is started after the unload", nextStarted());
        String cookies = storedValue("NetworkCookies", "SSID");
        assertFalse(cookies, cookies.contains("abc123"));
    }

    @Test
    public void failedLogoutStopsTheLoading() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        unitySends("doLogout", "{\"url\":\"j_spring_security_logout\"}", "na");
        assertEquals("false", UnityRecorder.result(unity.next("doLogout", 10)).getString("logoutStatus"));
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The network module's answer to a GET, as it arrives on the request's callback. */
    private static void networkAnswers(String callback, String metaData, String body) {
        String response = "{\"result\":[{\"response\":{\"success\":true,\"status_code\":200,\"message\":\"OK\",\"body\":"
                + JSONObject.quote(body) + "},\"status\":\"SUCCESS\"}]}";
        KrakenApplication.Companion.getEventBus().postEvent(new PGEvent(new EventInfo(callback, "unity_native_callback", metaData),
                response, new EventInfo("api", "network")));
    }

    @Test
    public void upgradeConfigAnswersUnityAndTheUpdateIsDownloadedAndInstalled() throws Exception {
        // this build's flavour is MEC (zalletia): Unity's checkForUpdate asks nothing there
        UrlUtility.INSTANCE.updateUrlValue(server.url("/mobileapp/update.json").toString());
        unitySends("checkForUpdate", "{\"isUserInitiated\":true}", "na");
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));

        // the update config as the network module answers it on RC builds (the device has the download manager)
        android.content.pm.PackageInfo downloads = new android.content.pm.PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        downloads.applicationInfo = new android.content.pm.ApplicationInfo();
        downloads.applicationInfo.packageName = downloads.packageName;
        Shadows.shadowOf(activity.getPackageManager()).installPackage(downloads);
        networkAnswers("checkForUpdate_network", "{\"isUserInitiated\":true}",
                "{\"maxVersion\":\"103\",\"minVersion\":\"0\",\"versionName\":\"103.0\",\"apkUrl\":\"https://m.cardgame.example/app.apk\"}");
        JSONObject show = unity.next("showUpdate", 10);
        assertNotNull("a newer major version is offered", show);
        JSONObject updateInfo = new JSONObject(new JSONObject(show.getString("payload")).getJSONObject("result").getString("updateInfo"));
        assertEquals("103.0", updateInfo.getString("newVersion"));
        assertTrue(updateInfo.getBoolean("isUserInitiated"));
        networkAnswers("checkForUpdate_network", "{\"isUserInitiated\":true}", "{\"maxVersion\":\"102\",\"minVersion\":\"43\"}");
        assertNotNull("same version: nothing to update", unity.next("noUpdateAvailable", 10));

        // download through the downloader module, then the APK installer
        BusRecorderModule downloader = new BusRecorderModule("downloader");
        KrakenApplication.Companion.getEventBus().register(downloader);
        try {
            unitySends("initAppDownload", "{}", "na");
            PGEvent download = downloader.nextWhileIdling(50);
            assertEquals("download", download.getEventData().getName());
            assertEquals("downloadUpdate_download", download.getCallbackData().getName());
            assertTrue(download.getPayloadInfo(), new JSONObject(download.getPayloadInfo()).getJSONArray("requestArray").getJSONObject(0).getString("fileSource").equals("https://m.cardgame.example/app.apk"));
            assertTrue(download.getPayloadInfo().contains("MobileRummy.apk"));
        } finally {
            KrakenApplication.Companion.getEventBus().unregister(downloader);
        }
        File apk = new File(activity.getFilesDir(), "MobileRummy.apk");
        KrakenApplication.Companion.getEventBus().postEvent(new PGEvent(new EventInfo("downloadUpdate_download", "unity_native_callback"),
                new JSONObject().put("isSuccess", true).put("result", new JSONObject().put("workerResult",
                        "[{\"isDownloaded\":true,\"downloadPath\":" + JSONObject.quote(apk.getPath()) + "}]")).toString(),
                new EventInfo("download", "downloader")));
        Intent install = nextStarted();
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** A deep link that came with no source while Unity is on top: the switch is requested through Unity's bridge. */
    @Test
    public void deepLinkWithoutSourceRequestsTheSwitch() throws Exception {
        BusRecorderModule bridge = new BusRecorderModule("DYNAMIC_RC");
        EventBus.getDefault().register(bridge);
        try {
            new RouterFactory().createRouter(DeepLinkRouteType.MYC).route(Uri.parse("https://www.my11circle.com/lobby"), new WeakReference<>(activity));
            PGEvent request = bridge.next(2);
            assertEquals("switchToReverieApp", new JSONObject(request.getPayloadInfo()).getJSONObject("eventInfo").getString("name"));
        } finally {
            EventBus.getDefault().unregister(bridge);
        }
    }

    @Test
    public void sessionVarsSwitchAndNavigationHelpers() throws Exception {
        unitySends("setUserSessionVar", "{\"key\":\"tableTheme\",\"value\":\"green\"}", "na");
        unitySends("getUserSessionVarsJson", "{}", "sessionVars");
        JSONObject vars = UnityRecorder.result(unity.next("sessionVars", 5));
        assertEquals("{\"tableTheme\":\"green\"}", vars.getString("data"));

        unitySends("startLoading", "{}", "na");
        ShadowLooper.idleMainLooper();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        unitySends("stopLoading", "{}", "na");
        ShadowLooper.idleMainLooper();
        assertFalse(loading.isShowing());

        unitySends("callRelationshipManager", "{\"mobileNumber\":\"9876543210\"}", "na");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876543210", dial.getDataString());
        unitySends("emailToRelationshipManager", "{\"mailId\":\"rm@mail.example\"}", "na");
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:rm@mail.example", mail.getDataString());

        // switch to the React Native screen: Unity is unloaded, then the RN screen is started
        unitySends("switchToReverieApp", "{\"data\":\"{\\\"initiation_point\\\":\\\"lobby\\\",\\\"toggleCount\\\":2}\"}", "na");
        Intent rn = nextStarted();
        assertNotNull(rn);
        assertTrue(rn.getComponent().getClassName(), rn.getComponent().getClassName().endsWith("RNActivity"));
        assertEquals("lobby", rn.getStringExtra("initiation"));
    }
}
