package com.bralanor.dynamicrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.bralanor.coregame.KrakenApplication;
import com.bralanor.coregame.common.utility.CoregameTestApplication;
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge;
import com.bralanor.dynamicrc.unitymodule.ui.UnityActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The Unity game screen opens as NativeUtil.launchUnity starts it and the RC controller sets the game up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoregameTestApplication.class)
public class UnityScreenTest {

    @Test
    public void unityScreenOpensWithThePlayerViewAndRummySetup() {
        UnityActivity activity = Robolectric.buildActivity(UnityActivity.class, new Intent()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertEquals("1", String.valueOf(KrakenApplication.Companion.getRuntimeVars().get("game_identifier")));
    }

    /** Unity's CAN_GO_BACK sync query is answered by the webview module the bridge started with the screen. */
    @Test
    public void canGoBackQueryIsAnsweredByTheWebviewModule() throws Exception {
        Robolectric.buildActivity(UnityActivity.class, new Intent()).setup();
        String reply = KrakenUnityBridge.requestNativeSync(UnityRecorder.info("CAN_GO_BACK", "webview"), "{\"id\":\"w1\"}",
                UnityRecorder.info("canGoBackAnswer", "unity_native_callback"));
        assertNotEquals("null", reply);
        JSONObject answer = new JSONObject(reply);
        assertEquals("canGoBackAnswer", answer.getJSONObject("eventInfo").getString("name"));
        // no webview w1 is open, so there is nothing to go back to
        assertFalse(UnityRecorder.result(answer).getBoolean("canGoBack"));
    }
}
