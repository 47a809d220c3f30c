package com.bralanor.assetdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralanor.assetdownloader.interfaces.DownloadManagerSubscriber;
import com.bralanor.assetdownloader.model.AssetsDownloadRequest;
import com.bralanor.pgdownloader.WorkManagerForTests;
import com.bralanor.pgdownloader.communication.DownloaderCommunicationController;
import com.bralanor.pgeventbus.PGEventBus;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PriorityAssetDownloaderTest {
    private final PGEventBus bus = new PGEventBus();
    private final MockWebServer server = new MockWebServer();
    private final List<String> responses = new CopyOnWriteArrayList<>();

    /** The RN side (RNDownloadManagerInteractor) as subscriber: only the download results matter here. */
    private final DownloadManagerSubscriber subscriber = new DownloadManagerSubscriber() {
        @Override public boolean checkIfFileExists(String filePath) { return false; }
        @Override public boolean checkIfFileExists(String folderPath, String filePath) { return false; }
        @Override public void deleteFolders(String rootPath, List<String> foldersToDelete) { }
        @Override public void deleteFolder(String folderPath) { }
        @Override public void deleteFilesOverTTL(String rootPath, long ttl) { }
        @Override public void deleteFile(String filePath) { }
        @Override public void addDownloadToPriorityQueue(String assetFolderPath) { }
        @Override public void onResponseRecieved(String causeAction) { responses.add(causeAction); }
    };

    @After
    public void tearDown() throws Exception {
        bus.unregisterAllModules();
        server.shutdown();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void queuedByPriorityDownloadedAndReportedThenCleanedByTtl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerForTests.init(app);
        server.enqueue(new MockResponse().setBody("first"));
        server.enqueue(new MockResponse().setBody("second"));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        new DownloaderCommunicationController(app, "worker", bus, "rn_native_callback", "ANALYTICS_COMPLEX_EVENT");
        DownloadManager manager = new DownloadManager(app, bus, subscriber);

        manager.addRequestsToPriorityQueue(Arrays.asList(
                new AssetsDownloadRequest(new ArrayList<>(Arrays.asList(server.url("/low/b.png").toString())), 5, "packB", false),
                new AssetsDownloadRequest(new ArrayList<>(Arrays.asList(server.url("/high/a.png").toString())), 1, "packA", false)));

        waitFor(() -> responses.size() == 2);
        assertEquals("/high/a.png", server.takeRequest().getPath());   // lower number first
        assertEquals("/low/b.png", server.takeRequest().getPath());
        JSONObject first = new JSONObject(responses.get(0));
        assertEquals("SUCCEEDED", first.getString("status"));
        assertTrue(manager.checkIfAssetFileExists("packA", "a.png"));
        assertTrue(manager.checkIfAssetFileExists("packB", "b.png"));

        // files older than the TTL are removed, newer ones stay
        File old = new File(app.getFilesDir(), "packA/a.png");
        assertTrue(old.setLastModified(System.currentTimeMillis() - 10_000));
        manager.deleteFilesOverTTL("packA", 5_000);
        manager.deleteFilesOverTTL("packB", 60_000);
        waitFor(() -> !old.exists());
        assertFalse(manager.checkIfAssetFileExists("packA", "a.png"));
        assertTrue(manager.checkIfAssetFileExists("packB", "b.png"));
    }
}
