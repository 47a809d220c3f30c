package com.bralanor.pgpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bralanor.pgeventbus.PGEventBus;
import com.bralanor.pgeventbus.event.EventInfo;
import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgpayment.comm.external.PGPaymentCommunicationManager;
import com.bralanor.pgpayment.comm.internal.RxBusData;
import com.bralanor.pgpayment.comm.internal.RxBusJuspay;
import com.bralanor.pgpayment.sdk.PaymentConfig;
import com.bralanor.pgpayment.sdk.juspay.JuspayConfig;
import com.bralanor.pgpayment.sdk.razorpay.RPPaymentActivity;
import com.bralanor.pgpayment.ui.JuspayContainerActivity;
import com.cashfree.pg_sdk.CFPaymentInterface;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The payment bus module (type "payment") as ModuleFactory builds it; the add-cash back end is a
 * MockWebServer on loopback, pointed at by PaymentConfig.baseUrl. Gateway SDKs are stand-ins that
 * never pay: where a gateway answers, the answer is played here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PGPaymentModuleTest {
    static final EventInfo CALLBACK = new EventInfo("ACR_PAYMENT_RESPONSE", "unity_native_callback");
    static final String INIT_PATH = "/api/fl/addCashApi/v1/initPayment";

    /** Stands in for the host: collects the module's answers. */
    public static class Host {
        final List<JSONObject> answers = new ArrayList<>();

        @Subscribe
        public synchronized void on(PGEvent event) throws Exception {
            if ("unity_native_callback".equals(event.getEventData().getType())) {
                answers.add(new JSONObject(event.getPayload()));
            }
        }
    }

    MockWebServer server;
    Activity activity;
    PGEventBus bus;
    PGPaymentCommunicationManager module;
    Host host = new Host();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        EventBus.getDefault().register(host);
        PaymentConfig config = new PaymentConfig("42", "_RUMMY", new HashMap<>(), server.url("/").toString(),
                new JuspayConfig("YOUR_MERCHANT_ID", "YOUR_CLIENT_ID", "prod"));
        bus = new PGEventBus();
        module = new PGPaymentCommunicationManager(activity, "Juspay", config, "payment", bus);
    }

    @After
    public void tearDown() throws Exception {
        module.unregisterModule();
        EventBus.getDefault().unregister(host);
        server.shutdown();
    }

    void post(String name, String payload) {
        bus.postEvent(new PGEvent(new EventInfo(name, "payment"), payload, CALLBACK));
    }

    void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out; answers: " + host.answers, condition.getAsBoolean());
    }

    JSONObject answer(int index) throws InterruptedException {
        await(() -> host.answers.size() > index);
        return host.answers.get(index);
    }

    static String initiate(String gateway, int type) throws Exception {
        JSONObject data = new JSONObject().put("gatewayName", gateway).put("userAgent", "test-agent")
                .put("addCashSource", "acr").put("addCashSourceId", "7").put("vpaId", "user@upi")
                .put("upiApp", "in.org.npci.upiapp").put("amount", 100)
                .put("initPaymentHttpRequestData", new JSONObject().put("headers", new JSONObject()
                        .put("X-FT-Initiation-Point", "acr").put("X-FT-Initiation-UUID", "uuid-1")));
        return new JSONObject().put("paymentData", data.toString()).put("gateway", gateway)
                .put("paymentType", type).toString();
    }

    static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /** initPayment went out with the initiation headers, processPayment with the gateway's request. */
    JSONObject checkCalls() throws Exception {
        RecordedRequest init = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals(INIT_PATH, init.getPath());
        assertEquals("uuid-1", init.getHeader("X-FT-Initiation-UUID"));
        assertEquals("test-agent", init.getHeader("User-Agent"));
        RecordedRequest process = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/fl/addCashApi/v1/processPayment?widgetsource=acr", process.getPath());
        return new JSONObject(process.getBody().readUtf8());
    }

    @Test
    public void discoveryListsUpiAppsAndAnswersCapabilitiesAndCancel() throws Exception {
        PackageInfo upiApp = new PackageInfo();
        upiApp.packageName = "in.org.npci.upiapp";
        upiApp.applicationInfo = new ApplicationInfo();
        upiApp.applicationInfo.packageName = upiApp.packageName;
        upiApp.applicationInfo.nonLocalizedLabel = "BHIM";
        shadowOf(activity.getPackageManager()).installPackage(upiApp);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = upiApp.packageName;
        info.activityInfo.name = "Pay";
        info.activityInfo.applicationInfo = upiApp.applicationInfo;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), info);

        post("START_FETCHING_UPI_APPS", "{}");
        assertTrue(answer(0).getBoolean("isSuccess"));
        post("RETURN_UPI_APPS", "{\"gateway\":\"Juspay\"}");
        JSONArray apps = answer(1).getJSONObject("result").getJSONArray("userInstalledAppsList");
        assertEquals(1, apps.length());
        assertEquals("BHIM", apps.getJSONObject(0).getString("name"));
        assertEquals("in.org.npci.upiapp", apps.getJSONObject(0).getString("packageName"));
        post("RETURN_UPI_APPS", "{\"gateway\":\"Gocashfree\"}");
        assertEquals("in.org.npci.upiapp", answer(2).getJSONObject("result")
                .getJSONArray("userInstalledAppsList").getJSONObject(0).getString("packageName"));

        post("RETURN_UPI_APPS", "{\"gateway\":\"PAYTMWALLETAD\"}");
        assertEquals(0, answer(3).getJSONObject("result").getJSONArray("userInstalledAppsList").length());

        post("GATEWAY_CAPABILITIES", "{}");
        assertTrue(new JSONObject(answer(4).getString("result")).getJSONArray("val").toString().contains("Juspay"));
        post("CANCEL_PAYMENT", "{}");
        assertTrue(answer(5).getBoolean("result"));
    }

    JSONObject juspayUpi(int answerEvent, String processReply) throws Exception {
        server.enqueue(json("{\"orderId\":\"o-1\",\"amount\":100,\"transactionId\":55,\"currency\":\"INR\",\"typeId\":\"9\","
                + "\"requestParameter\":\"r\",\"checkSum\":\"c\",\"actionUrl\":\"a\",\"attempts\":1,"
                + "\"returnUrl\":\"https://site.test/return?x=1\",\"customData\":{\"client_auth_token\":\"tok\"}}"));
        server.enqueue(json(processReply));
        post("INITIATE_PAYMENT", initiate("Juspay", 1));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(JuspayContainerActivity.class.getName(), intent.getComponent().getClassName());
        JSONObject sdkPayload = new JSONObject(intent.getStringExtra("payload")).getJSONObject("payload");
        assertEquals("upiTxn", sdkPayload.getString("action"));
        assertEquals("in.org.npci.upiapp", sdkPayload.getString("payWithApp"));
        assertEquals("https://site.test/return", sdkPayload.getJSONArray("endUrls").getString(0));
        Robolectric.buildActivity(JuspayContainerActivity.class, intent).setup();
        // the Juspay SDK's answer, as JuspayManager publishes it
        await(() -> ((PublishSubject<RxBusData>) RxBusJuspay.getInstance().listenResult()).hasObservers());
        RxBusJuspay.getInstance().publishResult(new RxBusData(answerEvent, new JSONObject().put("action", "upiTxn"), null));
        await(() -> server.getRequestCount() >= 2);
        JSONObject process = checkCalls();
        assertEquals("o-1", process.getString("orderId"));
        assertEquals(100, process.getInt("amount"));
        return answer(0).getJSONObject("result");
    }

    @Test
    public void juspayUpiPaysThroughTheSdkAndProcessPayment() throws Exception {
        JSONObject result = juspayUpi(2, "{\"isSuccess\":true,\"orderId\":\"o-1\"}");
        assertTrue(result.getBoolean("isSuccess"));
        assertEquals("o-1", result.getString("orderId"));
    }

    @Test
    public void juspayUpiCancelledInTheSdkEndsAsCheckoutTimeout() throws Exception {
        JSONObject result = juspayUpi(4, "{\"isSuccess\":false,\"errorCode\":\"PAYMENT_FAILED\"}");
        assertFalse(result.getBoolean("isSuccess"));
        assertEquals("ERR_CHECKOUT_TIMEOUT", result.getString("message"));
    }

    @Test
    public void razorpayResultHandedInByTheHostEndsInProcessPayment() throws Exception {
        server.enqueue(json("{\"orderId\":\"o-2\",\"id\":\"order_rp\",\"merchantKey\":\"rzp_key\",\"amount\":100,\"currency\":\"INR\"}"));
        server.enqueue(json("{\"isSuccess\":true,\"orderId\":\"o-2\"}"));
        post("INITIATE_PAYMENT", initiate("Razorpay", 1));
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(112, started.requestCode);
        assertEquals(RPPaymentActivity.class.getName(), started.intent.getComponent().getClassName());
        JSONObject checkout = new JSONObject(started.intent.getStringExtra("KEY_CHECKOUT_DATA"));
        assertEquals("order_rp", checkout.getString("order_id"));
        // the host's onActivityResult(112) hands Razorpay's answer in
        String rpResult = new JSONObject().put("isSuccess", true).put("orderId", "order_rp")
                .put("paymentId", "pay_1").put("signature", "sig").toString();
        post("UPI_RESPONSE_BUNDLE", new JSONObject().put("gateway", "Razorpay")
                .put("response", new JSONObject().put("KEY_RP_PAYMENT_RESULT", rpResult).toString()).toString());
        JSONObject process = checkCalls();
        assertEquals("pay_1", process.getString("razorpay_payment_id"));
        assertEquals("6", process.getString("type_id"));
        assertEquals("Razorpay_RUMMY", process.getString("source"));
        assertTrue(answer(0).getJSONObject("result").getBoolean("isSuccess"));
    }

    @Test
    public void razorpayAnswerWithoutResultEndsAsFailure() throws Exception {
        server.enqueue(json("{\"orderId\":\"o-2\",\"id\":\"order_rp\",\"merchantKey\":\"rzp_key\",\"amount\":100,\"currency\":\"INR\"}"));
        post("INITIATE_PAYMENT", initiate("Razorpay", 1));
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // the host's onActivityResult(112) hands in an answer that carries no Razorpay result
        post("UPI_RESPONSE_BUNDLE", new JSONObject().put("gateway", "Razorpay").put("response", "{}").toString());
        JSONObject result = answer(0).getJSONObject("result");
        assertFalse(result.getBoolean("isSuccess"));
        assertEquals("Exception post checkout", result.getString("message"));
    }

    /** A pending payment, then a cancel while no order is open, leave the next payments' own errors standing. */
    @Test
    public void pendingPaymentAndCancelWithoutOrderDoNotColourTheNextResults() throws Exception {
        assertEquals("ERR_CHECKOUT_TIMEOUT",
                juspayUpi(2, "{\"isSuccess\":false,\"errorCode\":\"PAYMENT_PENDING\"}").getString("message"));
        post("CANCEL_PAYMENT", "{}");
        assertTrue(answer(1).getBoolean("result"));
        String[] gateways = {"Juspay", "Gocashfree"};
        for (int i = 0; i < gateways.length; i++) {
            server.enqueue(new MockResponse().setResponseCode(500));
            post("INITIATE_PAYMENT", initiate(gateways[i], 1));
            String message = answer(2 + i).getJSONObject("result").getString("message");
            assertTrue(gateways[i] + ": " + message, message.startsWith("InitPay API failure"));
        }
    }

    @Test
    public void cashfreeCollectRunsTheFormInAHiddenWebView() throws Exception {
        server.enqueue(json("{\"orderId\":\"o-3\",\"cfToken\":\"cft\",\"gateways\":[{\"name\":\"orderAmount\",\"value\":\"100\"},"
                + "{\"name\":\"appId\",\"value\":\"app-1\"}]}"));
        server.enqueue(json("{\"isSuccess\":false,\"orderId\":\"o-3\",\"errorCode\":\"DECLINED\"}"));
        post("INITIATE_PAYMENT", initiate("Gocashfree", 0));
        FrameLayout content = (FrameLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        await(() -> content.getChildCount() > 0 && content.getChildAt(0) instanceof WebView);
        WebView webView = (WebView) content.getChildAt(0);
        String form = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(form, form.contains("action=\"https://payments.cashfree.example/checkout/post/submit\""));
        assertTrue(form, form.contains("name=\"upi_vpa\" value=\"user@upi\""));
        // the Cashfree page's answer through its JS interface
        ((CFPaymentInterface) shadowOf(webView).getJavascriptInterface("PaymentJSInterface"))
                .paymentResponse("{\"txStatus\":\"FAILED\",\"txMsg\":\"declined\",\"orderId\":\"o-3\"}");
        JSONObject process = checkCalls();
        assertEquals("7", process.getString("type_id"));
        assertEquals("FAILED", process.getString("txStatus"));
        assertFalse(answer(0).getJSONObject("result").getBoolean("isSuccess"));
    }

    @Test
    public void phonePeAndPaytmStandInsGiveTheFailureResult() throws Exception {
        server.enqueue(json("{\"orderId\":\"o-4\",\"amount\":100,\"transactionId\":1,\"requestParameter\":\"r\","
                + "\"checkSum\":\"c\",\"actionUrl\":\"a\",\"attempts\":1,\"packageName\":\"com.phonepe.app\"}"));
        post("INITIATE_PAYMENT", initiate("Phonepe", 1));
        JSONObject phonePe = answer(0).getJSONObject("result");
        assertFalse(phonePe.getBoolean("isSuccess"));
        assertEquals("o-4", phonePe.getString("orderId"));
        assertEquals(INIT_PATH, server.takeRequest(5, TimeUnit.SECONDS).getPath());

        String paytm = new JSONObject().put("orderId", "p-1").put("mid", "mid-1").put("txnToken", "t")
                .put("amount", 10.5).put("callbackUrl", "https://site.test/cb").toString();
        post("INITIATE_PAYMENT", new JSONObject().put("paymentData", paytm).put("gateway", "PAYTMWALLETAD")
                .put("paymentType", 1).toString());
        JSONObject wallet = answer(1).getJSONObject("result");
        assertEquals("p-1", wallet.getString("orderId"));
        assertEquals("paytmWebView", wallet.getString("errorType"));
        assertNotNull(wallet.getString("errorMsg"));
    }

    @Test
    public void juspayAggNetBankingRunsThroughTheSdkWithoutInitPay() throws Exception {
        post("INIT_SDK", "{\"gateway\":\"juspay_agg\"}");
        assertTrue(answer(0).getBoolean("result"));
        server.enqueue(json("{\"isSuccess\":true,\"orderId\":\"o-5\"}"));
        JSONObject data = new JSONObject().put("action", "nbTxn").put("orderId", "o-5").put("clientAuthToken", "tok")
                .put("paymentMethod", "NB_HDFC").put("returnUrl", "https://site.test/r?type_id=11")
                .put("endUrl", "https://site.test/end?x=1").put("transactionId", 9)
                .put("paymentData", new JSONObject().put("amount", 100).put("addCashSource", "acr").put("gatewayName", "Juspay")
                        .put("initPaymentHttpRequestData", new JSONObject().put("headers", new JSONObject()
                                .put("X-FT-Initiation-Point", "acr").put("X-FT-Initiation-UUID", 11))));
        post("INITIATE_PAYMENT", new JSONObject().put("paymentData", data.toString()).put("gateway", "juspay_agg")
                .put("paymentType", 0).toString());
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        JSONObject sdkPayload = new JSONObject(shadowOf(activity).getNextStartedActivity().getStringExtra("payload"))
                .getJSONObject("payload");
        assertEquals("nbTxn", sdkPayload.getString("action"));
        assertEquals("NB_HDFC", sdkPayload.getString("paymentMethod"));
        assertEquals("https://site.test/end", sdkPayload.getJSONArray("endUrls").getString(0));
        await(() -> ((PublishSubject<RxBusData>) RxBusJuspay.getInstance().listenResult()).hasObservers());
        RxBusJuspay.getInstance().publishResult(new RxBusData(2, new JSONObject().put("action", "nbTxn"), null));
        await(() -> server.getRequestCount() >= 1);
        RecordedRequest process = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/fl/addCashApi/v1/processPayment?widgetsource=acr", process.getPath());
        assertEquals("o-5", new JSONObject(process.getBody().readUtf8()).getString("orderId"));
        assertTrue(answer(1).getJSONObject("result").getBoolean("isSuccess"));
    }
}
