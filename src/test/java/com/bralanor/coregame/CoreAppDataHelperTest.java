package com.bralanor.coregame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralanor.coregame.common.communication.dynamicModule.communicator.KrakenCoreAppDataHelper;
import com.bralanor.coregame.common.communication.dynamicModule.interfaces.CoreAppDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** KrakenCoreAppDataHelper behaves as CoreAppDataHelper's callers expect (key first, then the prefs file). */
@RunWith(HostRunner.class)
public class CoreAppDataHelperTest {

    @Test
    public void sharedPreferenceAccessTakesKeyThenFile() {
        CoreAppDataHelper helper = new KrakenCoreAppDataHelper();
        helper.setSPString("city", "onboardingPrefs", "Pune");
        helper.setSPInt("visits", "onboardingPrefs", 3);
        helper.setSPBoolean("seen", "onboardingPrefs", true);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("onboardingPrefs", Context.MODE_PRIVATE);
        assertEquals("Pune", prefs.getString("city", null));
        assertEquals(3, prefs.getInt("visits", 0));
        assertTrue(prefs.getBoolean("seen", false));
        assertEquals("Pune", helper.getSPString("city", "onboardingPrefs", "none"));
        assertEquals(Integer.valueOf(3), helper.getSPInt("visits", "onboardingPrefs", 0));
        assertEquals("none", helper.getSPString("absent", "onboardingPrefs", "none"));
    }

    @Test
    public void mobileNumberIsStoredOnlyWhenLongerThanNineDigits() {
        CoreAppDataHelper helper = new KrakenCoreAppDataHelper();
        helper.setMobileNumber("12345");          // too short: not stored
        assertEquals("", helper.getMobileNumber());
        helper.setMobileNumber("9876543210");
        assertEquals("9876543210", helper.getMobileNumber());
    }
}
