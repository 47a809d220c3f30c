package com.bralanor.dynamicrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.bralanor.coregame.KrakenApplication;
import com.bralanor.coregame.common.utility.CoregameTestApplication;
import com.bralanor.dynamicrc.unitymodule.ui.UnityActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Job 1: the Unity game screen opens as NativeUtil.launchUnity starts it and the RC controller sets the game up. */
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
}
