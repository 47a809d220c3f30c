package com.bralanor.dynamicrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bralanor.coregame.KrakenApplication;
import com.bralanor.coregame.common.utility.BusRecorderModule;
import com.bralanor.coregame.common.utility.CoregameTestApplication;
import com.bralanor.coregame.common.utility.native_.UrlUtility;
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge;
import com.bralanor.dynamicrc.unitymodule.util.logger.LoggerUtility;
import com.bralanor.pgeventbus.event.PGEvent;

import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 5: the report-a-problem logger Unity fills is zipped and handed to the network module as a multipart upload to
 * mrcUrl + rapLogPostUrl; the file is deleted once the upload succeeded, kept and sent again by the retry otherwise.
 * The network module's part is played here (pgnetwork has no UPLOAD call yet, see the report).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoregameTestApplication.class)
public class UnityReportProblemTest {
    private final BusRecorderModule network = new BusRecorderModule("network");

    @Before
    public void setUp() {
        UrlUtility.INSTANCE.mrcUrlValue("http://127.0.0.1:1/");
        KrakenApplication.Companion.updateRuntimeVar("rapLogPostUrl", "api/rap/upload");
        KrakenApplication.Companion.updateRuntimeVar("loggerFileSizeLimitInKB", 16);
        KrakenUnityBridge.removeUnityCallback();
        KrakenApplication.Companion.getEventBus().register(network);
    }

    @After
    public void tearDown() {
        KrakenApplication.Companion.getEventBus().unregister(network);
    }

    private static void unitySends(String name, String payload) {
        KrakenUnityBridge.requestNative(UnityRecorder.info(name, "unity_native_callback"), payload,
                UnityRecorder.info("na", "unity_native_callback"));
    }

    private PGEvent sendLogs(String id) throws Exception {
        unitySends("createLogger", "{\"id\":\"" + id + "\"}");
        unitySends("addLogs", "{\"id\":\"" + id + "\",\"data\":\"dealt 13 cards\"}");
        unitySends("sendLogsToServer", "{\"id\":\"" + id + "\",\"aa_id\":\"5\",\"game_id\":\"9\",\"tournament_id\":\"3\",\"timestamp\":\"1700000000\"}");
        PGEvent upload = network.nextWhileIdling(50);
        assertNotNull(upload);
        return upload;
    }

    /** The zip named in the upload's file map. */
    private static File zipOf(PGEvent upload) throws Exception {
        JSONObject request = new JSONObject(upload.getPayloadInfo());
        JSONObject files = new JSONObject(new JSONObject(request.getString("data")).getString("file"));
        return new File(KrakenApplication.Companion.getApplicationContext().getFilesDir(), files.keys().next());
    }

    /** The network module's answer to the upload, sent back on the upload's callback. */
    private static void networkAnswers(PGEvent upload, boolean success) {
        KrakenApplication.Companion.getEventBus().postEvent(new PGEvent(upload.getCallbackData(),
                success ? "{\"isSuccess\":true,\"result\":[{\"status\":\"SUCCESS\"}]}" : "{\"isSuccess\":false,\"result\":[{\"status\":\"ERROR\"}]}",
                upload.getEventData()));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void logsAreZippedUploadedAndDeletedOnSuccessKeptAndRetriedOnFailure() throws Exception {
        PGEvent upload = sendLogs("77");
        assertEquals("api", upload.getEventData().getName());
        JSONObject request = new JSONObject(upload.getPayloadInfo());
        assertEquals("UPLOAD", request.getString("apiType"));
        assertEquals("multipart/form-data", request.getString("contentType"));
        assertEquals("http://127.0.0.1:1/api/rap/upload", request.getString("url"));
        JSONObject form = new JSONObject(new JSONObject(request.getString("data")).getString("metaData"));
        assertEquals("5", form.getString("aa_id"));
        assertEquals(".zip", form.getString("extension"));
        File zip = zipOf(upload);
        assertTrue(zip.getName(), zip.getName().startsWith("LOG_FILE_77_") && zip.exists());
        try (ZipFile entries = new ZipFile(zip)) {
            ZipEntry log = entries.stream().filter(e -> e.getName().endsWith(".log")).findFirst().get();
            assertTrue(new String(entries.getInputStream(log).readAllBytes()).contains("dealt 13 cards"));
        }
        networkAnswers(upload, true);
        assertFalse("deleted once the server took it", zip.exists());

        // a failed upload keeps the file; the retry (after its delay) uploads it again
        PGEvent failed = sendLogs("78");
        File kept = zipOf(failed);
        networkAnswers(failed, false);
        assertTrue(kept.exists());
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                LoggerUtility.INSTANCE.resendUploadRequestWithDelay(0L, failed.getCallbackData().getMetaData(), continuation));
        PGEvent retry = network.nextWhileIdling(50);
        assertNotNull("the retry reaches the network module", retry);
        assertEquals(kept, zipOf(retry));
        networkAnswers(retry, true);
        assertFalse(kept.exists());
    }
}
