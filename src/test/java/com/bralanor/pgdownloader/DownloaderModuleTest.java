package com.bralanor.pgdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralanor.pgdownloader.communication.DownloaderCommunicationController;
import com.bralanor.pgeventbus.CallbackCollector;
import com.bralanor.pgeventbus.PGEventBus;
import com.bralanor.pgeventbus.event.EventInfo;
import com.bralanor.pgeventbus.event.PGEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloaderModuleTest {
    private final PGEventBus bus = new PGEventBus();
    private final MockWebServer server = new MockWebServer();
    private CallbackCollector caller;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WorkManagerForTests.init(app);
        // as ModuleFactory.createDownloadModule
        new DownloaderCommunicationController(app, "worker", bus, "rn_native_callback", "ANALYTICS_COMPLEX_EVENT");
        caller = new CallbackCollector("rn_native_callback", bus);
    }

    @After
    public void tearDown() throws Exception {
        bus.unregisterAllModules();
        server.shutdown();
    }

    private JSONObject send(String name, String payload, String status) throws Exception {
        int before = caller.named(name + "Done").size();
        bus.postEvent(new PGEvent(new EventInfo(name, "downloader"), payload, caller.callback(name + "Done")));
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            caller.await(name + "Done", before + 1, 5000);
            java.util.List<PGEvent> answers = caller.named(name + "Done");
            for (PGEvent e : answers.subList(before, answers.size())) {
                JSONObject p = new JSONObject(e.getPayload());
                JSONObject task = p.optJSONObject("result");
                if (status == null || (task != null && status.equals(task.optString("status")))) return p;
            }
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        throw new AssertionError("no " + status + " answer to " + name);
    }

    @Test
    public void downloadFetchesFilesAndStoresMd5Map() throws Exception {
        server.enqueue(new MockResponse().setBody("asset-bytes"));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String request = new JSONObject().put("requestArray", new JSONArray()
                .put(new JSONObject().put("downloadId", "cards").put("fileSource", server.url("/cards.png").toString())
                        .put("fileDest", "assets/cards.png").put("fileHash", "md5-1").put("saveInTempFilePreDownload", true))
                .put(new JSONObject().put("downloadId", "gone").put("fileSource", server.url("/gone.png").toString())
                        .put("fileDest", "assets/gone.png")))
                .put("id", "r1").toString();

        JSONObject done = send("download", request, "SUCCEEDED");
        assertTrue(done.getBoolean("isSuccess"));
        JSONArray files = new JSONArray(done.getJSONObject("result").getString("workerResult"));
        assertTrue(files.getJSONObject(0).getBoolean("isDownloaded"));
        assertFalse(files.getJSONObject(1).getBoolean("isDownloaded"));
        File cards = new File(app.getFilesDir(), "assets/cards.png");
        assertEquals("asset-bytes", new String(java.nio.file.Files.readAllBytes(cards.toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(app.getFilesDir(), "assets/cards.png_temp").exists());
        String md5Map = WorkManagerForTests.app().getSharedPreferences("DOWNLOADER_SP", 0).getString("DOWNLOADED_FILE_MAP", "");
        assertEquals("md5-1", new JSONObject(md5Map).getString("cards"));
    }

    @Test
    public void unzipExtractsAndRefusesEntriesOutsideTheDestination() throws Exception {
        File zip = new File(app.getFilesDir(), "bundle.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("readme.txt"));
            out.write("hi".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        File dest = new File(app.getFilesDir(), "unzipped");
        JSONObject ok = send("unzip", new JSONObject().put("fileSource", zip.getPath()).put("fileDest", dest.getPath()).toString(), null);
        assertTrue(ok.getBoolean("isSuccess"));
        assertTrue(new File(dest, "readme.txt").exists());

        File evil = new File(app.getFilesDir(), "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(evil))) {
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write("x".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        JSONObject refused = send("unzip", new JSONObject().put("fileSource", evil.getPath()).put("fileDest", dest.getPath()).toString(), null);
        assertFalse(refused.getBoolean("isSuccess"));
        assertEquals("DOWNLOAD_SECURITY_ERROR", refused.getString("errorCode"));
        assertFalse(new File(app.getFilesDir(), "escaped.txt").exists());
    }

    @Test
    public void loadOfAMissingLibraryFails() throws Exception {
        JSONObject load = send("load", new JSONObject().put("fileDest", new File(app.getFilesDir(), "libs").getPath())
                .put("libraryName", "nothing").toString(), null);
        assertFalse(load.getBoolean("isSuccess"));
    }
}
