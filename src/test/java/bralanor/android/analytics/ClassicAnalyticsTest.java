package bralanor.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.cocos2dx.javascript.HostAppSettings;
import bralanor.utils.GameAnalytics;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Classic analytics: GameAnalytics queues a page, its 5-s timer starts
 * AnalyticsSender, which GETs the CookieServlet with the page (logged-in "rl/" form). The servlet URL
 * is fixed in the code, so the JVM's https proxy setting leads it to a loopback server that plays
 * that host (CONNECT tunnel, certificate for analytics.games.example).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class)
public class ClassicAnalyticsTest {
    private final MockWebServer server = new MockWebServer();
    private final SSLSocketFactory platformSockets = HttpsURLConnection.getDefaultSSLSocketFactory();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        HttpsURLConnection.setDefaultSSLSocketFactory(platformSockets);
        server.shutdown();
    }

    @Test
    public void queuedPageIsSentAsCookieServletGet() throws Exception {
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("analytics.games.example").build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END).clearHeaders());
        server.enqueue(new MockResponse().setBody("ok"));
        server.start();
        System.setProperty("https.proxyHost", server.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());

        Application app = RuntimeEnvironment.getApplication();
        AppActivity.userID = "42";
        GameAnalytics analytics = GameAnalytics.getInstance(app);
        analytics.trackEvents("/player/lobby.html");
        Intent start = null;
        for (int i = 0; i < 160 && (start == null || start.getComponent() == null
                || !AnalyticsSender.class.getName().equals(start.getComponent().getClassName())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            start = shadowOf(app).getNextStartedService();
        }
        assertEquals(AnalyticsSender.class.getName(), start.getComponent().getClassName());
        Robolectric.buildIntentService(AnalyticsSender.class, start).create().handleIntent();

        assertEquals("CONNECT", server.takeRequest().getMethod());
        RecordedRequest get = server.takeRequest();
        assertEquals("GET", get.getMethod());
        HttpUrl url = get.getRequestUrl();
        assertEquals("/GamesAnalytics/CookieServlet", url.encodedPath());
        assertEquals("3", url.queryParameter("idsite"));
        assertEquals("/player/rl/lobby.html", url.queryParameter("url"));
        assertEquals("/player/rl/lobby.html", url.queryParameter("action_name"));
        assertTrue(analytics.getAnalyticsQueue().getAnalyticsQueue().isEmpty());
    }
}
