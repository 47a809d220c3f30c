package com.bralanor.coregame.common.utility;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.provider.Settings;


import com.bralanor.coregame.common.pc.security.SecurityUtilities;
import com.bralanor.coregame.common.utility.zk.ZKUtil;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** PC-game security checks answer from the bot config of the ZK data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoregameTestApplication.class)
public class SecurityUtilitiesTest {
    private static void developerOptions(int on) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Global.putInt(resolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, on);
        Settings.Secure.putInt(resolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, on);
    }

    @Test
    public void developerOptionsBlockCashGamesButNotPracticeGames() {
        // the config is read when SecurityUtilities is first used, so it is set first
        ZKUtil.INSTANCE.setZKData("{\"bot_config\":{\"4\":{"
                + "\"isBotDetectionEnabled\":true,\"isDeviceRootedCheckEnabled\":true,"
                + "\"isDeveloperOptionCheckEnabled\":true,\"isDeveloperOptionCheckEnabledForPracticeGames\":false,"
                + "\"isAccessibilityServiceCheckEnabled\":true,\"isAccessibilityServiceCheckEnabledForPracticeGames\":false,"
                + "\"isAccessibilityServiceCheckMessage\":\"\",\"isDeveloperOptionCheckMessage\":\"\",\"isRootedCheckMessage\":\"\","
                + "\"max_no_of_events\":10,\"listOfApps\":[]}}}");

        developerOptions(1);
        assertEquals(new Pair<>(false, "OPEN_DEVELOPER_OPTIONS_SETTINGS"), SecurityUtilities.INSTANCE.computeDataBasedOnConfig("4"));
        assertEquals(new Pair<>(true, "NONE"), SecurityUtilities.INSTANCE.computeDataBasedOnConfigPracticeGame("4"));

        developerOptions(0);
        assertEquals(new Pair<>(true, "NONE"), SecurityUtilities.INSTANCE.computeDataBasedOnConfig("4"));
    }
}
