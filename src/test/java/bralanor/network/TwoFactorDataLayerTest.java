package bralanor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.HostAppSettings;
import org.robolectric.Robolectric;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import bralanor.data.twofacauth.ErrorEntityMapper;
import bralanor.data.twofacauth.ResendOtpResponseEntityMapper;
import bralanor.data.twofacauth.ResponseEntityMapper;
import bralanor.data.twofacauth.TwoFacAuthRepositoryImpl;
import bralanor.domain.twofacauth.entities.ResendOtpResponseEntity;
import bralanor.domain.twofacauth.entities.ResponseEntity;
import bralanor.domain.twofacauth.usecases.ResendOtpUseCase;
import bralanor.domain.twofacauth.usecases.VerifyOtpUseCase;
import bralanor.logger.LoggerInterface;
import bralanor.network.uploader.NetworkService;
import bralanor.utils.NativeUtil;
import bralanor.utils.UrlUtil;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The two-factor use cases over TwoFacAuthRepositoryImpl and the
 * Retrofit client of NetworkManager (cookie interceptors), and the RAP game-log upload, against a
 * loopback server; a failed upload stays pending and is sent again on the next start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class)
public class TwoFactorDataLayerTest {
    // one server for the class: NetworkManager.BASE_URL is taken from UrlUtil.mrcUrl once, when the class loads
    private static final MockWebServer server = new MockWebServer();

    @BeforeClass
    public static void startServer() throws Exception {
        server.start();
    }

    @Before
    public void setUp() {
        UrlUtil.mrcUrl = server.url("/").toString();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void verifyAndResendOtpMapRepliesAndKeepCookies() throws Exception {
        NetworkManager manager = NetworkManager.getInstance(RuntimeEnvironment.getApplication(), true);
        TwoFacAuthRepositoryImpl repository = new TwoFacAuthRepositoryImpl(manager.getApiInterface());
        repository.setResponseEntityMapper(new ResponseEntityMapper(new ErrorEntityMapper()));
        repository.setResendOtpResponseEntityMapper(new ResendOtpResponseEntityMapper());

        server.enqueue(new MockResponse().addHeader("Set-Cookie", "SSID=abc123; Path=/")
                .setBody("{\"success\":false,\"error\":{\"ErrorCode\":1111,\"ErrorMessage\":\"wrong otp\"}}"));
        ResponseEntity verify = new VerifyOtpUseCase(repository).getVerifyOtpResponse("1234", 2, "device-1").blockingFirst();
        assertFalse(verify.isSucess());
        assertEquals(1111, verify.getErrorEntity().getErrorCode());
        assertEquals("wrong otp", verify.getErrorEntity().getErrorMessage());
        RecordedRequest first = server.takeRequest();
        assertEquals("/signup/verify", first.getPath());
        assertTrue(first.getBody().readUtf8().contains("\"verificationText\":\"1234\""));
        assertEquals(UrlUtil.mrcUrl, first.getHeader("origin"));
        assertEquals("abc123", RuntimeEnvironment.getApplication()
                .getSharedPreferences("sprefLoggedInOnce", 0).getString("SSID_CHECK", null));

        server.enqueue(new MockResponse().setBody("{\"success\":true,\"transactionId\":\"tx-9\"}"));
        ResendOtpResponseEntity resend = new ResendOtpUseCase(repository).getResendOtpResponse(true, "tx-1").blockingFirst();
        assertTrue(resend.isSucess());
        assertEquals("tx-9", resend.getTransactionId());
        RecordedRequest second = server.takeRequest();
        assertEquals("/signup/otpResend", second.getPath());
        assertTrue(second.getHeader("Cookie").contains("SSID=abc123"));
    }

    /** A RAP game log as Cocos JS sends it; answers the upload request LoggerInterface starts. */
    private static Intent gameLogUpload(String gameId) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NativeUtil.shouldEnableProductionLogs = true;
        NativeUtil.rapScreenshotEnabled = 0;
        LoggerInterface.createLogger(gameId);
        LoggerInterface.addLogs(gameId, "player 7 dropped card 5H");
        LoggerInterface.sendLogsToServer(gameId, "1700000000", "3", "12", "0");

        Intent upload = null;
        for (int i = 0; i < 100 && upload == null; i++) {
            Thread.sleep(50);
            upload = shadowOf((android.app.Application) app).getNextStartedService();
        }
        assertEquals(NetworkService.class.getName(), upload.getComponent().getClassName());
        return upload;
    }

    @Test
    public void gameLogIsZippedAndUploaded() throws Exception {
        Intent upload = gameLogUpload("g1");
        server.enqueue(new MockResponse().setBody("{}"));
        Robolectric.buildService(NetworkService.class, upload).create().startCommand(0, 1);

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/player/uploadGameLog", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("name=\"log\"; filename=\"LOG_FILE_g1_"));
        assertTrue(body.contains(".zip"));
    }

    @Test
    public void failedUploadStaysPendingAndIsSentOnNextStart() throws Exception {
        org.cocos2dx.javascript.AppActivity.userID = "42";
        android.content.SharedPreferences pending = RuntimeEnvironment.getApplication()
                .getSharedPreferences("pending_files_shared_preference", 0);
        Intent upload = gameLogUpload("g2");
        server.enqueue(new MockResponse().setResponseCode(500));
        org.robolectric.android.controller.ServiceController<NetworkService> first =
                Robolectric.buildService(NetworkService.class, upload).create().startCommand(0, 1);
        assertTrue(server.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8().contains("LOG_FILE_g2_"));
        assertTrue(pending.getString("42", "").contains("LOG_FILE_g2_"));
        first.destroy();

        // the next start of the service (e.g. after the app restarts) sends the pending file again
        server.enqueue(new MockResponse().setBody("{}"));
        Robolectric.buildService(NetworkService.class).create().startCommand(0, 1);
        assertTrue(server.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8().contains("LOG_FILE_g2_"));
        for (int i = 0; i < 100 && pending.getString("42", "").contains("LOG_FILE_g2_"); i++)
            Thread.sleep(50);
        assertFalse(pending.getString("42", "").contains("LOG_FILE_g2_"));
    }
}
