package apps.rummycircle.com.mobilerummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.cocos2dx.javascript.LoopbackSite.waitForStart;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import bralanor.utils.NativeUtil;
import bralanor.utils.UrlUtil;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.cocos2dx.javascript.HostAppSettings;
import org.cocos2dx.javascript.LoopbackSite;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The old splash / login / registration screens, where they differ from the new ones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class)
public class RummyOldScreensTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String error(Activity activity) {
        return ((TextView) activity.findViewById(R.id.error_text_id)).getText().toString();
    }

    @Test
    public void oldSplashSkipsTheAbFetchAndTheOldFormsShowOneErrorLineAndLinkToEachOther() throws Exception {
        server.setDispatcher(LoopbackSite.recording(paths, Collections.synchronizedList(new ArrayList<String>()), (path, body) -> {
            if (path.startsWith("/mobileapp/config.json")) {
                return new MockResponse().setBody("{\"attributionEnabled\":\"1\",\"attributionUrl\":\"" + server.url("/hook/") + "\"}");
            }
            return new MockResponse().setBody("{}");
        }));
        server.start();
        // the old splash sets no environment: it runs where an earlier screen of the process did (ReactExceptionActivity's relaunch)
        UrlUtil.mrcUrl = server.url("/").toString();
        UrlUtil.configUrl = server.url("/mobileapp/config.json").toString();
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setLoggedInOnce("true");

        SplashOldActivity splash = Robolectric.buildActivity(SplashOldActivity.class).setup().get();
        Intent loginIntent = waitForStart(splash);
        assertNotNull("old login started", loginIntent);
        assertEquals(LoginOldActivity.class.getName(), loginIntent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.startsWith("/mobileapp/config.json")));
        assertFalse(paths.toString(), paths.stream().anyMatch(p -> p.startsWith("/getNativeAB.html") || p.startsWith("/player/getOnlineUsers")));

        LoginOldActivity login = Robolectric.buildActivity(LoginOldActivity.class, loginIntent).setup().get();
        login.findViewById(R.id.login_view).performClick();
        assertEquals(login.getString(R.string.empty_username_login), error(login));
        login.findViewById(R.id.top_layout).performClick();
        assertEquals(RegistrationOldActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());

        RegistrationOldActivity registration = Robolectric.buildActivity(RegistrationOldActivity.class).setup().get();
        registration.findViewById(R.id.register_free_view).performClick();
        assertEquals(registration.getString(R.string.empty_username), error(registration));
        ((EditText) registration.findViewById(R.id.username)).setText("ravi99");
        ((EditText) registration.findViewById(R.id.email)).setText("ravi@");
        ((EditText) registration.findViewById(R.id.password)).setText("secret1");
        registration.findViewById(R.id.register_free_view).performClick();
        assertEquals(registration.getString(R.string.invalid_email), error(registration));
        assertTrue(registration.findViewById(R.id.register_free_view).isEnabled());
        registration.findViewById(R.id.existing_user).performClick();
        assertEquals(LoginOldActivity.class.getName(), shadowOf(registration).getNextStartedActivity().getComponent().getClassName());
        assertFalse(paths.contains("/signup/register"));
    }

    @Test
    public void oldFormsTappedWhileOfflineCanBeSentAgain() {
        NativeUtil.LoginLocationSwitch = 0;
        NativeUtil.RegistrationLocationSwitch = 0;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        LoginOldActivity login = Robolectric.buildActivity(LoginOldActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("ravi99");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.login_view).performClick();
        assertTrue(login.findViewById(R.id.login_view).isEnabled());

        RegistrationOldActivity registration = Robolectric.buildActivity(RegistrationOldActivity.class).setup().get();
        ((EditText) registration.findViewById(R.id.username)).setText("ravi99");
        ((EditText) registration.findViewById(R.id.email)).setText("ravi@mail.example");
        ((EditText) registration.findViewById(R.id.password)).setText("secret1");
        registration.findViewById(R.id.register_free_view).performClick();
        assertTrue(registration.findViewById(R.id.register_free_view).isEnabled());
    }
}
