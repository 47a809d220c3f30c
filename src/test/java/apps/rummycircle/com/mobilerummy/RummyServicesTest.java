package apps.rummycircle.com.mobilerummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import apps.rummycircle.com.mobilerummy.services.UpdateConfigValuesService;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import bralanor.utils.NativeUtil;
import bralanor.utils.UrlUtil;
import com.google.firebase.FirebaseApp;
import com.google.firebase.heartbeatinfo.HeartBeatInfo;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.platforminfo.UserAgentPublisher;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.HostAppSettings;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

/** The rummy services (FCM token, splash image, A/B prefs, tracking). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class, shadows = RummyServicesTest.ShadowFirebaseInstanceId.class,
        instrumentedPackages = "com.google.firebase.iid")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RummyServicesTest {
    private final MockWebServer server = new MockWebServer();
    private final TestScheduler clock = new TestScheduler();

    /** Firebase's token service as the test plays it: no Play services here, so the test queues each answer (none left = the fetch fails). */
    @Implements(FirebaseInstanceId.class)
    public static class ShadowFirebaseInstanceId {
        static final List<String> asked = new ArrayList<>();
        static final Deque<String> answers = new ArrayDeque<>();

        @Implementation
        protected void __constructor__(FirebaseApp app, @ClassName("com.google.firebase.iid.Metadata") Object metadata,
                Executor taskExecutor, Executor fileIoExecutor, Provider<UserAgentPublisher> agent, Provider<HeartBeatInfo> heartBeat,
                FirebaseInstallationsApi installations) {
        }

        @Implementation
        protected static FirebaseInstanceId getInstance() throws ClassNotFoundException {
            Class<?> metadata = FirebaseInstanceId.class.getClassLoader().loadClass("com.google.firebase.iid.Metadata");
            return Shadow.newInstance(FirebaseInstanceId.class, new Class<?>[] {FirebaseApp.class, metadata, Executor.class, Executor.class,
                    Provider.class, Provider.class, FirebaseInstallationsApi.class}, new Object[7]);
        }

        @Implementation
        protected String getToken(String sender, String scope) throws IOException {
            asked.add(sender + "/" + scope);
            String answer = answers.isEmpty() ? null : answers.poll();
            if (answer == null) {
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
            return answer;
        }
    }

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock); // retry timers run on the test's clock
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        server.shutdown();
    }

    private static void pumpUntil(Thread worker) throws InterruptedException {
        for (long end = System.nanoTime() + 60_000_000_000L; worker.isAlive() && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            worker.join(20);
        }
        assertFalse("service finished", worker.isAlive());
    }

    private static Buffer png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new Buffer().write(out.toByteArray());
    }

    private static Bitmap decode(Application app, String name) throws IOException {
        try (FileInputStream in = app.openFileInput(name)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void fcmTokenFetchRetriesFiveTimesThenSavesTheTokenWhenOneArrives() {
        Application app = RuntimeEnvironment.getApplication();
        FCMIntentService service = Robolectric.buildIntentService(FCMIntentService.class).create().get();

        service.onHandleIntent(new Intent());
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        assertEquals(6, ShadowFirebaseInstanceId.asked.size());
        assertEquals("YOUR_UAT_FCM_SENDER_ID/FCM", ShadowFirebaseInstanceId.asked.get(0));
        assertNull(app.getSharedPreferences(AppActivity.TAG, 0).getString(NativeUtil.PROPERTY_REG_ID, null));

        ShadowFirebaseInstanceId.asked.clear();
        ShadowFirebaseInstanceId.answers.add("");
        ShadowFirebaseInstanceId.answers.add("");
        ShadowFirebaseInstanceId.answers.add("fcm-token-1");
        service.onHandleIntent(new Intent());
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        assertEquals(2, ShadowFirebaseInstanceId.asked.size());
        assertNull(app.getSharedPreferences(AppActivity.TAG, 0).getString(NativeUtil.PROPERTY_REG_ID, null));
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        assertEquals(3, ShadowFirebaseInstanceId.asked.size());
        assertEquals("fcm-token-1", app.getSharedPreferences(AppActivity.TAG, 0).getString(NativeUtil.PROPERTY_REG_ID, null));
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        assertEquals(3, ShadowFirebaseInstanceId.asked.size());
    }

    @Test
    public void splashImageIsSavedAndThePreviousOneKept() throws Exception {
        server.enqueue(new MockResponse().setBody(png(Color.RED)));
        server.enqueue(new MockResponse().setBody(png(Color.BLUE)));
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        DownloadIntentService service = Robolectric.buildIntentService(DownloadIntentService.class).create().get();

        NativeUtil.SPLASH_IMAGE_URL = server.url("/splash/red.png").toString();
        Thread first = new Thread(() -> service.onHandleIntent(new Intent()));
        first.start();
        pumpUntil(first);
        Bitmap saved = decode(app, "splash.png");
        assertTrue(Color.red(saved.getPixel(4, 4)) > 200 && Color.blue(saved.getPixel(4, 4)) < 60);
        assertFalse(app.getFileStreamPath("splashOld.png").exists());
        assertEquals(NativeUtil.SPLASH_IMAGE_URL, PreferenceManager.getInstance(app).getSplashImageUrl());
        assertEquals(1, PreferenceManager.getInstance(app).getSplashLaunchCount());

        NativeUtil.SPLASH_IMAGE_URL = server.url("/splash/blue.png").toString();
        Thread second = new Thread(() -> service.onHandleIntent(new Intent()));
        second.start();
        pumpUntil(second);
        saved = decode(app, "splash.png");
        Bitmap old = decode(app, "splashOld.png");
        assertTrue(Color.blue(saved.getPixel(4, 4)) > 200 && Color.red(old.getPixel(4, 4)) > 200);
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void abConfigRefreshRetriesOnceAndStoresPathAndValue() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(503).setBody("busy"));
        server.enqueue(new MockResponse().setBody("{\"path\":[\"3\"],\"value\":{\"registrationMode\":\"COMBINE\"}}"));
        server.start();
        UrlUtil.mrcUrl = server.url("/").toString();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildIntentService(UpdateConfigValuesService.class, new Intent()).create().handleIntent();
        for (long end = System.nanoTime() + 60_000_000_000L; ShadowToast.getTextOfLatestToast() == null && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals(app.getString(R.string.retry_message), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getRequestCount());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        String stored = null;
        for (long end = System.nanoTime() + 60_000_000_000L; stored == null && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            stored = PreferenceManager.getInstance(app).getConfigData();
            stored = stored.isEmpty() ? null : stored;
            Thread.sleep(10);
        }
        assertEquals("{\"registrationMode\":\"COMBINE\",\"isMobileFieldVisible\":false,\"isBREVisible\":false,\"bonusAmount\":0}", stored);
        assertEquals("[\"3\"]", PreferenceManager.getInstance(app).getPath());
        assertEquals("/getNativeAB.html", server.takeRequest().getPath());
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void trackingServiceAsksForRedelivery() {
        TrackingIntenService service = Robolectric.buildIntentService(TrackingIntenService.class).create().get();
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(new Intent(), 0, 1));
    }
}
