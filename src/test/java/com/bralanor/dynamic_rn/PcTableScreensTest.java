package com.bralanor.dynamic_rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.bralanor.coregame.BusRecorder;
import com.bralanor.coregame.HostRunner;
import com.bralanor.coregame.KrakenApplication;
import com.bralanor.coregame.common.deeplink.util.PreferenceManager;
import com.bralanor.dynamic_rn.communications.complex.routers.pc.ludo.LudoWebInterface;
import com.bralanor.dynamic_rn.communications.complex.routers.pc.ludo.LudoWebViewActvity;
import com.bralanor.dynamic_rn.communications.complex.routers.pc.pokerWebView.PokerWebInterface;
import com.bralanor.dynamic_rn.communications.complex.routers.pc.pokerWebView.PokerWebViewActvity;
import com.bralanor.dynamic_rn.rncore.reverie.rnbridge.RNCommunicationModule;
import com.bralanor.dynamic_rn.rncore.ui.RNActivity;
import com.facebook.react.bridge.ReactApplicationContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The poker and ludo table screens load their local page and pass the page's messages on to RN. */
@RunWith(HostRunner.class)
public class PcTableScreensTest {

    private static File page(String path) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "<html><body><script>window.onload=function(){}</script></body></html>".getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** JS of the RN app: the module RN would create, whose context records what is emitted. */
    private static ReactApplicationContext rnJs() {
        ReactApplicationContext js = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        new RNCommunicationModule(js);
        return js;
    }

    private static void assertBackToRn(Activity activity) {
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(RNActivity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void pokerTableLoadsItsPageAndReportsAcksExitsAndEvents() throws Exception {
        BusRecorder bus = BusRecorder.start();
        Application app = RuntimeEnvironment.getApplication();
        File tables = page("poker/html5/tables.html");
        PreferenceManager.Companion.getInstance().setSSID("S-9");
        KrakenApplication.Companion.updateRuntimeVar("PC_CONFIG", "{\"poker\":{\"gameTableGifUrl\":\"file:///android_asset/none.gif\"}}");
        ReactApplicationContext js = rnJs();
        Intent intent = new Intent(app, PokerWebViewActvity.class).putExtra("data",
                "{\"partnerUrl\":\"https://poker.example\",\"tableId\":\"42\",\"authToken\":\"tok\",\"activeTables\":[7]}");
        PokerWebViewActvity activity = Robolectric.buildActivity(PokerWebViewActvity.class, intent).setup().get();

        ShadowWebView web = shadowOf(activity.getWebView());
        Uri loaded = Uri.parse(web.getLastLoadedUrl());
        assertEquals(tables.getAbsolutePath(), new File(loaded.getPath()).getAbsolutePath());
        assertEquals("https://poker.example/html5/config.json", loaded.getQueryParameter("configURL"));
        assertEquals("wss://poker.example", loaded.getQueryParameter("frontendServerURL"));
        assertEquals("S-9", loaded.getQueryParameter("sessionId"));
        assertEquals("tok", loaded.getQueryParameter("auth"));
        assertEquals("7,42", loaded.getQueryParameter("tableIds"));

        PokerWebInterface page = (PokerWebInterface) web.getJavascriptInterface("PokerInterface");
        View loader = activity.findViewById(com.bralanor.coregame.R.id.loader);
        page.communicate("LOAD_TABLE_ACK", "{}");
        assertEquals(View.VISIBLE, loader.getVisibility());
        page.communicate("LOAD_TABLE_ACK", "{}");
        assertEquals(View.GONE, loader.getVisibility());

        page.communicate("BI_EVENT", "{\"eventName\":\"table_join\"}");
        assertTrue(bus.find("analytics", "table_join").get(0).getPayloadInfo().contains("fteventdata"));

        page.communicate("POKER_EXIT_CODE", "{\"exitCode\":\"EXIT_GAMETABLE\",\"activeTableRemaining\":1}");
        assertTrue(RNActivityTest.emitted(js, "NativeToJSHandlerPoker").isEmpty());
        page.communicate("POKER_EXIT_CODE", "{\"exitCode\":\"EXIT_GAMETABLE\",\"activeTableRemaining\":0}");
        List<String> toRn = RNActivityTest.emitted(js, "NativeToJSHandlerPoker");
        assertEquals(1, toRn.size());
        JSONObject exit = new JSONObject(toRn.get(0));
        assertEquals("POKER_EXIT_CODE", exit.getString("key"));
        assertEquals(2, new JSONArray(exit.getString("payload")).length());
        assertBackToRn(activity);
        bus.stop();
    }

    @Test
    public void ludoTableLoadsItsPageAndPassesLaunchEventsAndExitToRn() throws Exception {
        BusRecorder bus = BusRecorder.start();
        Application app = RuntimeEnvironment.getApplication();
        File index = page("ludo/build/index.html");
        PreferenceManager.Companion.getInstance().setSSID("S-9");
        ReactApplicationContext js = rnJs();
        Intent intent = new Intent(app, LudoWebViewActvity.class).putExtra("data",
                "{\"dockerId\":\"d1\",\"currentTemplate\":\"classic\",\"activeroomid\":\"r9\",\"gtconfig\":\"{}\"}");
        LudoWebViewActvity activity = Robolectric.buildActivity(LudoWebViewActvity.class, intent).setup().get();

        ShadowWebView web = shadowOf(activity.getWebView());
        String loaded = web.getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("file:///" + app.getFilesDir() + "/ludo/build/index.html#/?ssId=S-9&userId="));
        assertTrue(index.exists());
        assertTrue(loaded, loaded.contains("&dockerId=d1&currentTemplate=classic&activeroomid=r9&gtconfig=%7B%7D&geoLocation="));

        LudoWebInterface page = (LudoWebInterface) web.getJavascriptInterface("LudoInterface");
        View splash = activity.findViewById(com.bralanor.coregame.R.id.splashImg);
        assertEquals(View.VISIBLE, splash.getVisibility());
        page.communicate("LUDO_APP_LAUNCH", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, splash.getVisibility());

        page.communicate("LUDO_EVENT", "{\"move\":3}");
        JSONObject event = new JSONObject(RNActivityTest.emitted(js, "NativeToJSHandler").get(0));
        assertEquals("LUDO_GT_EVENT", event.getString("key"));
        assertEquals("{\"move\":3}", event.getString("payload"));

        page.communicate("BI_EVENT", "{\"eventName\":\"ludo_roll\"}");
        assertFalse(bus.find("analytics", "ludo_roll").isEmpty());

        page.communicate("LUDO_EXIT_CODE", "{\"exitCode\":\"BACK_TO_LOBBY\"}");
        JSONObject exit = new JSONObject(RNActivityTest.emitted(js, "NativeToJSHandlerLudo").get(0));
        assertEquals("LUDO_EXIT_CODE", exit.getString("key"));
        assertEquals("{\"exitCode\":\"BACK_TO_LOBBY\"}", exit.getString("payload"));
        assertTrue(activity.isFinishing());
        assertBackToRn(activity);
        bus.stop();
    }
}
