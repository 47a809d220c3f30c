package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.util.concurrent.TimeUnit;

import bralanor.userentry.login.views.HumanVerificationActivity;
import bralanor.utils.NativeUtil;
import bralanor.utils.UrlUtil;
import bralanor.versionController.ConfigurationReceiver;
import com.my11circle.android.R;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The earlier version's Cocos lobby, captcha, web page and overlay, and config, upgrade, download and install. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class)
public class LobbyCaptchaConfigTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        NativeUtil.isLaunchedFromSplashScreen = true;
        UrlUtil.mrcUrl = server.url("/").toString();
        UrlUtil.updateUrl = server.url("/mobileapp/fantasyAndroidUpdate.json").toString();
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        // as in a fresh app process, FileProvider forgets an earlier test's storage folders (Robolectric gives each test new ones)
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        try {
            server.shutdown();
        } catch (java.io.IOException lobbySocketStillReconnecting) {
        }
    }

    @Test
    public void lobbyOpensWithLoginValueConnectsSocketAndForwardsNotificationLanding() throws Exception {
        UrlUtil.lobbySocketUrl = "ws://" + server.getHostName() + ":" + server.getPort() + "/";
        server.enqueue(new MockResponse().withWebSocketUpgrade(new okhttp3.WebSocketListener() {
            @Override
            public void onOpen(okhttp3.WebSocket webSocket, okhttp3.Response response) {
                webSocket.close(1000, "test over");
            }
        }));
        Intent login = new Intent().putExtra("loggedIn", true).putExtra("value", "userId=42&ssid=s-1&lpssid=x&mobile=9&");
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, login).setup();
        AppActivity lobby = controller.get();

        assertEquals(lobby, AppActivity.app);
        assertEquals("42", AppActivity.getUserId_2());
        assertEquals("s-1", NativeUtil.SSID);
        assertTrue(AppActivity.appISVISIBLE);
        RecordedRequest socket = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("lobby socket opened", socket);
        assertEquals("websocket", socket.getHeader("Upgrade"));

        controller.newIntent(new Intent().putExtra("landing", "/promotions.html"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Cocos2dxJavascriptJavaBridge.EVALUATED.get(0).contains("overlay_close"));
        assertTrue(Cocos2dxJavascriptJavaBridge.EVALUATED.contains("CommonUtility.goToFromNotification('/promotions.html','42')"));

        AppActivity.loadWebView("/player/help.html", NativeUtil.PORTRAIT, false);
        Intent page = shadowOf(lobby).getNextStartedActivity();
        assertEquals(LoadWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("/player/help.html", page.getStringExtra("url"));

        controller.pause();
        assertFalse(AppActivity.appISVISIBLE);
        controller.stop().destroy();
    }

    @Test
    public void captchaLoadsTheCaptchaPageAndReturnsTokenOnlyFromIt() {
        ActivityController<HumanVerificationActivity> controller = Robolectric.buildActivity(HumanVerificationActivity.class).setup();
        HumanVerificationActivity captcha = controller.get();
        WebView webView = captcha.findViewById(R.id.captcha_webview);
        String captchaUrl = server.url("/signup/getCaptchaDOM").toString();
        assertEquals(captchaUrl, shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://other.example/page", null);
        captcha.onHumanVerificationTokenAvailable("forged");
        assertFalse(captcha.isFinishing());

        shadowOf(webView).getWebViewClient().onPageStarted(webView, captchaUrl, null);
        captcha.onHumanVerificationTokenAvailable("tok-1");
        ShadowActivity shadow = shadowOf(captcha);
        assertTrue(captcha.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("tok-1", shadow.getResultIntent().getStringExtra("human_verification_token"));
    }

    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void webPageKeepsSiteUrlsAndPrefixesRelativeOnes() {
        // on a device constructing a WebView allows CookieSyncManager.getInstance(); Robolectric's shadow needs this
        android.webkit.CookieSyncManager.createInstance(HostAppSettings.getApplication());
        LoadWebView own = Robolectric.buildActivity(LoadWebView.class,
                new Intent().putExtra("url", "https://www.my11circle.com/promotions.html").putExtra("orientation", NativeUtil.PORTRAIT)).setup().get();
        assertEquals("https://www.my11circle.com/promotions.html",
                shadowOf(findWebView(own.getWindow().getDecorView())).getLastLoadedUrl());

        LoadWebView relative = Robolectric.buildActivity(LoadWebView.class,
                new Intent().putExtra("url", "player/help.html").putExtra("orientation", NativeUtil.PORTRAIT)).setup().get();
        String loaded = shadowOf(findWebView(relative.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http") && loaded.endsWith("/player/help.html") && !loaded.startsWith("player"));
        // the page's file picker offers the camera app a content:// address for the photo (a file:// one crashes on Android 7+)
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
        shadowOf(own.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE),
                org.robolectric.shadows.ShadowResolveInfo.newResolveInfo("Camera", "com.example.camera", "com.example.camera.Capture"));
        WebView ownPage = findWebView(own.getWindow().getDecorView());
        shadowOf(ownPage).getWebChromeClient().onShowFileChooser(ownPage, uris -> { }, null);
        android.net.Uri photo = ((Intent) shadowOf(own).getNextStartedActivity().getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0])
                .getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.my11circle.android.provider", photo.getScheme() + "://" + photo.getAuthority());
        relative.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue("back closes a page that cannot go back", relative.isFinishing());

        LoadOverlay overlay = Robolectric.buildActivity(LoadOverlay.class, new Intent().putExtra("url", "/promotions.html")
                .putExtra("data", "{\"startLoadUrl\":\"\",\"finishLoadUrl\":\"\",\"CloseUrl\":\"\"}")
                .putExtra("overlaySizeData", "{\"OverlayWidth\":\"80\",\"OverlayHeight\":\"80\",\"showCloseButton\":false}")).setup().get();
        String overlayUrl = shadowOf(findWebView(overlay.findViewById(R.id.overlayLinearPopup))).getLastLoadedUrl();
        assertTrue(overlayUrl, overlayUrl.startsWith("http") && overlayUrl.endsWith("/promotions.html"));
        WebView overlayPage = findWebView(overlay.findViewById(R.id.overlayLinearPopup));
        shadowOf(overlayPage).getWebChromeClient().onShowFileChooser(overlayPage, uris -> { }, null);
        photo = ((Intent) shadowOf(overlay).getNextStartedActivity().getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0])
                .getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.my11circle.android.provider", photo.getScheme() + "://" + photo.getAuthority());
        overlay.findViewById(R.id.close_btn).performClick();
        for (int i = 0; i < 20 && !overlay.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue("close button closes the overlay", overlay.isFinishing());

        // an overlay opened without size data shows its close button once its page has loaded, whatever an earlier overlay asked
        LoadOverlay plain = Robolectric.buildActivity(LoadOverlay.class, new Intent().putExtra("url", "/promotions.html")
                .putExtra("data", "{\"startLoadUrl\":\"\",\"finishLoadUrl\":\"\",\"CloseUrl\":\"\"}")).setup().get();
        WebView plainPage = findWebView(plain.findViewById(R.id.overlayLinearPopup));
        shadowOf(plainPage).getWebViewClient().onPageFinished(plainPage, shadowOf(plainPage).getLastLoadedUrl());
        assertEquals(android.view.View.VISIBLE, plain.findViewById(R.id.close_btn).getVisibility());
    }

    @Test
    public void lobbyReadsAnAbsentSsidAsEmptyAndVerifiesAnEmailLinkArrivingWithoutExtras() throws Exception {
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().equals("/account-verification/abc")
                        ? new MockResponse().setBody("Your account has been successfully activated")
                        : new MockResponse().setResponseCode(404);
            }
        });
        UrlUtil.lobbySocketUrl = "ws://" + server.getHostName() + ":" + server.getPort() + "/";
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class,
                new Intent().putExtra("loggedIn", true).putExtra("value", "userId=42&mobile=9")).setup();
        assertEquals("42", AppActivity.getUserId_2());
        assertEquals("", NativeUtil.SSID);

        controller.newIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://www.example.com/account-verification/abc")));
        LoopbackSite.waitUntil(() -> "mail successfully validated.".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("mail successfully validated.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    /** Robolectric's download manager names no local file; this one answers the file each request was given. */
    @org.robolectric.annotation.Implements(android.app.DownloadManager.class)
    public static class DownloadsWithFiles extends org.robolectric.shadows.ShadowDownloadManager {
        @org.robolectric.annotation.Implementation
        protected android.database.Cursor query(android.app.DownloadManager.Query query) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{
                    android.app.DownloadManager.COLUMN_STATUS, android.app.DownloadManager.COLUMN_LOCAL_FILENAME});
            android.app.DownloadManager.Request request = getRequest(ConfigurationReceiver.downloadReference);
            if (request != null) {
                cursor.addRow(new Object[]{shadowOf(request).getStatus(), shadowOf(request).getDestination().getPath()});
            }
            return cursor;
        }
    }

    @Test
    @Config(shadows = DownloadsWithFiles.class)
    public void upgradeDownloadEndsInTheApkInstaller() throws Exception {
        android.app.Application app = HostAppSettings.getApplication();
        ConfigurationReceiver.XML_apkurl = server.url("/MobileMy11Circle.apk").toString();
        ConfigurationReceiver.downloadUpdate(app);
        org.robolectric.shadows.ShadowDownloadManager downloads = shadowOf((android.app.DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE));
        for (int i = 0; i < 100 && downloads.getRequest(ConfigurationReceiver.downloadReference) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        android.app.DownloadManager.Request request = downloads.getRequest(ConfigurationReceiver.downloadReference);
        assertNotNull("download queued", request);
        assertEquals(ConfigurationReceiver.XML_apkurl, shadowOf(request).getUri().toString());
        assertEquals("application/vnd.android.package-archive", shadowOf(request).getMimeType().toString());
        assertTrue(NativeUtil.getInstance().isDownloadInProgress());

        shadowOf(request).setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, ConfigurationReceiver.downloadReference));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull("installer opened", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString(), install.getData().toString().endsWith("/MobileMy11Circle.apk"));
        assertFalse(NativeUtil.getInstance().isDownloadInProgress());
    }

    @Test
    public void configFillsSettingsAndForcedUpgradeIsDetected() {
        String base = server.url("/").toString();
        ConfigurationReceiver.onReceive("{\"reverieAttributionUrl\":\"" + base + "hook/\",\"attributionEnabled\":\"1\"}");
        assertEquals(base + "hook/", NativeUtil.REVERIE_ATTRIBUTION_URL);
        assertEquals(1, NativeUtil.IS_ATTRIBUTION_ENABLED);

        String version = NativeUtil.getAppVersion();
        ConfigurationReceiver.onUpgradeDataLoaded("{\"forceUpdateVersions\":[\"" + version + "\"]}", HostAppSettings.getApplication());
        assertTrue(NativeUtil.isUpgradeRequired);
        assertTrue(NativeUtil.isForceUpgradeRequired);

        ConfigurationReceiver.onUpgradeDataLoaded("{\"forceUpdateVersions\":[],\"maxVersion\":\"1\",\"minVersion\":\"0\"}", HostAppSettings.getApplication());
        assertFalse(NativeUtil.isUpgradeRequired);
    }
}
