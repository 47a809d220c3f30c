package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.cocos2dx.javascript.LoopbackSite.waitUntil;
import static org.cocos2dx.javascript.LoopbackSite.started;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import bralanor.RNModules.reverie.view.MainActivity;
import bralanor.utils.NativeUtil;
import bralanor.utils.UrlUtil;
import com.my11circle.android.R;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The earlier version's VerifyOtpActivity + VerifyOtpPresenter and TwoFactorAuthActivity:
 * verify and resend against a loopback server, an invalid OTP shows its message, a valid one opens the lobby
 * (the Cocos lobby reads the extras TwoFactorAuthActivity gives it).
 * One server for the class: the 2FA Retrofit client keeps the site URL it first saw (NetworkManager.BASE_URL).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class)
public class OtpVerificationTest {
    private static MockWebServer server;
    private static final Map<String, String> replies = new ConcurrentHashMap<>();
    private static final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    private static final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
    private static final String TWO_FA = "{\"ErrorCode\":120,\"authType\":1,\"mobile\":\"9800000010\",\"email\":\"ravi@mail.example\"}";

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(LoopbackSite.recording(paths, bodies, (path, sent) -> {
                for (Map.Entry<String, String> reply : replies.entrySet()) {
                    if (path.startsWith(reply.getKey())) {
                        String body = reply.getValue();
                        // a reply written "!{...}" comes with an error status
                        return body.startsWith("!") ? new MockResponse().setResponseCode(400).setBody(body.substring(1))
                                : new MockResponse().setBody(body);
                    }
                }
                return new MockResponse().setBody("{}");
            }));
            server.start();
        }
        replies.clear();
        paths.clear();
        bodies.clear();
        replies.put("/signup/checkLogin", "{\"loggedIn\":\"true\",\"userId\":\"77\",\"ssid\":\"s-9\",\"loginid\":\"ravi\"}");
        UrlUtil.mrcUrl = server.url("/").toString();
        UrlUtil.edsNotifierUrl = "ws://" + server.getHostName() + ":" + server.getPort() + "/notifier";
        NativeUtil.isLaunchedFromSplashScreen = true;
        LoopbackSite.connectNetwork();
        PreferenceManager.getInstance(HostAppSettings.getApplication()).setTransactionId("tx-1");
        com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution.getInstance(HostAppSettings.getApplication())
                .setUrlStr(server.url("/hook/").toString(), new android.os.Bundle());
        com.bralanor.nae.NativeAttributionModule.Storage.Storage.getInstance(HostAppSettings.getApplication()).saveNAEResponse("{\"source\":\"organic\"}");
    }

    private static JSONObject lastBody(String path) throws Exception {
        return new JSONObject(bodies.get(paths.lastIndexOf(path)));
    }

    @Test
    public void otpScreenVerifiesResendsAndOpensTheLobby() throws Exception {
        HostAppSettings.getApplication().getSharedPreferences("sprefLoggedInOnce", 0).edit().putBoolean("rememberMe", true).commit();
        Intent start = new Intent().putExtra("response", TWO_FA).putExtra("username", "ravi")
                .putExtra("password", "secret1").putExtra("loginSource", 2);
        VerifyOtpActivity otp = Robolectric.buildActivity(VerifyOtpActivity.class, start).setup().get();
        EditText pin = otp.findViewById(R.id.editText_otp);
        TextView confirm = otp.findViewById(R.id.id_confirm_btn);
        TextView error = otp.findViewById(R.id.textView_error);
        TextView resend = otp.findViewById(R.id.id_resend);

        pin.setText("12345");
        assertFalse(confirm.isEnabled());
        pin.setText("123456");
        assertTrue(confirm.isEnabled());
        replies.put("/signup/verify", "{\"success\":false,\"error\":{\"ErrorCode\":84,\"ErrorMessage\":\"wrong\"}}");
        confirm.performClick();
        waitUntil(() -> error.getText().length() > 0);
        assertEquals(otp.getString(R.string.invalid_otp_hint_text), error.getText().toString());
        assertEquals("123456", lastBody("/signup/verify").getString("verificationText"));
        assertEquals(1, lastBody("/signup/verify").getInt("authType"));
        // an error status without a readable reason still shows an error
        replies.put("/signup/verify", "!Bad Request");
        confirm.performClick();
        waitUntil(() -> otp.getString(R.string.otp_generalised_error).equals(error.getText().toString()));
        assertEquals(otp.getString(R.string.otp_generalised_error), error.getText().toString());

        assertFalse("resend waits for the countdown", resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());
        // a resend the server refuses is shown, and resend stays open
        replies.put("/signup/otpResend", "{\"success\":false,\"transactionId\":\"tx-1\"}");
        resend.performClick();
        waitUntil(() -> otp.getString(R.string.try_again).equals(error.getText().toString()));
        assertEquals(otp.getString(R.string.try_again), error.getText().toString());
        assertTrue(resend.isEnabled());
        replies.put("/signup/otpResend", "{\"success\":true,\"transactionId\":\"tx-2\"}");
        resend.performClick();
        waitUntil(() -> "tx-2".equals(PreferenceManager.getTransactionId()));
        assertEquals("tx-1", lastBody("/signup/otpResend").getString("transactionId"));
        assertEquals("tx-2", PreferenceManager.getTransactionId());
        assertFalse(resend.isEnabled());

        replies.put("/signup/verify", "{\"success\":true}");
        pin.setText("654321");
        confirm.performClick();
        Intent lobby = started(otp, MainActivity.class);
        assertNotNull("lobby started", lobby);
        assertTrue(lobby.getStringExtra("value").contains("userId=77&"));
        assertTrue(paths.indexOf("/signup/checkLogin") > paths.lastIndexOf("/signup/verify"));
        // a login (source 2) keeps the remembered credentials and the name for autofill
        android.content.SharedPreferences prefs = otp.getSharedPreferences("sprefLoggedInOnce", 0);
        assertEquals("secret1", prefs.getString("password", null));
        assertEquals("true", prefs.getString("spref_key_LoggedInOnce", null));
        assertTrue(new AutoFill.AutoFillDBManager(otp).open().fetch().contains("ravi"));
    }

    @Test
    public void twoFactorScreenVerifiesResendsAndOpensTheCocosLobby() throws Exception {
        Intent start = new Intent().putExtra("response", TWO_FA).putExtra("username", "ravi")
                .putExtra("password", "secret1").putExtra("login_source", 890);
        TwoFactorAuthActivity twoFa = Robolectric.buildActivity(TwoFactorAuthActivity.class, start).setup().get();
        EditText field = twoFa.findViewById(R.id.id_otp_ph_text);
        TextView confirm = twoFa.findViewById(R.id.id_confirm_btn);
        assertTrue(((TextView) twoFa.findViewById(R.id.id_sub_title)).getText().toString().endsWith("9800000010"));

        field.setText("123456");
        assertTrue(confirm.isEnabled());
        replies.put("/signup/verify", "{\"success\":false,\"error\":{\"ErrorCode\":85}}");
        confirm.performClick();
        waitUntil(() -> field.getHint() != null && twoFa.getString(R.string.otp_expired).equals(field.getHint().toString()));
        assertEquals(twoFa.getString(R.string.otp_expired), field.getHint().toString());
        assertEquals("", field.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        replies.put("/signup/otpResend", "!{\"success\":false,\"ErrorCode\":82,\"ErrorMessage\":\"Too many requests\"}");
        twoFa.findViewById(R.id.otp_on_call).performClick();
        waitUntil(() -> field.getHint() != null && "Too many requests".equals(field.getHint().toString()));
        assertEquals("Too many requests", field.getHint().toString());
        JSONObject resend = lastBody("/signup/otpResend");
        assertTrue(resend.getBoolean("otpOnCall"));
        assertEquals("tx-1", resend.getString("transactionId"));

        replies.put("/signup/verify", "{\"success\":true}");
        field.setText("654321");
        confirm.performClick();
        Intent lobby = started(twoFa, AppActivity.class);
        assertNotNull("cocos lobby started", lobby);
        assertTrue(lobby.getBooleanExtra("loggedIn", false));
        assertTrue(lobby.getStringExtra("value").contains("\"userId\":\"77\""));
        assertTrue(paths.contains("/signup/checkLogin?toJson=true"));
        assertEquals(77L, PreferenceManager.getInstance(twoFa).getUserId());
        assertTrue(twoFa.isFinishing());

        // the Cocos lobby takes the extras as this caller passes them
        UrlUtil.lobbySocketUrl = "ws://" + server.getHostName() + ":" + server.getPort() + "/lobby";
        UrlUtil.updateUrl = server.url("/mobileapp/update.json").toString();
        NativeUtil.SSID = null;
        org.robolectric.android.controller.ActivityController<AppActivity> cocos = Robolectric.buildActivity(AppActivity.class, lobby).setup();
        assertEquals("77", AppActivity.getUserId_2());
        assertEquals("s-9", NativeUtil.SSID);
        cocos.pause().stop().destroy();
    }
}
