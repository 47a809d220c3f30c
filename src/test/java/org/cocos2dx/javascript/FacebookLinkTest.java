package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.cocos2dx.javascript.LoopbackSite.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import bralanor.userentry.login.views.HumanVerificationActivity;
import bralanor.utils.UrlUtil;
import com.my11circle.android.R;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The earlier version's Facebook account link: new user and existing user with the captcha retry on error 7. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class)
public class FacebookLinkTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
    private final ConcurrentLinkedQueue<String> replies = new ConcurrentLinkedQueue<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(LoopbackSite.recording(paths, bodies, (path, body) -> {
            String reply = path.startsWith("/social/") ? replies.poll() : null;
            return new MockResponse().setBody(reply == null ? "{}" : reply);
        }));
        server.start();
        UrlUtil.mrcUrl = server.url("/").toString();
        com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution.getInstance(HostAppSettings.getApplication())
                .setUrlStr(server.url("/hook/").toString(), new android.os.Bundle());
        // the attribution answer a device holds after the splash
        com.bralanor.nae.NativeAttributionModule.Storage.Storage.getInstance(HostAppSettings.getApplication()).saveNAEResponse("{\"source\":\"organic\"}");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private JSONObject lastBody(String path) throws Exception {
        return new JSONObject(bodies.get(paths.lastIndexOf(path)));
    }

    private DummyLobbyActivity open() {
        Intent start = new Intent().putExtra("response", "{\"sCode\":1,\"name\":\"Ravi K\",\"challenge\":\"ch-1\"}")
                .putExtra("facebook_email_id", "ravi@mail.example");
        return Robolectric.buildActivity(DummyLobbyActivity.class, start).setup().get();
    }

    @Test
    public void newUserRegistersTheFacebookEmail() throws Exception {
        DummyLobbyActivity link = open();
        replies.add("{\"ErrorCode\":3,\"ErrorMessage\":\"Email already registered\"}");
        link.findViewById(R.id.submit).performClick();
        TextView error = link.findViewById(R.id.error_text);
        waitUntil(() -> "Email already registered".equals(error.getText().toString()));
        assertEquals("Email already registered", error.getText().toString());
        assertFalse(link.isFinishing());

        replies.add("{\"success\":true}");
        link.findViewById(R.id.submit).performClick();
        waitUntil(link::isFinishing);
        JSONObject sent = lastBody("/social/registerFBEmail");
        assertEquals("ravi@mail.example", sent.getString("email"));
        assertEquals("ch-1", sent.getString("challenge"));
        ShadowActivity shadow = shadowOf(link);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("doLogin", false));
        assertTrue(shadow.getResultIntent().getBooleanExtra("state_type", false));
    }

    @Test
    public void existingUserLinksTheAccountAfterTheCaptcha() throws Exception {
        DummyLobbyActivity link = open();
        link.findViewById(R.id.navigation_text).performClick();
        ((EditText) link.findViewById(R.id.email)).setText("ravi");
        ((EditText) link.findViewById(R.id.password)).setText("secret1");
        replies.add("{\"ErrorCode\":7,\"ErrorMessage\":\"captcha\",\"challenge\":\"ch-2\"}");
        link.findViewById(R.id.submit).performClick();
        ShadowActivity shadow = shadowOf(link);
        final ShadowActivity.IntentForResult[] captcha = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (captcha[0] = shadow.getNextStartedActivityForResult()) != null);
        assertNotNull("captcha opened", captcha[0]);
        assertEquals(HumanVerificationActivity.class.getName(), captcha[0].intent.getComponent().getClassName());
        assertEquals(1003, captcha[0].requestCode);
        JSONObject first = lastBody("/social/linkFBwithRCaccount");
        assertEquals("ravi", first.getString("usernameoremail"));
        assertEquals("secret1", first.getString("passwrd"));
        assertEquals("ch-1", first.getString("challenge"));
        assertEquals("", first.getJSONObject("captcha").getString("type"));

        replies.add("{\"success\":true}");
        shadow.receiveResult(captcha[0].intent, Activity.RESULT_OK, new Intent().putExtra("human_verification_token", "tok-9"));
        waitUntil(link::isFinishing);
        JSONObject retry = lastBody("/social/linkFBwithRCaccount");
        assertEquals("ch-2", retry.getString("challenge"));
        assertEquals("google", retry.getJSONObject("captcha").getString("type"));
        assertEquals("tok-9", retry.getJSONObject("captcha").getString("response"));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("doLogin", false));
        assertFalse(shadow.getResultIntent().getBooleanExtra("state_type", true));
    }
}
