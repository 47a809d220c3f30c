package bralanor.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.cocos2dx.javascript.HostAppSettings;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import bralanor.payments.otpassist.ExtendedJuspayFragment;
import bralanor.payments.otpassist.OTPAssistManager;
import bralanor.payments.otpassist.impl.OTPAssistDatasource;
import bralanor.payments.otpassist.interfaces.OTPAssistCallbackInterface;
import bralanor.payments.otpassist.interfaces.OTPAssistNotifierInterface;
import in.juspay.godel.analytics.GodelTracker;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * OTPAssistManager builds the ExtendedJuspayFragment for a card payment; the host is
 * told when it is added, the web view reaches the callback, and the notifier tracks the status and
 * posts it to Juspay (reached here only through a proxy on loopback, which refuses the tunnel).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class)
public class OTPAssistTest {

    /** Stands for LoadOverlay, the host of the payment fragment. */
    public static class Host extends FragmentActivity implements ExtendedJuspayFragment.Callback {
        int added;
        @Override
        public void onJustPayFragmentAdded() {
            added++;
        }
    }

    private final MockWebServer proxy = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        proxy.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getPort()));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        proxy.shutdown();
    }

    @Test
    public void fragmentIsBuiltAndStatusIsReported() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        final List<WebView> ready = new ArrayList<>();
        OTPAssistDatasource datasource = new OTPAssistDatasource("https://bank.example/pay");
        datasource.setAdditionalData(OTPAssistManager.JUSPAY_PARAM_TRANSACTION_ID, "tx-5");
        OTPAssistManager manager = new OTPAssistManager(host, datasource, new OTPAssistCallbackInterface() {
            @Override public void onOTPAssistViewReady(WebView view) { ready.add(view); }
            @Override public void onTransactionCancelled() { }
        });

        Fragment fragment = manager.createOTPAssistFragmentForTransaction();
        assertTrue(fragment instanceof ExtendedJuspayFragment);
        assertEquals("https://bank.example/pay", fragment.getArguments().getString("url"));
        assertTrue(fragment.getArguments().getBoolean(OTPAssistManager.JUSPAY_PARAM_IS_CUSTOM_BRANDING_ENABLED));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(1, host.added);
        assertEquals(1, ready.size());
        assertNotNull(ready.get(0).getSettings().getUserAgentString());

        OTPAssistNotifierInterface notifier = manager.getNotifierInterface();
        proxy.enqueue(new MockResponse().setResponseCode(403));
        notifier.onPaymentStatusAvailable("tx-5", true);
        String[] last = GodelTracker.getInstance().getEvents().get(GodelTracker.getInstance().getEvents().size() - 1);
        assertEquals("tx-5", last[1]);
        assertEquals("SUCCESS", last[2]);
        RecordedRequest tunnel = proxy.takeRequest();
        assertEquals("CONNECT logs.juspay.in:443 HTTP/1.1", tunnel.getRequestLine());
    }
}
