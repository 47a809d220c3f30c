package com.bralanor.coregame.common.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.bralanor.coregame.KrakenApplication;
import com.bralanor.coregame.R;
import com.bralanor.coregame.common.utility.switch_rc.SwitchToRCUtil;
import com.bralanor.pgeventbus.event.PGEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

/** MEC to RC switch builds the switch bundle, launches the Unity screen and answers RN. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoregameTestApplication.class)
public class SwitchToRCTest {
    @Test
    public void pokerSwitchLaunchesUnityWithTheSwitchBundle() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KrakenApplication.Companion.setCurrentActivity(activity);
        KrakenApplication.Companion.updateRuntimeVar("isPokerCall", true);
        RecordingCommInterface rn = new RecordingCommInterface();

        SwitchToRCUtil.INSTANCE.handleRCLifecycle("{\"initiation_point\":\"lobby\",\"toggleCount\":0}", true, activity, rn);

        Intent unity = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bralanor.dynamicrc.unitymodule.ui.UnityActivity", unity.getComponent().getClassName());
        assertEquals(SwitchToRCUtil.POKER, unity.getIntExtra("from", -1));
        assertEquals(SwitchToRCUtil.RC, unity.getIntExtra("to", -1));
        assertEquals(3004003, unity.getIntExtra(activity.getString(R.string.channel_id), -1));
        assertTrue(unity.getBooleanExtra("firstTimeSwitch", false));
        assertEquals("lobby", unity.getStringExtra("initiation"));
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, unity.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        PGEvent answer = rn.responses.get(0);
        assertEquals("SWITCH_TO_RC_APP", answer.getEventData().getName());
        assertEquals("rn_native_callback", answer.getCallbackData().getType());
        assertEquals("Success", new JSONObject(new JSONObject(answer.getPayloadInfo()).getString("result")).getString("status"));
    }
}
