package com.bralanor.coregame.common.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bralanor.coregame.KrakenApplication;
import com.bralanor.coregame.R;
import com.bralanor.coregame.common.utility.permission.MECPermissionRationaleDialogFragment;
import com.bralanor.coregame.common.utility.permission.PCPermissionRationaleDialogFragment;
import com.bralanor.coregame.common.utility.permission.PermissionUtility;
import com.bralanor.coregame.common.utility.permission.RCPermissionRationaleDialogFragment;
import com.bralanor.coregame.common.utility.permission.models.RationalPermissionEvent;
import com.bralanor.coregame.common.utility.rxbus.KrakenRxBus;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Rationale and hard-deny dialogs shown by PermissionUtility.launchRuntimePermissionDialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoregameTestApplication.class)
public class PermissionDialogTest {
    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }
    }

    public static class SplashHostActivity extends HostActivity {
    }

    private HostActivity activity;
    private final List<Object> events = new ArrayList<>();
    private Disposable subscription;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        KrakenApplication.Companion.setCurrentActivity(activity);
        subscription = KrakenRxBus.INSTANCE.toObservable().subscribe(events::add);
    }

    @After
    public void tearDown() {
        subscription.dispose();
    }

    private View show(boolean hardDeny) {
        PermissionUtility.INSTANCE.launchRuntimePermissionDialog("CAMERA", true, hardDeny,
                PermissionUtility.MEC_ORIGIN_IDS.MEC_KYC_CAMERA.ordinal(), "{\"cb\":1}", "{}");
        ShadowLooper.idleMainLooper();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("runtime_permission_dialog");
        assertTrue(fragment instanceof MECPermissionRationaleDialogFragment);
        return fragment.getView();
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void rationaleOkAsksForThePermissionOnTheBus() {
        View root = show(false);
        assertEquals(activity.getString(R.string.camera_access_need_txt),
                ((TextView) root.findViewById(R.id.access_needed_txt)).getText().toString());
        click(root, R.id.ok_continue_btn);
        RationalPermissionEvent event = (RationalPermissionEvent) events.get(0);
        assertEquals("REQUEST_PERMISSION", event.getAction());
        assertEquals(android.Manifest.permission.CAMERA, event.getPermissionCode());
        assertFalse(event.isNotNowClick());
        assertEquals("{\"cb\":1}", event.getOriginalCallbackInfo());
    }

    @Test
    public void hardDenyGoToSettingsOpensAppDetails() {
        View root = show(true);
        click(root, R.id.access_go_to_settings_btn);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:" + activity.getPackageName(), started.getDataString());
        assertTrue(events.isEmpty());
    }

    @Test
    public void pcGameHardDenyForReadStorageShowsTheDialog() {
        PermissionUtility.INSTANCE.launchRuntimePermissionDialog("READ_EXTERNAL_STORAGE", true, true,
                PermissionUtility.MEC_ORIGIN_IDS.SNL_LAUNCH.ordinal(), "{}", "{}");
        ShadowLooper.idleMainLooper();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("runtime_permission_dialog");
        assertTrue(fragment instanceof PCPermissionRationaleDialogFragment);
        assertNotNull(fragment.getView());
    }

    @Test
    public void splashHardDenyForNotificationShowsTheDialog() {
        SplashHostActivity splash = Robolectric.buildActivity(SplashHostActivity.class).setup().get();
        KrakenApplication.Companion.setCurrentActivity(splash);
        PermissionUtility.INSTANCE.launchRuntimePermissionDialog("NOTIFICATION", true, true,
                PermissionUtility.RC_ORIGIN_IDS.RC_SPLASH_NOTIFICATION.show(), "{}", "{}");
        ShadowLooper.idleMainLooper();
        android.app.Fragment fragment = splash.getFragmentManager().findFragmentByTag("runtime_permission_dialog");
        assertTrue(fragment instanceof RCPermissionRationaleDialogFragment);
        assertNotNull(fragment.getView());
    }

    @Test
    public void hardDenyNotNowReportsAnalyticsOnly() {
        View root = show(true);
        click(root, R.id.access_not_now_btn);
        RationalPermissionEvent event = (RationalPermissionEvent) events.get(0);
        assertEquals("PERMISSION_ANALYTICS", event.getAction());
        assertTrue(event.isNotNowClick());
    }
}
