package com.bralanor.coregame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.bralanor.coregame.common.deeplink.DeepLinkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The manifest's Application starts, then the launcher with no link hands on to the RN screen. */
@RunWith(HostRunner.class)
public class ProgramStartTest {

    @Before
    public void offline() {
        // AppsFlyer is the real SDK: keep it from sending anything off this machine
        AppsFlyerLib.getInstance().stop(true, RuntimeEnvironment.getApplication());
    }

    @Test
    public void applicationStartsAndLauncherHandsOnToReactNativeScreen() {
        KrakenApplication app = (KrakenApplication) RuntimeEnvironment.getApplication();
        KrakenApplication.Companion companion = KrakenApplication.Companion;
        assertSame(app, companion.getApplicationContext());
        // flavour zalletia (MEC, not RC): channel 2003, analytics logical names, connectivity receiver
        assertEquals(2003, companion.getRuntimeVars().get("channelId"));
        assertEquals("tpg_poker", companion.getRuntimeVars().get("tpg_poker"));
        assertNotNull(companion.getConnectionStatusReceiver());

        ActivityController<DeepLinkActivity> launcher =
                Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.bralanor.dynamic_rn.rncore.ui.RNActivity", next.getComponent().getClassName());
        assertTrue(launcher.get().isFinishing());
        // activity tracking: the deep-link entry is kept out of the stack
        assertSame(launcher.get(), companion.getDeepLinkActivity());
        assertTrue(companion.getActivityStack().isEmpty());
    }
}
