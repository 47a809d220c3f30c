package bralanor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.AppSettings;
import bralanor.EarlyServicesHostApp;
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
 * Issue 12 job 6 and issue 11 jobs 3-4: the two-factor use cases over TwoFacAuthRepositoryImpl and the
 * Retrofit client of NetworkManager (cookie interceptors), and the RAP game-log upload, against a
 * loopback server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EarlyServicesHostApp.class)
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

    @Test
    public void gameLogIsZippedAndUploaded() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NativeUtil.shouldEnableProductionLogs = true;
        NativeUtil.rapScreenshotEnabled = 0;
        LoggerInterface.createLogger("g1");
        LoggerInterface.addLogs("g1", "player 7 dropped card 5H");
        LoggerInterface.sendLogsToServer("g1", "1700000000", "3", "12", "0");

        Intent upload = null;
        for (int i = 0; i < 100 && upload == null; i++) {
            Thread.sleep(50);
            upload = shadowOf((android.app.Application) app).getNextStartedService();
        }
        assertEquals(NetworkService.class.getName(), upload.getComponent().getClassName());
        server.enqueue(new MockResponse().setBody("{}"));
        Robolectric.buildService(NetworkService.class, upload).create().startCommand(0, 1);

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/player/uploadGameLog", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("name=\"log\"; filename=\"LOG_FILE_g1_"));
        assertTrue(body.contains(".zip"));
    }
}
