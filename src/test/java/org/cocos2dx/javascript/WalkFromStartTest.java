package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.LoopbackSite.started;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import bralanor.FCMNotification.RummyCircleInstanceIDListenerService;
import bralanor.RNModules.reverie.view.MainActivity;
import bralanor.versionController.ConfigurationService;
import com.my11circle.android.R;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import zalletia.src.bralanor.userentry.LandingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The walk from the earlier version's start by touch on a 360 x 740 dp phone: the splash goes on to the landing
 * screen, "Register" opens registration, "Existing user" the login, and "Login" with typed credentials the lobby.
 * On each screen every control and text that shows has a size, lies on the screen and takes a touch at its middle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class, qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalkFromStartTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(LoopbackSite.recording(new ArrayList<>(), new ArrayList<>(), (path, body) -> {
            if (path.startsWith("/mobileapp/config.json")) {
                return new MockResponse().setBody("{\"attributionEnabled\":\"1\",\"reverieAttributionUrl\":\""
                        + server.url("/hook/") + "\",\"splashImageUrl\":\"\"}");
            } else if (path.startsWith("/signup/checkLogin")) {
                return new MockResponse().setBody("{\"loggedIn\":\"true\",\"userId\":\"77\",\"ssid\":\"s-9\",\"loginid\":\"ravi\"}");
            }
            return new MockResponse().setBody("{\"success\":true}");
        }));
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void touchesFromTheSplashThroughRegistrationAndLoginToTheLobby() throws Exception {
        AppSettings app = (AppSettings) RuntimeEnvironment.getApplication();
        String base = server.url("/").toString();
        app.getSharedPreferences("sprefLoggedInOnce", 0).edit().putString("setup", base).commit();
        PreferenceManager.getInstance(app).setSetup(base);
        Robolectric.buildService(RummyCircleInstanceIDListenerService.class).create().get().onNewToken("fcm-token");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoopbackSite.connectNetwork();

        InitActivity splash = Robolectric.buildActivity(InitActivity.class).setup().get();
        assertUsable(splash);
        Intent service = shadowOf(splash).getNextStartedService();
        while (service.getComponent() == null || !ConfigurationService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(splash).getNextStartedService();
        }
        Robolectric.buildIntentService(ConfigurationService.class, service).create().handleIntent();
        LandingActivity landing = open(started(splash, LandingActivity.class), LandingActivity.class);

        RegActivity registration = open(touch(landing, R.id.button_fantasy_register, RegActivity.class), RegActivity.class);
        LoginActivity login = open(touch(registration, R.id.existing_user, LoginActivity.class), LoginActivity.class);
        ((EditText) login.findViewById(R.id.username)).setText("ravi");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        assertNotNull("lobby started", touch(login, R.id.login_view, MainActivity.class));
    }

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertNotNull(type.getSimpleName() + " started", intent);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertUsable(activity);
        return activity;
    }

    /** Touches the middle of the control as a finger would and waits for the screen of type that it starts. */
    private static Intent touch(Activity activity, int id, Class<?> next) throws Exception {
        View control = activity.findViewById(id);
        View root = activity.getWindow().getDecorView();
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return started(activity, next);
    }

    /** Each control and text that shows: not 0 px, inside the screen, and the first to take a touch at its middle. */
    private static void assertUsable(Activity activity) {
        View root = activity.getWindow().getDecorView();
        List<String> faults = new ArrayList<>();
        check(root, root, faults);
        assertTrue(activity.getClass().getSimpleName() + ": " + faults, faults.isEmpty());
    }

    private static void check(View root, View view, List<String> faults) {
        if (!view.isShown()) {
            return;
        }
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if ((view.isClickable() || text) && view.getId() != View.NO_ID && !(view instanceof WebView)) {
            String name = view.getResources().getResourceEntryName(view.getId());
            int[] at = new int[2];
            view.getLocationInWindow(at);
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(name + " is 0 px");
            } else if (at[0] < 0 || at[1] < 0 || at[0] + view.getWidth() > root.getWidth() || at[1] + view.getHeight() > root.getHeight()) {
                faults.add(name + " is off the screen");
            } else if (view.isClickable() && !takesTouch(view, touched(root, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2))) {
                faults.add(name + " is covered");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(root, ((ViewGroup) view).getChildAt(i), faults);
            }
        }
    }

    private static boolean takesTouch(View view, View touched) {
        for (Object v = touched; v instanceof View; v = ((View) v).getParent()) {
            if (v == view) {
                return true;
            }
        }
        return false;
    }

    /** The clickable view that a touch at (x, y) of the window reaches first: the last-drawn child first, as Android hands it on. */
    private static View touched(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (!view.isShown() || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View hit = touched(((ViewGroup) view).getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return view.isClickable() ? view : null;
    }
}
