package com.bralanor.pgnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralanor.pgeventbus.CallbackCollector;
import com.bralanor.pgeventbus.PGEventBus;
import com.bralanor.pgeventbus.event.EventInfo;
import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgnetwork.communication.NetworkCommunicationManager;
import com.bralanor.pgnetwork.utils.CommonConfig;
import com.bralanor.pgnetwork.utils.CookieConfig;

import java.net.InetAddress;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkModuleTest {
    private final PGEventBus bus = new PGEventBus();
    private final MockWebServer server = new MockWebServer();
    private CallbackCollector caller;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        caller = new CallbackCollector("unity_native_callback", bus);
    }

    @After
    public void tearDown() throws Exception {
        bus.unregisterAllModules();
        server.shutdown();
    }

    /** As ModuleFactory.createNetworkModule: base url, controller name, downtime event for the caller's layer. */
    private void module(String controller) {
        new NetworkCommunicationManager(app, server.url("/").toString(), new HashMap<>(), controller, bus,
                new HashMap<>(), new CommonConfig(5000, 5000, 5000, "DOWNTIME", "unity_native_callback"),
                new CookieConfig(), true);
    }

    private JSONObject send(String name, String payload) throws Exception {
        int n = caller.named("apiDone").size() + 1;
        bus.postEvent(new PGEvent(new EventInfo(name, "network"), payload, caller.callback("apiDone")));
        return caller.await("apiDone", n, 10000);
    }

    private JSONObject api(String type, String path, String data) throws Exception {
        return send("api", new JSONObject().put("apiType", type).put("url", server.url(path).toString())
                .put("contentType", "application/json").put("data", data)
                .put("headerMap", new JSONObject().put("X-Game", "rummy")).toString());
    }

    private static JSONObject firstResult(JSONObject payload) throws Exception {
        return new org.json.JSONArray(payload.get("result").toString()).getJSONObject(0);
    }

    @Test
    public void retrofitGetPostCookiesAndDowntime() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ok\":1}").addHeader("Set-Cookie", "SSID=abc123; Path=/"));
        server.enqueue(new MockResponse().setBody("posted").addHeader("downtime", "true"));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("broken"));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        module("retrofit");

        JSONObject get = firstResult(api("GET", "/lobby", null));
        assertEquals("SUCCESS", get.getString("status"));
        assertEquals("{\"ok\":1}", get.getJSONObject("response").getString("body"));
        RecordedRequest first = server.takeRequest();
        assertEquals("GET", first.getMethod());
        assertEquals("rummy", first.getHeader("X-Game"));
        assertEquals("abc123", com.bralanor.pgnetwork.utils.PreferenceStorage.getInstance(app).getString("SSID_CHECK", ""));

        JSONObject post = firstResult(api("POST", "/save", "{\"a\":2}"));
        assertEquals("posted", post.getJSONObject("response").getString("body"));
        RecordedRequest second = server.takeRequest();
        assertEquals("POST", second.getMethod());
        assertEquals("{\"a\":2}", second.getBody().readUtf8());
        assertTrue(second.getHeader("Content-Type").startsWith("application/json"));
        assertTrue(second.getHeader("Cookie").contains("SSID=abc123"));   // sent back by the interceptor
        // the downtime header posted the DOWNTIME event to the caller's layer
        assertEquals("true", new JSONObject(caller.await("DOWNTIME", 1, 5000).getString("metadata")).getString("down_time"));

        JSONObject error = firstResult(api("GET", "/fail", null));
        assertEquals("ERROR", error.getString("status"));
        assertEquals("broken", error.getString("message"));
    }

    @Test
    public void timedOutPostIsSentOnce() throws Exception {
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        module("retrofit");

        assertEquals("ERROR", firstResult(api("POST", "/pay", "{\"a\":1}")).getString("status"));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void parseAndRemoveCookieEvents() throws Exception {
        server.enqueue(new MockResponse().setBody("one"));
        server.enqueue(new MockResponse().setBody("two"));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        module("retrofit");

        JSONObject parsed = send("parsecookie", "{\"cookieArray\":[\"token=t1; Path=/\"],\"isRememberMe\":true,\"host\":\"127.0.0.1\"}");
        assertEquals("Cookie Parsing Started", parsed.getString("result"));
        // replicatecookie copies the named cookies of the old domain to the new one
        send("parsecookie", "{\"cookieArray\":[\"sid=s1; Domain=.old.example; Path=/\"],\"isRememberMe\":true,\"host\":\"old.example\"}");
        String copies = send("replicatecookie", "{\"oldDomain\":\"old.example\",\"newDomain\":\"new.example\","
                + "\"url\":\"https://new.example/\",\"cookieArray\":[\"sid\"]}").getString("result");
        assertEquals("[sid=s1; Domain=new.example; Path=/]", copies);
        api("GET", "/a", null);
        assertTrue(server.takeRequest().getHeader("Cookie").contains("token=t1"));

        assertEquals("Cookies Removed", send("removecookie", "{}").getString("result"));
        api("GET", "/b", null);
        assertNull(server.takeRequest().getHeader("Cookie"));
    }

    /** The legacy controller speaks https only: the server gets a certificate the client trusts. */
    private void legacyOverHttps() throws Exception {
        HeldCertificate localhost = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").addSubjectAlternativeName("127.0.0.1").build();
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(localhost).build();
        HandshakeCertificates clientCerts = new HandshakeCertificates.Builder().addTrustedCertificate(localhost.certificate()).build();
        server.useHttps(serverCerts.sslSocketFactory(), false);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientCerts.sslSocketFactory());
        module("legacy");
    }

    @Test
    public void legacyControllerOverHttps() throws Exception {
        server.enqueue(new MockResponse().setBody("legacy-get"));
        server.enqueue(new MockResponse().setResponseCode(201).setBody("legacy-post"));
        legacyOverHttps();

        assertEquals("legacy-get", firstResult(api("GET", "/g", null)).getJSONObject("response").getString("body"));
        assertEquals("rummy", server.takeRequest().getHeader("X-Game"));
        assertEquals("legacy-post", firstResult(api("POST", "/p", "x=1")).getJSONObject("response").getString("body"));
        assertEquals("x=1", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void legacyControllerErrorsAnswerOnceWithTheBodyAndHeadersStayWithTheirCall() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("broken"));
        server.enqueue(new MockResponse().setResponseCode(204));
        legacyOverHttps();

        JSONObject error = firstResult(api("GET", "/fail", null));
        assertEquals("ERROR", error.getString("status"));
        assertEquals("broken", error.getString("message"));
        assertEquals("rummy", server.takeRequest().getHeader("X-Game"));

        JSONObject deleted = send("api", new JSONObject().put("apiType", "DELETE").put("url", server.url("/item").toString())
                .put("contentType", "application/json").put("headerMap", new JSONObject().put("X-Other", "1")).toString());
        assertEquals(1, new org.json.JSONArray(deleted.get("result").toString()).length());
        RecordedRequest delete = server.takeRequest();
        assertEquals("DELETE", delete.getMethod());
        assertNull("the first call's header is not sent again", delete.getHeader("X-Game"));
    }
}
