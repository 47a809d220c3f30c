package com.bralanor.coregame.common.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.bralanor.coregame.common.pc.downloadAssets.AssetDownloadManager;
import com.bralanor.coregame.common.pc.downloadAssets.enums.GameTypeEnum;
import com.bralanor.coregame.common.utility.zk.ZKUtil;
import com.bralanor.pgeventbus.event.EventInfo;
import com.bralanor.pgeventbus.event.PGEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** PC-game Unity assets newer than the local copy are requested from the downloader module. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoregameTestApplication.class)
public class AssetDownloadTest {
    @Test
    public void newerPokerAssetsAreRequestedAndProgressGoesToRN() throws Exception {
        ZKUtil.INSTANCE.setZKData("{\"unityAssetDownloadConfig\":{\"poker\":["
                + "{\"asset_code_version\":2,\"game_code_version\":1,\"base_url\":\"http://127.0.0.1:8080/poker/\",\"asset_path\":[\"table.bundle\"]},"
                + "{\"asset_code_version\":3,\"game_code_version\":2,\"base_url\":\"http://127.0.0.1:8080/other/\",\"asset_path\":[\"x.bundle\"]}]}}");
        Context context = RuntimeEnvironment.getApplication();
        RecordingCommInterface rn = new RecordingCommInterface();
        PGEvent request = new PGEvent(new EventInfo("START_UNITY_ASSETS_DOWNLOAD", "rn_bridge"), "{}", new EventInfo("cb", "rn_bridge", "{}"));

        assertTrue(AssetDownloadManager.Companion.getInstance(GameTypeEnum.POKER)
                .downloadPCUnityAssets(context, GameTypeEnum.POKER, 7, rn, request));
        ShadowLooper.idleMainLooper();

        PGEvent progress = rn.responses.get(0);
        assertEquals("START_UNITY_ASSETS_DOWNLOAD", progress.getEventData().getName());
        JSONObject status = new JSONObject(new JSONObject(progress.getPayloadInfo()).getString("result"));
        assertEquals(2, status.getInt("status"));

        PGEvent download = rn.responses.get(1);
        assertEquals("download", download.getEventData().getName());
        assertEquals("downloader", download.getEventData().getType());
        assertEquals("START_POKER_ASSET_DOWNLOAD_SUCCESS", download.getCallbackData().getName());
        JSONObject file = new JSONObject(download.getPayloadInfo()).getJSONArray("requestArray").getJSONObject(0);
        assertEquals("http://127.0.0.1:8080/poker/table.bundle", file.getString("fileSource"));
        assertEquals("poker/table.bundle", file.getString("fileDest"));
    }
}
