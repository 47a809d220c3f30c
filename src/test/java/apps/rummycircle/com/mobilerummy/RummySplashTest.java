package apps.rummycircle.com.mobilerummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.cocos2dx.javascript.LoopbackSite.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import apps.rummycircle.com.mobilerummy.appupgrade.upgradedialog.UpgradeDialogFragment;
import apps.rummycircle.com.mobilerummy.model.ConfigABValue;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.HostAppSettings;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The rummy splash and permission dialog, against a loopback server named by the "setup" setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class)
public class RummySplashTest {
    private static final String FORCED = "{\"versionName\":\"101.0\",\"maxVersion\":\"101\",\"minVersion\":\"0\","
            + "\"forceUpdateVersions\":[\"100.33\"],\"updatePoint1\":\"Faster tables\",\"updatePoint2\":\"New lobby\"}";
    private static final String OPTIONAL = "{\"versionName\":\"100.40\",\"maxVersion\":\"100\",\"minVersion\":\"40\","
            + "\"forceUpdateVersions\":[],\"updatePoint1\":\"Smaller download\"}";
    private final MockWebServer server = new MockWebServer();
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    private final CountDownLatch upgradeServed = new CountDownLatch(1);
    private volatile String upgrade = FORCED;
    private PreferenceManager prefs;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                String path = request.getPath();
                paths.add(path);
                if (path.startsWith("/player/getOnlineUsers")) {
                    return new MockResponse().setBody("1024");
                } else if (path.startsWith("/mobileapp/config.json")) {
                    return new MockResponse().setBody("{\"attributionEnabled\":\"1\",\"attributionUrl\":\"" + server.url("/hook/")
                            + "\",\"upgrade_before_login_ab\":{\"winning_path_old_users\":0,\"min_user_id\":1,\"max_user_id\":1000}}");
                } else if (path.startsWith("/mobileapp/fantasyAndroidUpdate.json")) {
                    upgradeServed.countDown();
                    return new MockResponse().setBody(upgrade);
                } else if (path.startsWith("/hook/")) {
                    // attribution calls back only after the upgrade answer is in (and stored by the client)
                    upgradeServed.await(5, TimeUnit.SECONDS);
                    Thread.sleep(300);
                } else if (path.equals("/signup/checkLogin?toJson=true")) {
                    return new MockResponse().setBody("{\"loggedIn\":true,\"userId\":\"42\",\"ssid\":\"s-42\"}");
                } else if (path.startsWith("/getNativeAB.html")) {
                    return new MockResponse().setBody("{\"path\":[\"2\"],\"value\":{\"registrationMode\":\"LOGIN\",\"bonusAmount\":1500}}");
                }
                return new MockResponse().setBody("{}");
            }
        });
        server.start();
        prefs = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.setSetup(server.url("/").toString());
        prefs.setLastLoggedInUserId(42);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static UpgradeDialogFragment upgradeDialog(SplashActivity splash) throws InterruptedException {
        return waitFor(() -> {
            UpgradeDialogFragment dialog = (UpgradeDialogFragment) splash.getSupportFragmentManager().findFragmentByTag("UPGRADE_DIALOG");
            return dialog != null && dialog.getView() != null ? dialog : null;
        });
    }

    @Test
    public void splashSyncsThenForcedUpgradeBlocksOptionalGoesOnToLoginAndStoredCredentialsLogIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).setup();
        UpgradeDialogFragment forced = upgradeDialog(first.get());
        assertNotNull("forced upgrade dialog", forced);
        assertEquals(View.GONE, forced.getView().findViewById(R.id.btn_remind_later).getVisibility());
        assertEquals("New lobby", ((TextView) forced.getView().findViewById(R.id.update_pt_2)).getText().toString());
        assertEquals("1024", waitFor(() -> prefs.getOnlineUsers().isEmpty() ? null : prefs.getOnlineUsers()));
        assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.matches("/mobileapp/config\\.json\\?cache=.*&verserion_no=100\\.33")));
        assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.startsWith("/mobileapp/fantasyAndroidUpdate.json") && p.endsWith("&user_id=42")));
        List<String> services = new ArrayList<>();
        for (Intent i = shadowOf(first.get()).getNextStartedService(); i != null; i = shadowOf(first.get()).getNextStartedService()) {
            services.add(String.valueOf(i.getComponent()));
        }
        assertTrue(services.toString(), services.stream().anyMatch(c -> c.contains(FCMIntentService.class.getName())));
        first.pause().stop().destroy();

        // Next launch: an optional upgrade (cached by the earlier run) offers "remind me later", then the login screen follows.
        upgrade = OPTIONAL;
        prefs.setUpgradeConfigResponse(OPTIONAL);
        prefs.setLoggedInOnce("true");
        ActivityController<SplashActivity> second = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = second.get();
        UpgradeDialogFragment optional = upgradeDialog(splash);
        assertNotNull("optional upgrade dialog", optional);
        View remindLater = optional.getView().findViewById(R.id.btn_remind_later);
        assertEquals(View.VISIBLE, remindLater.getVisibility());
        remindLater.performClick();
        Intent login = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertNotNull("user screen started", login);
        assertEquals(UserActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(RummyEnums.USERPATH.LOGIN, login.getSerializableExtra("userPath"));
        assertEquals(1500, ((ConfigABValue) login.getParcelableExtra("abConfigData")).getBonusAmount());
        assertEquals("[\"2\"]", prefs.getPath());
        assertTrue(paths.contains("/getNativeAB.html"));
        second.pause().stop().destroy();

        // Stored credentials and no upgrade due: the splash logs in by itself and opens the lobby.
        prefs.setLastLoggedInUserId(0);
        prefs.setUserName("ravi");
        prefs.setPassword("secret1");
        SplashActivity auto = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent lobby = waitFor(() -> {
            Intent next = shadowOf(auto).getNextStartedActivity();
            return next != null && AppActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
        assertNotNull("lobby started", lobby);
        assertTrue(lobby.getStringExtra("value").contains("\"ssid\":\"s-42\""));
        assertTrue(paths.contains("/signup/checkLogin?toJson=true"));
        assertTrue(auto.isFinishing());
    }

    @Test
    public void missingPermissionsAreListedAndGotItOpensSettings() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PermissionDialogFragment dialog = waitFor(() -> {
            PermissionDialogFragment d = (PermissionDialogFragment) splash.getSupportFragmentManager().findFragmentByTag("permission_dialog");
            return d != null && d.getView() != null ? d : null;
        });
        assertNotNull("permission dialog", dialog);
        View view = dialog.getView();
        assertEquals(View.GONE, view.findViewById(R.id.phone_group).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.location_group).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.storage_group).getVisibility());
        assertTrue(paths.isEmpty());

        view.findViewById(R.id.btn_got_it_permission).performClick();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + splash.getPackageName(), settings.getDataString());
        assertTrue(splash.isFinishing());
    }
}
