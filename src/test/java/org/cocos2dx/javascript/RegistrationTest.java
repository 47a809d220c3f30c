package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.cocos2dx.javascript.LoopbackSite.waitUntil;
import static org.cocos2dx.javascript.LoopbackSite.started;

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

/** The earlier version's registration: field checks, POST signup/register, then the lobby. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class)
public class RegistrationTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
    private volatile int registerStatus = 200;
    private volatile String registerReply = "{\"success\":false,\"error\":{\"reason\":\"Username already taken\"}}";

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(LoopbackSite.recording(paths, bodies, (path, body) -> {
            if (path.startsWith("/signup/register")) {
                return new MockResponse().setResponseCode(registerStatus).setBody(registerReply);
            } else if (path.startsWith("/signup/checkLogin")) {
                return new MockResponse().setBody("{\"loggedIn\":\"true\",\"userId\":\"78\",\"ssid\":\"s-10\",\"loginid\":\"newbie1\",\"pathc_unique\":\"false\"}");
            }
            return new MockResponse().setBody("{}");
        }));
        server.start();
        UrlUtil.mrcUrl = server.url("/").toString();
        NativeUtil.isLaunchedFromSplashScreen = true;
        NativeUtil.RegistrationLocationSwitch = 0;
        LoopbackSite.connectNetwork();
        com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution.getInstance(HostAppSettings.getApplication())
                .setUrlStr(server.url("/hook/").toString(), new android.os.Bundle());
        // the attribution answer a device holds after the splash
        com.bralanor.nae.NativeAttributionModule.Storage.Storage.getInstance(HostAppSettings.getApplication()).saveNAEResponse("{\"source\":\"organic\"}");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void registrationChecksFieldsPostsSignUpAndOpensTheLobby() throws Exception {
        RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
        TextView error = reg.findViewById(R.id.error_text_id);
        EditText user = reg.findViewById(R.id.username);
        EditText password = reg.findViewById(R.id.password);
        EditText email = reg.findViewById(R.id.email);

        reg.findViewById(R.id.register_free_view).performClick();
        assertEquals("Please enter your username.", error.getText().toString());
        user.setText("12345");
        password.setText("secret1");
        email.setText("newbie@mail.example");
        reg.findViewById(R.id.register_free_view).performClick();
        assertEquals(reg.getString(R.string.only_numbers_username), error.getText().toString());
        user.setText("newbie");
        password.setText("abc");
        reg.findViewById(R.id.register_free_view).performClick();
        assertEquals("Password must be atleast 6 chars.", error.getText().toString());
        password.setText("secret 1");
        reg.findViewById(R.id.register_free_view).performClick();
        assertEquals(reg.getString(R.string.password_nospaces), error.getText().toString());
        password.setText("secret1");
        email.setText("newbie@");
        reg.findViewById(R.id.register_free_view).performClick();
        assertEquals("Invalid email address", error.getText().toString());
        assertTrue(paths.isEmpty());

        // the server refuses: its reason is shown and nothing goes on
        email.setText("newbie@mail.example");
        reg.findViewById(R.id.register_free_view).performClick();
        waitUntil(() -> "Username already taken".equals(error.getText().toString()));
        assertEquals("Username already taken", error.getText().toString());
        assertFalse(paths.contains("/signup/checkLogin"));

        // the server fails: the spinner goes and an error is shown
        registerStatus = 500;
        reg.findViewById(R.id.register_free_view).performClick();
        waitUntil(() -> !"Username already taken".equals(error.getText().toString()));
        assertEquals("An error occurred while registering, please try again!", error.getText().toString());
        assertFalse(reg.customProgressDialog.isShowing());
        registerStatus = 200;

        registerReply = "{\"success\":true}";
        reg.findViewById(R.id.register_free_view).performClick();
        Intent lobby = started(reg, MainActivity.class);
        assertNotNull("lobby started", lobby);
        assertTrue(lobby.getStringExtra("value").contains("userId=78&"));
        assertEquals("s-10", NativeUtil.SSID);
        int post = paths.lastIndexOf("/signup/register");
        assertTrue(paths.toString(), paths.indexOf("/signup/processVisitor") < post && post < paths.indexOf("/signup/checkLogin"));
        JSONObject form = new JSONObject(bodies.get(post));
        assertEquals("newbie", form.getString("username"));
        assertEquals("newbie", form.getString("j_username"));
        assertEquals("secret1", form.getString("j_password"));
        assertEquals("newbie@mail.example", form.getString("emailId"));
        assertEquals(UrlUtil.mrcUrl, form.getString("fromPage"));
        assertEquals("organic", form.getJSONObject("nae").getString("source"));
        assertEquals("true", reg.getSharedPreferences("sprefLoggedInOnce", 0).getString("spref_key_LoggedInOnce", null));
        assertEquals("true", reg.getSharedPreferences("sprefLoggedInOnce", 0).getString("isAutoAssignedUsername", null));
    }
}
