package apps.rummycircle.com.mobilerummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.cocos2dx.javascript.LoopbackSite.waitForStart;
import static org.cocos2dx.javascript.LoopbackSite.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import apps.rummycircle.com.mobilerummy.model.ConfigABValue;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;
import bralanor.userentry.login.views.HumanVerificationActivity;
import bralanor.utils.NativeUtil;
import bralanor.utils.UrlUtil;
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;
import com.google.gson.Gson;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.HostAppSettings;
import org.cocos2dx.javascript.LoopbackSite;
import org.cocos2dx.javascript.TwoFactorAuthActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rummy login / registration / two-click screen (UserActivity and its presenters) against a loopback server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class)
public class RummyUserEntryTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(LoopbackSite.recording(paths, bodies, (path, body) -> {
            if (path.equals("/j_spring_security_check")) {
                int code = body.contains("\"captchaToken\":\"\"") ? 7 : 120;
                return new MockResponse().setBody("{\"success\":false,\"error\":{\"ErrorCode\":" + code
                        + ",\"authType\":1,\"mobile\":\"98XXXXXX10\"}}");
            } else if (path.equals("/signup/register")) {
                return new MockResponse().setBody("{\"success\":\"true\"}");
            } else if (path.equals("/signup/checkLogin?toJson=true")) {
                return new MockResponse().setBody("{\"loggedIn\":true,\"userId\":\"77\",\"ssid\":\"s-9\",\"loginid\":\"ravi99\"}");
            }
            return new MockResponse().setResponseCode(404);
        }));
        server.start();
        UrlUtil.mrcUrl = server.url("/").toString();
        UrlUtil.edsNotifierUrl = "";
        NativeUtil.isLaunchedFromSplashScreen = true;
        NativeUtil.LoginLocationSwitch = 0;
        NativeUtil.RegistrationLocationSwitch = 0;
        NativeUtil.setChannelId("3");
        NativeAppAttribution.getInstance(RuntimeEnvironment.getApplication()).setUrlStr(server.url("/hook/").toString(), new Bundle());
        NativeAppAttribution.getInstance(RuntimeEnvironment.getApplication()).setParam("channelId", "3");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loginChecksFieldsThenHandsOffToCaptchaAndTwoFactor() throws Exception {
        UserActivity login = Robolectric.buildActivity(UserActivity.class,
                new Intent().putExtra("userPath", RummyEnums.USERPATH.LOGIN)).setup().get();
        login.findViewById(R.id.registerBtn).performClick();
        assertEquals(login.getString(R.string.empty_username_login), text(login, R.id.userIdErrorTv));
        ((EditText) login.findViewById(R.id.userNameEt)).setText("ravi");
        login.findViewById(R.id.registerBtn).performClick();
        assertEquals(login.getString(R.string.empty_pass_login), text(login, R.id.passwordErrorTv));
        assertTrue(paths.isEmpty());

        ((EditText) login.findViewById(R.id.passwordEt)).setText("secret1");
        login.findViewById(R.id.registerBtn).performClick();
        Intent captcha = waitForStart(login);
        assertNotNull("captcha screen", captcha);
        assertEquals(HumanVerificationActivity.class.getName(), captcha.getComponent().getClassName());
        JSONObject credentials = new JSONObject(bodies.get(paths.indexOf("/j_spring_security_check")));
        assertEquals("ravi", credentials.getString("j_username"));
        assertEquals("secret1", credentials.getString("j_password"));

        // a person takes a while to solve it: the first answer has reached the screen (loader hidden) before the result comes back
        View loader = login.findViewById(R.id.loaderLayout);
        for (long end = System.nanoTime() + 60_000_000_000L; loader.getVisibility() != View.GONE && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(login).receiveResult(captcha, Activity.RESULT_OK, new Intent().putExtra("human_verification_token", "tok-7"));
        Intent twoFactor = waitForStart(login);
        assertNotNull("two-factor screen", twoFactor);
        assertEquals(TwoFactorAuthActivity.class.getName(), twoFactor.getComponent().getClassName());
        assertEquals(890, twoFactor.getIntExtra("login_source", 0));
        assertEquals(120, new JSONObject(twoFactor.getStringExtra("response")).getInt("ErrorCode"));
        assertEquals("tok-7", new JSONObject(bodies.get(paths.lastIndexOf("/j_spring_security_check"))).getString("captchaToken"));
        waitUntil(login::isFinishing); // the presenter finishes the screen from its network thread, just after the start
        assertTrue(login.isFinishing());
    }

    @Test
    public void plainLaunchStopsCleanlyAndAShortTestimonialListKeepsSliding() {
        // a launch that names no path opens registration, and leaving it must not crash
        Robolectric.buildActivity(UserActivity.class).setup().pause().stop().destroy();

        ConfigABValue config = new Gson().fromJson("{\"isBREVisible\":false,\"testimonial\":[{\"header\":\"Asha\"},{\"header\":\"Ravi\"}]}",
                ConfigABValue.class);
        UserActivity user = Robolectric.buildActivity(UserActivity.class, new Intent()
                .putExtra("userPath", RummyEnums.USERPATH.REGISTER).putExtra("abConfigData", config)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(View.VISIBLE, user.findViewById(R.id.carouselView).getVisibility());
    }

    @Test
    public void twoClickRegistrationChecksFieldsRegistersAndOpensTheLobby() throws Exception {
        ConfigABValue config = new Gson().fromJson("{\"registrationMode\":\"COMBINE\",\"isBREVisible\":false,\"testimonial\":["
                + "{\"header\":\"Asha\",\"title\":\"Pune\",\"content\":\"Won big\"},{\"header\":\"Ravi\"},{\"header\":\"Meena\"}]}",
                ConfigABValue.class);
        UserActivity user = Robolectric.buildActivity(UserActivity.class, new Intent()
                .putExtra("userPath", RummyEnums.USERPATH.COMBINE).putExtra("abConfigData", config)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, user.findViewById(R.id.carouselView).getVisibility());
        assertEquals("Asha", ((TextView) user.findViewById(R.id.carouselView).findViewById(R.id.headerView)).getText().toString());
        assertEquals(View.GONE, user.findViewById(R.id.emailEt).getVisibility());

        user.findViewById(R.id.registerBtn).performClick();
        assertEquals(View.VISIBLE, user.findViewById(R.id.emailEt).getVisibility());
        assertTrue(paths.isEmpty());
        user.findViewById(R.id.registerBtn).performClick();
        assertEquals(user.getString(R.string.empty_username), text(user, R.id.userIdErrorTv));
        assertEquals(View.GONE, user.findViewById(R.id.emailErrorTv).getVisibility());
        ((EditText) user.findViewById(R.id.userNameEt)).setText("ravi99");
        user.findViewById(R.id.registerBtn).performClick();
        assertEquals(user.getString(R.string.empty_email), text(user, R.id.emailErrorTv));
        assertTrue(paths.isEmpty());

        ((EditText) user.findViewById(R.id.emailEt)).setText("ravi@mail.example");
        ((EditText) user.findViewById(R.id.passwordEt)).setText("secret1");
        user.findViewById(R.id.registerBtn).performClick();
        Intent lobby = waitForStart(user);
        while (lobby != null && !AppActivity.class.getName().equals(lobby.getComponent().getClassName())) {
            lobby = waitForStart(user);
        }
        assertNotNull("lobby started", lobby);
        assertTrue(lobby.getStringExtra("value").contains("\"userId\":\"77\""));
        JSONObject form = new JSONObject(bodies.get(paths.indexOf("/signup/register")));
        assertEquals("ravi99", form.getString("j_username"));
        assertEquals("ravi@mail.example", form.getString("emailId"));
        assertTrue(paths.toString(), paths.indexOf("/signup/checkLogin?toJson=true") > paths.indexOf("/signup/register"));
        PreferenceManager prefs = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(893, prefs.getLoggedInMedium());
        assertEquals(77, prefs.getLastLoggedInUserId());
        assertEquals("s-9", NativeUtil.SSID);
        assertFalse(paths.contains("/j_spring_security_check"));
    }
}
