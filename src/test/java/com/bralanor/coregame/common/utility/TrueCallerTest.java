package com.bralanor.coregame.common.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.bralanor.coregame.KrakenApplication;
import com.bralanor.coregame.common.utility.truecaller.TrueCallerUtility;
import com.bralanor.pgeventbus.event.PGEvent;
import com.truecaller.android.sdk.TrueProfile;
import com.truecaller.android.sdk.TruecallerSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Truecaller sign-in; the stand-in answers "not usable" unless the test plays a profile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoregameTestApplication.class)
public class TrueCallerTest {
    private final BusRecorderModule rnBridge = new BusRecorderModule("DYNAMIC_RN");
    private FragmentActivity activity;

    @Before
    public void setUp() {
        KrakenApplication.Companion.getEventBus().register(rnBridge);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TrueCallerUtility.INSTANCE.initializeTrueCaller(activity);
    }

    @After
    public void tearDown() {
        TruecallerSDK.playedProfile = null;
        TrueCallerUtility.INSTANCE.clear();
        KrakenApplication.Companion.getEventBus().unregister(rnBridge);
    }

    private JSONObject profileAnswerSentToRN() throws Exception {
        PGEvent event = rnBridge.next(5);
        assertEquals("DRN_SEND_MSG_TO_RN_EVENT", event.getEventData().getName());
        JSONObject body = new JSONObject(new JSONObject(event.getPayloadInfo()).getString("payload"));
        assertEquals("trueCallerData", body.getString("methodName"));
        JSONObject message = new JSONObject(body.getString("message"));
        assertEquals("truecaller_profile", message.getString("key"));
        return new JSONObject(message.getString("payload"));
    }

    @Test
    public void notUsableSoTheProfileRequestFails() throws Exception {
        assertFalse(TrueCallerUtility.INSTANCE.isUsable());
        TrueCallerUtility.INSTANCE.getTrueCallerSdk().getUserProfile(activity);
        assertEquals("error", profileAnswerSentToRN().getString("status"));
    }

    @Test
    public void playedProfileIsSharedWithRN() throws Exception {
        TrueProfile profile = new TrueProfile();
        profile.payload = "signed-payload";
        profile.signature = "sig";
        profile.signatureAlgorithm = "SHA512withRSA";
        profile.phoneNumber = "+910000000000";
        TruecallerSDK.playedProfile = profile;

        assertTrue(TrueCallerUtility.INSTANCE.isUsable());
        TrueCallerUtility.INSTANCE.getTrueCallerSdk().getUserProfile(activity);
        JSONObject answer = profileAnswerSentToRN();
        assertEquals("success", answer.getString("status"));
        assertEquals("+910000000000", answer.getJSONObject("data").getString("mobileNumber"));
        assertEquals("signed-payload", answer.getJSONObject("data").getString("payload"));
    }
}
