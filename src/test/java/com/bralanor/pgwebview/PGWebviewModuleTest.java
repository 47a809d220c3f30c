package com.bralanor.pgwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bralanor.pgeventbus.PGEventBus;
import com.bralanor.pgeventbus.event.EventInfo;
import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgwebview.communication.WebviewRequestEventHandler;
import com.bralanor.pgwebview.custom.WindowWebView;
import com.bralanor.pgwebview.ui.FullscreenWebviewActivity;
import com.bralanor.pgwebview.ui.OverlayMinMaxFragment;
import com.bralanor.pgwebview.ui.OverlayWebviewActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** The webview bus module (type "webview") as ModuleFactory builds it, driven as Unity/RN post requests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PGWebviewModuleTest {
    static final EventInfo CALLBACK = new EventInfo("UNITY_WEBVIEW_RESPONSE", "unity_native_callback");

    /** Stands in for the host: collects the module's answers (type unity_native_callback). */
    public static class Host {
        final List<JSONObject> answers = new ArrayList<>();

        @Subscribe
        public void on(PGEvent event) throws Exception {
            if ("unity_native_callback".equals(event.getEventData().getType())) {
                JSONObject body = new JSONObject(event.getPayload());
                answers.add(body.optBoolean("isSuccess") ? new JSONObject(body.getString("result")) : body);
            }
        }

        List<String> types() {
            List<String> types = new ArrayList<>();
            for (JSONObject a : answers) types.add(a.optString("eventType"));
            return types;
        }
    }

    PGEventBus bus;
    WebviewRequestEventHandler module;
    Host host;

    @Before
    public void setUp() {
        // a real WebView allows CookieSyncManager.getInstance(); Robolectric's shadow needs this
        android.webkit.CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
        host = new Host();
        EventBus.getDefault().register(host);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(host);
        if (module != null) module.unregisterModule();
    }

    void start(android.content.Context ctx) {
        bus = new PGEventBus();
        module = new WebviewRequestEventHandler(ctx, bus);
    }

    /** Posted from another thread, as the Unity/RN bridge does; then the main looper runs. */
    void post(String name, String json) throws InterruptedException {
        Thread bridge = new Thread(() -> bus.postEvent(new PGEvent(new EventInfo(name, "webview"), json, CALLBACK)));
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String create(String id, String type, String url, String metaData) throws Exception {
        return new JSONObject().put("id", id).put("action", "CREATE").put("url", url)
                .put("posX", 100).put("posY", 50).put("width", 80).put("height", 60)
                .put("orientation", "landscape").put("webviewType", type).put("metaData", metaData)
                .put("customWebviewResponse", new JSONObject().put("webViewResponseOverrideRequired", false)
                        .put("customAssetFileName", ""))
                .put("webViewConfiguration", new JSONObject())
                .put("responseCallBack", new JSONObject().put("name", CALLBACK.getName())
                        .put("type", CALLBACK.getType()).toString())
                .toString();
    }

    @Test
    public void fullscreenWebviewIsDrivenByRequestsAndAnswersOnTheCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start(app);
        post("CREATE", create("w1", "FULLSCREEN", "https://site.test/start", "{}"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FullscreenWebviewActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<FullscreenWebviewActivity> controller =
                Robolectric.buildActivity(FullscreenWebviewActivity.class, intent).setup();
        FullscreenWebviewActivity activity = controller.get();
        WebView webView = activity.webview;
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("https://site.test/start", shadow.getLastLoadedUrl());

        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(webView, "https://site.test/start", null);
        shadow.pushEntryToHistory("about:blank");
        shadow.pushEntryToHistory("https://site.test/start");
        client.onPageFinished(webView, "https://site.test/start");
        assertFalse("the first page drops what came before it", webView.canGoBack());

        post("LOADURL", "{\"id\":\"w1\",\"action\":\"LOADURL\",\"url\":\"https://site.test/next\"}");
        assertEquals("https://site.test/next", shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory("https://site.test/start");
        shadow.pushEntryToHistory("https://site.test/next");
        client.onPageFinished(webView, "https://site.test/next");
        assertTrue("a later page keeps its history", webView.canGoBack());

        post("EXECUTESCRIPT", "{\"id\":\"w1\",\"action\":\"EXECUTESCRIPT\",\"script\":\"go()\"}");
        assertEquals("javascript:go()", shadow.getLastLoadedUrl());
        post("GOBACK", "{\"id\":\"w1\",\"action\":\"GOBACK\"}");
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        post("RELOAD", "{\"id\":\"w1\",\"action\":\"RELOAD\"}");
        assertEquals(1, shadow.getReloadInvocations());

        PGEvent sync = bus.postEventSync(new PGEvent(new EventInfo("CANGOBACK", "webview"), "{\"id\":\"w1\"}", CALLBACK));
        assertEquals("{\"canGoBack\":true}", new JSONObject(sync.getPayload()).getString("result"));

        activity.onBackPressed();
        post("CLOSE", "{\"id\":\"w1\",\"action\":\"CLOSE\",\"metaData\":\"{}\"}");
        assertTrue(activity.isFinishing());
        List<String> types = host.types();
        for (String expected : new String[] {"ON_CREATE", "CREATED", "ON_RESUME", "STARTED_LOADING", "LOADED", "ON_BACK_PRESSED", "FINISH"}) {
            assertTrue(expected + " in " + types, types.contains(expected));
        }
        assertEquals("https://site.test/next", host.answers.get(types.lastIndexOf("LOADED"))
                .getJSONObject("extraPayload").getString("url"));
    }

    @Test
    public void popupIsSizedByPercentAndShowsTheCloseButtonPerMetaData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start(app);
        post("CREATE", create("p1", "POPUP", "https://site.test/popup", "{\"showCloseButton\":true,\"isOverlayAnimationRequired\":false}"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(OverlayWebviewActivity.class.getName(), intent.getComponent().getClassName());
        OverlayWebviewActivity activity = Robolectric.buildActivity(OverlayWebviewActivity.class, intent).setup().get();
        View popup = activity.findViewById(R.id.linearpopup);
        android.view.Display display = activity.getWindowManager().getDefaultDisplay();
        assertEquals(display.getHeight() * 60 / 100, popup.getLayoutParams().height);
        assertEquals(display.getWidth() * 80 / 100, popup.getLayoutParams().width);

        WebView webView = activity.webview;
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://site.test/popup");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.close_btn).getVisibility());
        assertTrue(host.types().contains("LOADED"));

        post("CLOSE", "{\"id\":\"p1\",\"action\":\"CLOSE\",\"metaData\":\"{}\"}");
        assertTrue(activity.isFinishing());
        assertTrue(host.types().contains("CLOSED"));
    }

    @Test
    public void windowWebviewSitsInTheActivityAtTheMappedCanvasRect() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        start(activity);
        post("CREATE", create("u1", "WINDOW", "https://site.test/tutorial",
                "{\"unityCanvasWidth\":1920,\"unityCanvasHeight\":1080}"));
        FrameLayout content = activity.findViewById(android.R.id.content);
        WindowWebView webView = (WindowWebView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("https://site.test/tutorial", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, webView.getVisibility());

        post("SETVISIBILITY", "{\"id\":\"u1\",\"action\":\"SETVISIBILITY\",\"visibility\":true}");
        assertEquals(View.VISIBLE, webView.getVisibility());
        post("SETPOSITION", "{\"id\":\"u1\",\"action\":\"SETPOSITION\",\"posX\":0,\"posY\":0,\"width\":1920,\"height\":1080}");
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) webView.getLayoutParams();
        android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int w = Math.max(dm.widthPixels, dm.heightPixels), h = Math.min(dm.widthPixels, dm.heightPixels);
        double scale = Math.min(w / 1920.0, h / 1080.0);
        assertEquals((int) (1920 * scale), lp.width);
        assertEquals((int) (1080 * scale), lp.height);
        assertEquals(h - lp.height - lp.topMargin, (int) ((h - 1080 * scale) / 2));

        post("ANIMATEDMOVE", "{\"id\":\"u1\",\"action\":\"ANIMATEDMOVE\",\"duration\":0.1,\"posX\":0,\"posY\":0,\"height\":1080}");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(host.types().contains("ANIMATIONFINISHED"));

        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://site.test/tutorial");
        post("SETJAVASCRIPTINTERFACESCHEMA", "{\"id\":\"u1\",\"action\":\"SETJAVASCRIPTINTERFACESCHEMA\",\"schema\":\"https\"}");
        android.webkit.WebResourceRequest request = new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse("unity:ready?score=3"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request));
        JSONObject answer = host.answers.get(host.types().lastIndexOf("RESPONSE_FOR_UNITY"));
        assertEquals("unity:ready?score=3", answer.getJSONObject("extraPayload").getString("message"));
        assertTrue(host.types().containsAll(java.util.Arrays.asList("CREATED", "SETCONTENTSIZEFINISH", "LOADED")));
    }

    @Test
    public void minMaxPopupMinimizesMaximizesAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        start(activity);
        post("CREATE", create("m1", "MIN_MAX_POPUP", "https://site.test/cash", "{}"));
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag("OverlayMinMaxFragment");
        assertNotNull(fragment);
        assertTrue(fragment.getDialog().isShowing());
        assertEquals("https://site.test/cash", shadowOf(((OverlayMinMaxFragment) fragment).webview).getLastLoadedUrl());

        post("MINIMIZE", "{\"id\":\"m1\",\"action\":\"MINIMIZE\"}");
        assertFalse(fragment.getDialog().isShowing());
        post("MAXIMIZE", "{\"id\":\"m1\",\"action\":\"MAXIMIZE\"}");
        assertTrue(fragment.getDialog().isShowing());
        post("CLOSE", "{\"id\":\"m1\",\"action\":\"CLOSE\",\"metaData\":\"{}\"}");
        assertTrue(host.types().containsAll(java.util.Arrays.asList("CREATED", "MINIMIZED", "MAXIMIZED", "CLOSED")));
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("OverlayMinMaxFragment"));

        // a later window answers once: the closed window's controller left the bus with it
        post("CREATE", create("m2", "MIN_MAX_POPUP", "https://site.test/offers", "{}"));
        post("MINIMIZE", "{\"id\":\"m2\",\"action\":\"MINIMIZE\"}");
        List<String> later = host.types().subList(host.types().lastIndexOf("CLOSED") + 1, host.types().size());
        assertEquals(later.toString(), 1, java.util.Collections.frequency(later, "MINIMIZED"));
        post("CLOSE", "{\"id\":\"m2\",\"action\":\"CLOSE\",\"metaData\":\"{}\"}");
    }

    /** What a page gives the client when its user taps a link, or when it needs a resource. */
    static android.webkit.WebResourceRequest tap(String url) {
        return new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    /** On a loaded https page, a mail link goes to a mail app and a phone link to the dialer. */
    static void assertMailAndPhoneLinksOpenTheirApps(WebView webView) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(client.shouldOverrideUrlLoading(webView, tap("mailto:help@site.test")));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertNotNull("a mail app is offered", chooser);
        assertEquals("mailto:help@site.test", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        assertTrue(client.shouldOverrideUrlLoading(webView, tap("tel:+911234567890")));
        assertEquals("tel:+911234567890", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void mailAndPhoneLinksOnAPageOpenTheirAppsInEveryWebviewKind() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        start(game);
        post("CREATE", create("f2", "FULLSCREEN", "https://site.test/help", "{}"));
        FullscreenWebviewActivity fullscreen = Robolectric.buildActivity(FullscreenWebviewActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        post("CREATE", create("p2", "POPUP", "https://site.test/contact", "{}"));
        OverlayWebviewActivity popup = Robolectric.buildActivity(OverlayWebviewActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        post("CREATE", create("u2", "WINDOW", "https://site.test/support", "{\"unityCanvasWidth\":1920,\"unityCanvasHeight\":1080}"));
        FrameLayout content = game.findViewById(android.R.id.content);
        WebView window = (WebView) content.getChildAt(content.getChildCount() - 1);
        shadowOf(window).getWebViewClient().onPageFinished(window, "https://site.test/support");

        assertMailAndPhoneLinksOpenTheirApps(window);
        assertMailAndPhoneLinksOpenTheirApps(fullscreen.webview);
        assertMailAndPhoneLinksOpenTheirApps(popup.webview);
    }

    @Test
    public void withAssetsServedLocallyAnOpaqueUrlStillLoadsAsUsual() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        start(game);
        JSONObject assets = new JSONObject().put("webViewResponseOverrideRequired", true).put("customAssetFileName", "tutorial");
        post("CREATE", new JSONObject(create("f3", "FULLSCREEN", "https://site.test/tutorial", "{}"))
                .put("customWebviewResponse", assets).toString());
        WebView fullscreen = Robolectric.buildActivity(FullscreenWebviewActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get().webview;
        post("CREATE", new JSONObject(create("u3", "WINDOW", "https://site.test/tutorial",
                "{\"unityCanvasWidth\":1920,\"unityCanvasHeight\":1080}")).put("customWebviewResponse", assets).toString());
        FrameLayout content = game.findViewById(android.R.id.content);
        WebView window = (WebView) content.getChildAt(content.getChildCount() - 1);

        for (WebView webView : new WebView[] {fullscreen, window}) {
            assertEquals(null, shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, tap("data:text/html,<p>hi</p>")));
        }
    }

    @Test
    public void popupKeepsALaterPagesHistoryAndAsksBeforeAPageUsesTheCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start(app);
        post("CREATE", create("p3", "POPUP", "https://site.test/kyc", "{}"));
        OverlayWebviewActivity activity = Robolectric.buildActivity(OverlayWebviewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        WebView webView = activity.webview;
        ShadowWebView shadow = shadowOf(webView);
        shadow.pushEntryToHistory("https://site.test/kyc");
        shadow.getWebViewClient().onPageFinished(webView, "https://site.test/kyc");
        shadow.pushEntryToHistory("https://site.test/kyc");
        shadow.pushEntryToHistory("https://site.test/documents");
        shadow.getWebViewClient().onPageFinished(webView, "https://site.test/documents");
        assertTrue("back leads to the page before", webView.canGoBack());

        List<String> answer = new ArrayList<>();
        shadow.getWebChromeClient().onPermissionRequest(new android.webkit.PermissionRequest() {
            public android.net.Uri getOrigin() { return android.net.Uri.parse("https://site.test/"); }
            public String[] getResources() { return new String[] {RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { answer.addAll(java.util.Arrays.asList(resources)); }
            public void deny() { answer.add("denied"); }
        });
        assertTrue("nothing is shared before the user answers", answer.isEmpty());
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList(android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE), answer);

        // the page's file picker offers the camera app a content:// address for the photo (a file:// one crashes on Android 7+)
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE),
                org.robolectric.shadows.ShadowResolveInfo.newResolveInfo("Camera", "com.example.camera", "com.example.camera.Capture"));
        shadow.getWebChromeClient().onShowFileChooser(webView, uris -> { }, new android.webkit.WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        Intent camera = (Intent) shadowOf(activity).getNextStartedActivity().getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        android.net.Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        assertEquals("com.my11circle.android.provider", photo.getAuthority());
    }
}
