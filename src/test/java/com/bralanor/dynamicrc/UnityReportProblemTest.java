package com.bralanor.dynamicrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bralanor.coregame.KrakenApplication;
import com.bralanor.coregame.common.utility.CoregameTestApplication;
import com.bralanor.coregame.common.utility.log.Logger;
import com.bralanor.coregame.common.utility.native_.UrlUtility;
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge;
import com.bralanor.dynamicrc.unitymodule.util.logger.LoggerUtility;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The report-a-problem logger Unity fills is zipped and uploaded by the network module (UPLOAD, multipart)
 * to mrcUrl + rapLogPostUrl on a loopback server; the zip is deleted once the server took it, kept on a 500 and
 * sent again by the retry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoregameTestApplication.class)
public class UnityReportProblemTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        UrlUtility.INSTANCE.mrcUrlValue(server.url("/").toString());
        KrakenApplication.Companion.updateRuntimeVar("rapLogPostUrl", "api/rap/upload");
        KrakenApplication.Companion.updateRuntimeVar("loggerFileSizeLimitInKB", 16);
        KrakenUnityBridge.removeUnityCallback();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void unitySends(String name, String payload) {
        KrakenUnityBridge.requestNative(UnityRecorder.info(name, "unity_native_callback"), payload,
                UnityRecorder.info("na", "unity_native_callback"));
    }

    private RecordedRequest sendLogs(String id, MockResponse answer) throws Exception {
        server.enqueue(answer);
        unitySends("createLogger", "{\"id\":\"" + id + "\"}");
        unitySends("addLogs", "{\"id\":\"" + id + "\",\"data\":\"dealt 13 cards\"}");
        unitySends("sendLogsToServer", "{\"id\":\"" + id + "\",\"aa_id\":\"5\",\"game_id\":\"9\",\"tournament_id\":\"3\",\"timestamp\":\"1700000000\"}");
        return taken();
    }

    private RecordedRequest taken() throws Exception {
        RecordedRequest upload = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(upload);
        return upload;
    }

    /** The multipart parts by part name: form values as text, the file part as "name;filename" -> bytes. */
    private static Map<String, Object> parts(RecordedRequest upload) throws Exception {
        Map<String, Object> parts = new HashMap<>();
        try (MultipartReader reader = new MultipartReader(ResponseBody.create(upload.getBody().readByteArray(),
                MediaType.get(upload.getHeader("Content-Type"))))) {
            for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                String disposition = part.headers().get("Content-Disposition");
                String name = disposition.replaceAll(".*; name=\"([^\"]*)\".*", "$1");
                if (disposition.contains("filename=")) {
                    parts.put(name + ";" + disposition.replaceAll(".*filename=\"([^\"]*)\".*", "$1"), part.body().readByteArray());
                } else {
                    parts.put(name, part.body().readUtf8());
                }
            }
        }
        return parts;
    }

    /** The uploaded zip's name in filesDir (the "log" part's file name). */
    private static File zipOf(Map<String, Object> parts) {
        String key = parts.keySet().stream().filter(k -> k.startsWith("log;")).findFirst().get();
        return new File(KrakenApplication.Companion.getApplicationContext().getFilesDir(), key.substring(4));
    }

    /** Runs the main looper until the file is gone (or 5 s passed); true if it is still there. */
    private static boolean stays(File file) throws Exception {
        for (int i = 0; i < 50 && file.exists(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        return file.exists();
    }

    private static boolean failureHandled() {
        return ShadowLog.getLogsForTag(LoggerUtility.TAG).stream().anyMatch(l -> l.msg.equals("handleFileUploadFailed::called"));
    }

    @Test
    public void logsAreZippedUploadedAndDeletedOnSuccessKeptAndRetriedOnFailure() throws Exception {
        Logger.INSTANCE.enableLogs();
        RecordedRequest upload = sendLogs("77", new MockResponse().setBody("{\"toast\":\"thanks\"}"));
        assertEquals("POST", upload.getMethod());
        assertEquals("/api/rap/upload", upload.getPath());
        assertTrue(upload.getHeader("Content-Type"), upload.getHeader("Content-Type").startsWith("multipart/form-data"));
        Map<String, Object> parts = parts(upload);
        assertEquals("5", parts.get("aa_id"));
        assertEquals("9", parts.get("game_id"));
        assertEquals(".zip", parts.get("extension"));
        File zip = zipOf(parts);
        assertTrue(zip.getName(), zip.getName().startsWith("LOG_FILE_77_") && zip.getName().endsWith(".zip"));
        boolean logFound = false;
        try (ZipInputStream entries = new ZipInputStream(new java.io.ByteArrayInputStream((byte[]) parts.get("log;" + zip.getName())))) {
            for (ZipEntry e; (e = entries.getNextEntry()) != null; ) {
                logFound |= e.getName().endsWith(".log") && new String(entries.readAllBytes()).contains("dealt 13 cards");
            }
        }
        assertTrue("the zip holds the log", logFound);
        assertFalse("deleted once the server took it", stays(zip));

        // a 500 keeps the file; the retry (after its delay) uploads it again
        Map<String, Object> failed = parts(sendLogs("78", new MockResponse().setResponseCode(500)));
        File kept = zipOf(failed);
        for (int i = 0; i < 50 && !failureHandled(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue("the 500 reached the failure handler", failureHandled());
        assertTrue(kept.exists());
        // the request the failure handler hands to the retry (RapRequestItem as JSON)
        JSONObject form = new JSONObject();
        for (Map.Entry<String, Object> part : failed.entrySet()) {
            if (part.getValue() instanceof String) form.put(part.getKey(), part.getValue());
        }
        String request = new JSONObject().put("url", server.url("/api/rap/upload").toString()).put("form_data", form)
                .put("file_data", new JSONObject().put(kept.getName(), "log")).put("delete_on_upload", true).toString();
        server.enqueue(new MockResponse());
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                LoggerUtility.INSTANCE.resendUploadRequestWithDelay(0L, request, continuation));
        assertTrue("the retry sends the same zip", parts(taken()).containsKey("log;" + kept.getName()));
        assertFalse(stays(kept));
    }
}
