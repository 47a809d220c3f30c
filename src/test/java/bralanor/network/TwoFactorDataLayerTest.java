package bralanor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.javascript.AppSettings;
import org.junit.After;
import org.junit.Before;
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
import bralanor.utils.UrlUtil;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Issue 12 job 6 and issue 11 job 4: the two-factor use cases over TwoFacAuthRepositoryImpl and the
 * Retrofit client of NetworkManager (cookie interceptors) against a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppSettings.class)
public class TwoFactorDataLayerTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // NetworkManager.BASE_URL is taken from UrlUtil.mrcUrl when the class loads
        UrlUtil.mrcUrl = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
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
}
