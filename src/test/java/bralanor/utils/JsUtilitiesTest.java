package bralanor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.HostAppSettings;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * JS timers of the Cocos layer (JsPGTimerInterface), NetworkUtils post/get with
 * cookie persistence and the downtime header, and the HMS help config, tooltip counts and app-toggle
 * count (ReverieUtils), against a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class)
public class JsUtilitiesTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void timersFireOnceAndClearedTimersStaySilent() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        int fired = JsPGTimerInterface.setPGTimeout(10);
        int cleared = JsPGTimerInterface.setPGTimeout(200);
        JsPGTimerInterface.clearPGTimeout(cleared);
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
        String js = Cocos2dxJavascriptJavaBridge.EVALUATED.toString();
        assertTrue(js, js.contains("onTimerEvent(" + fired + ")"));
        assertFalse(js, js.contains("onTimerEvent(" + cleared + ")"));
    }

    @Test
    public void postKeepsCookiesAndDowntimeOpensTheDowntimePage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NetworkUtils network = NetworkUtils.getInstance(app);
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "SSID=s-77; Path=/").setBody("{\"ok\":true}"));
        assertEquals("{\"ok\":true}", network.postData(server.url("/misc/EDSPost").toString(), "application/json", "{\"a\":1}", true));
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertEquals("{\"a\":1}", post.getBody().readUtf8());
        assertTrue(NetworkUtils.cookiesHashMap.get("SSID").startsWith("SSID=s-77"));

        server.enqueue(new MockResponse().addHeader("downtime", "true").setBody("{}"));
        network.getData(server.url("/player/lobby").toString(), false);
        assertEquals("GET", server.takeRequest().getMethod());
        assertTrue(NativeUtil.isDownTime);
        assertTrue(AppActivity.webViewFlag);
    }

    @Test
    public void hmsToggleCountIsPostedAndCached() throws Exception {
        AppSettings app = AppSettings.getApplication();
        app.setPayLoadModel(new com.google.gson.Gson().fromJson("{\"attributes\":{\"appToggleCount\":2}}",
                bralanor.RNModules.reverie.models.PayLoadModel.class));
        UrlUtil.my11circleUrl = server.url("/").toString().replaceAll("/$", "");
        server.enqueue(new MockResponse().setBody("{\"success\":true}"));

        assertTrue(ReverieUtils.incrementAppToggleCount(app, 2));
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/hms/v1/setAttributes", request.getPath());
        assertEquals(3, new org.json.JSONObject(request.getBody().readUtf8()).getJSONObject("attributes").getInt("appToggleCount"));
        assertEquals(3, app.getPayLoadModel().getAttributes().getAppToggleCount());
    }

    @Test
    public void hmsHelpConfigIsFetchedAndTooltipCountPosted() throws Exception {
        AppSettings app = AppSettings.getApplication();
        Robolectric.buildActivity(AppActivity.class).setup();
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        UrlUtil.my11circleUrl = server.url("/").toString().replaceAll("/$", "");
        server.enqueue(new MockResponse().setBody("{\"payload\":{\"attributes\":{\"appToggleCount\":4,\"goToRummy\":\"r\"},"
                + "\"configurationData\":[{\"helpItems\":{\"goToFantasyTooltip\":{\"count\":2}}}]}}"));

        ReverieUtils.getConfigDataInAsyncTask(app, "rc", false);
        RecordedRequest request = server.takeRequest(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("/api/hms/v1/getHelpConfig", request.getPath());
        assertEquals("lobby", new org.json.JSONObject(request.getBody().readUtf8()).getJSONArray("featureList").getString(0));
        for (int i = 0; i < 100 && app.getPayLoadModel() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, app.getPayLoadModel().getAttributes().getAppToggleCount());
        String js = Cocos2dxJavascriptJavaBridge.EVALUATED.toString();
        assertTrue(js, js.contains("CommonUtility.setHMSConfigData(") && js.contains("goToFantasy"));

        // a tooltip shown once more: the cached count goes up and the new count is posted
        server.enqueue(new MockResponse().setBody("{\"success\":true}"));
        ReverieUtils.updateCount("goToFantasyTooltip", app);
        RecordedRequest update = server.takeRequest(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("/api/hms/v1/updateConfig", update.getPath());
        org.json.JSONObject body = new org.json.JSONObject(update.getBody().readUtf8());
        assertEquals("lobby", body.getString("featureName"));
        assertEquals(3, body.getJSONObject("payload").getJSONObject("goToFantasyTooltip").getInt("count"));
    }

    /** An error page in place of the HMS config is not stored and does not crash the app. */
    @Test
    public void hmsConfigErrorPageIsNotStored() throws Exception {
        AppSettings app = AppSettings.getApplication();
        UrlUtil.my11circleUrl = server.url("/").toString().replaceAll("/$", "");
        server.enqueue(new MockResponse().setBody("<html>Service unavailable</html>"));

        ReverieUtils.getConfigDataInAsyncTask(app, "rc", false);
        server.takeRequest(10, java.util.concurrent.TimeUnit.SECONDS);
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(String.valueOf(apps.rummycircle.com.mobilerummy.util.PreferenceManager.getInstance(app).getHmsData()).contains("html"));
    }
}
