package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import bralanor.utils.NativeUtil;
import bralanor.utils.UrlUtil;
import bralanor.versionController.ConfigurationService;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import zalletia.src.bralanor.userentry.LandingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The earlier version's start: AppSettings starts, InitActivity shows the splash, fetches the config
 * from the server named by the "setup" setting, starts attribution and goes on to LandingActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class)
public class EarlierVersionStartTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/mobileapp/config.json")) {
                    String base = server.url("/").toString();
                    return new MockResponse().setBody("{\"attributionEnabled\":\"1\",\"reverieAttributionUrl\":\"" + base
                            + "hook/\",\"splashImageUrl\":\"\"}");
                }
                return new MockResponse().setBody("{}");
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void startFetchesConfigAndOpensLanding() throws Exception {
        AppSettings app = (AppSettings) RuntimeEnvironment.getApplication();
        assertSame(app, AppSettings.getApplication());
        String base = server.url("/").toString();
        app.getSharedPreferences("sprefLoggedInOnce", 0).edit().putString("setup", base)
                .putString("spref_key_LoggedInOnce", "true").commit();
        PreferenceManager.getInstance(app).setSetup(base);
        app.getSharedPreferences(AppActivity.TAG, 0).edit().putString("registration_id_2", "fcm-token").commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        InitActivity splash = Robolectric.buildActivity(InitActivity.class).setup().get();
        assertEquals(base, UrlUtil.mrcUrl);

        Intent service = null;
        for (Intent i = shadowOf(splash).getNextStartedService(); i != null; i = shadowOf(splash).getNextStartedService()) {
            if (i.getComponent() != null && ConfigurationService.class.getName().equals(i.getComponent().getClassName())) {
                service = i;
            }
        }
        assertNotNull("config fetch started", service);
        assertTrue(service.getStringExtra("myRequest").startsWith(base + "mobileapp/config.json?cache="));
        Robolectric.buildIntentService(ConfigurationService.class, service).create().handleIntent();
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().startsWith("/mobileapp/config.json"));

        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(20);
            }
        }
        assertEquals(base + "hook/", NativeUtil.REVERIE_ATTRIBUTION_URL);
        assertNotNull("splash went on", next);
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
