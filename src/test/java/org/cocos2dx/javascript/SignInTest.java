package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.cocos2dx.javascript.LoopbackSite.waitForStart;
import static org.cocos2dx.javascript.LoopbackSite.waitUntil;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bralanor.RNModules.reverie.view.MainActivity;
import bralanor.utils.NativeUtil;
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
import org.robolectric.shadows.ShadowToast;

/** The earlier version's login and Facebook account link (field checks of both states), against a loopback server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class)
public class SignInTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
    private volatile int loginStatus = 200;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(LoopbackSite.recording(paths, bodies, (path, body) -> {
            if (path.startsWith("/j_spring_security_check")) {
                return new MockResponse().setResponseCode(loginStatus).setBody("{\"success\":true}");
            } else if (path.startsWith("/signup/checkLogin")) {
                return new MockResponse().setBody("{\"loggedIn\":\"true\",\"userId\":\"77\",\"ssid\":\"s-9\",\"loginid\":\"ravi\"}");
            }
            return new MockResponse().setBody("{}");
        }));
        server.start();
        UrlUtil.mrcUrl = server.url("/").toString();
        NativeUtil.isLaunchedFromSplashScreen = true;
        NativeUtil.LoginLocationSwitch = 0;
        LoopbackSite.connectNetwork();
        com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution.getInstance(HostAppSettings.getApplication())
                .setUrlStr(server.url("/hook/").toString(), new android.os.Bundle());
        NativeUtil.setChannelId("2003");
        com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution.getInstance(HostAppSettings.getApplication()).setParam("channelId", "2003");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void loginChecksFieldsPostsCredentialsAndOpensTheLobby() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView error = login.findViewById(R.id.error_text_id);

        login.findViewById(R.id.login_view).performClick();
        assertEquals(login.getString(R.string.empty_username), error.getText().toString());
        ((EditText) login.findViewById(R.id.username)).setText("ravi");
        login.findViewById(R.id.login_view).performClick();
        assertEquals(login.getString(R.string.empty_pass), error.getText().toString());
        assertFalse(paths.contains("/j_spring_security_check"));

        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        // the server fails: the user is told, and may try again
        loginStatus = 500;
        login.findViewById(R.id.login_view).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Login Failed. Please try again!", ShadowToast.getTextOfLatestToast());
        loginStatus = 200;
        login.findViewById(R.id.login_view).performClick();
        Intent lobby = waitForStart(login);
        while (lobby != null && !MainActivity.class.getName().equals(lobby.getComponent().getClassName())) {
            lobby = waitForStart(login);
        }
        assertNotNull("lobby started", lobby);
        assertTrue(lobby.getStringExtra("value").contains("userId=77&"));
        assertEquals("s-9", NativeUtil.SSID);
        int post = paths.indexOf("/j_spring_security_check");
        assertTrue(paths.toString(), post >= 0);
        JSONObject credentials = new JSONObject(bodies.get(post));
        assertEquals("ravi", credentials.getString("j_username"));
        assertEquals("secret1", credentials.getString("j_password"));
        assertTrue(paths.toString(), paths.indexOf("/signup/checkLogin") > post);
    }

    @Test
    public void facebookLinkStatesValidateTheirFields() throws Exception {
        Intent start = new Intent().putExtra("response", "{\"sCode\":1,\"name\":\"Ravi K\",\"challenge\":\"ch-1\"}")
                .putExtra("facebook_email_id", "ravi@mail.example");
        DummyLobbyActivity link = Robolectric.buildActivity(DummyLobbyActivity.class, start).setup().get();
        assertEquals("Ravi K", ((TextView) link.findViewById(R.id.welcome_text)).getText().toString());
        assertEquals("ravi@mail.example", ((EditText) link.findViewById(R.id.email)).getText().toString());

        link.findViewById(R.id.navigation_text).performClick();
        TextView error = link.findViewById(R.id.error_text);
        ((EditText) link.findViewById(R.id.email)).setText("ravi");
        link.findViewById(R.id.submit).performClick();
        assertEquals("Password can not be empty", error.getText().toString());
        assertFalse(paths.contains("/social/linkFBwithRCaccount"));

        ((EditText) link.findViewById(R.id.email)).setText("");
        ((EditText) link.findViewById(R.id.password)).setText("secret1");
        link.findViewById(R.id.submit).performClick();
        assertEquals("Username/Email can not be empty", error.getText().toString());

        link.findViewById(R.id.navigation_text).performClick();
        ((EditText) link.findViewById(R.id.email)).setText("ravi@");
        link.findViewById(R.id.submit).performClick();
        assertEquals("Invalid Email", error.getText().toString());
    }
}
