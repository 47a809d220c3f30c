package com.bralanor.coregame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface;
import com.bralanor.coregame.common.communication.routers.downtime.DowntimeComplexEventRouter;
import com.bralanor.coregame.common.communication.routers.handledeeplink.HandleDeeplinkComplexEventRouter;
import com.bralanor.coregame.common.communication.routers.permission.CheckPermissionEventComplexRouter;
import com.bralanor.coregame.common.communication.routers.runtimedata.RuntimeDataComplexEvent;
import com.bralanor.coregame.common.deeplink.DeepLinkActivity;
import com.bralanor.pgeventbus.event.EventInfo;
import com.bralanor.pgeventbus.event.PGEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The complex-event routers reached from the Unity and RN layers. */
@RunWith(HostRunner.class)
public class ComplexRoutersTest {

    /** Stands for the Unity/RN complex layer: keeps the router's answers. */
    static class Layer implements ComplexLayerCommInterface {
        final List<PGEvent> answers = new ArrayList<>();
        @Override public void onRouterResponse(PGEvent data, boolean considerModuleLoaded, boolean blockIfAlreadyLoaded) { answers.add(data); }
        @Override public void loadLazyModules(String moduleName, Activity activity) { }
        @Override public void setConfig(String type, String name, Object recipient) { }
    }

    private static PGEvent request(String name, String payload) {
        return new PGEvent(new EventInfo(name, "complex"), payload, new EventInfo(name + "_response", "unity_native_callback"));
    }

    @Test
    public void runtimeDataSetThenGet() throws Exception {
        Layer layer = new Layer();
        RuntimeDataComplexEvent router = new RuntimeDataComplexEvent();
        router.route(layer, request("RUNTIMEDATA_EVENT", "{\"requestArray\":[{\"action\":\"set\",\"key\":\"testKey\",\"value\":\"v1\"}]}"));
        router.route(layer, request("RUNTIMEDATA_EVENT", "{\"requestArray\":[{\"action\":\"get\",\"key\":\"testKey\"},{\"action\":\"get\",\"key\":\"absent\",\"value\":\"dflt\"}]}"));
        router.route(layer, request("RUNTIMEDATA_EVENT", "{\"requestArray\":[{\"action\":\"drop\",\"key\":\"testKey\"}]}"));
        assertEquals("v1", KrakenApplication.Companion.getRuntimeVars().get("testKey"));
        JSONObject got = new JSONObject(new JSONObject(layer.answers.get(1).getPayloadInfo()).getString("result"));
        assertEquals("v1", got.getString("testKey"));
        assertEquals("dflt", got.getString("absent"));
        assertEquals("RUNTIMEDATA_EVENT_response", layer.answers.get(1).getEventData().getName());
        assertFalse(new JSONObject(layer.answers.get(2).getPayloadInfo()).getBoolean("isSuccess"));
    }

    @Test
    public void downtimePageOpensOncePerProcess() throws Exception {
        Layer layer = new Layer();
        DowntimeComplexEventRouter router = new DowntimeComplexEventRouter();
        router.route(layer, request("DOWNTIME", "{}"));
        router.route(layer, request("DOWNTIME", "{}"));
        assertEquals(1, layer.answers.size());
        PGEvent open = layer.answers.get(0);
        assertEquals("UNITY_CREATE_WEBVIEW", open.getEventData().getName());
        assertEquals("rn_native_callback", open.getEventData().getType());
        JSONObject payload = new JSONObject(open.getPayloadInfo());
        assertEquals("https://www.fantasygame.example/", payload.getString("url"));
        assertTrue(new JSONObject(payload.getString("metaData")).getBoolean("down_time"));
    }

    @Test
    public void handleDeeplinkStartsDeepLinkActivityFromCurrentScreen() throws Exception {
        Layer layer = new Layer();
        HandleDeeplinkComplexEventRouter router = new HandleDeeplinkComplexEventRouter();
        KrakenApplication.Companion.setCurrentActivity(null);
        router.route(layer, request("handleDeeplink", "{\"url\":\"https://fantasysports.example/addCash\",\"source\":\"EDO\"}"));
        assertFalse(new JSONObject(layer.answers.get(0).getPayloadInfo()).getBoolean("isSuccess"));

        Activity current = Robolectric.buildActivity(Activity.class).setup().get();
        KrakenApplication.Companion.setCurrentActivity(current);
        router.route(layer, request("HANDLE_DEEPLINK", "{\"url\":\"https://fantasysports.example/addCash\",\"source\":\"EDO\"}"));
        assertTrue(new JSONObject(layer.answers.get(1).getPayloadInfo()).getBoolean("isSuccess"));
        Intent started = shadowOf(current).getNextStartedActivity();
        assertEquals(DeepLinkActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://fantasysports.example/addCash", started.getDataString());
        assertEquals("EDO", started.getStringExtra("dl_source_of_invocation"));
    }

    @Test
    public void locationInBlockedStateIsAnsweredAsBlocked() throws Exception {
        Layer layer = new Layer();
        CheckPermissionEventComplexRouter router = new CheckPermissionEventComplexRouter();
        String target = "{\"name\":\"checkPermission_response\",\"type\":\"unity_native_callback\"}";
        PGEvent blocked = new PGEvent(new EventInfo("CHECK_PERMISSION_LOCATION", "complex", target),
                "{\"isSuccess\":true,\"result\":\"Assam\"}", new EventInfo("na", "na"));
        router.route(RuntimeEnvironment.getApplication(), layer, blocked);
        PGEvent answer = layer.answers.get(0);
        assertEquals("checkPermission_response", answer.getEventData().getName());
        JSONObject payload = new JSONObject(answer.getPayloadInfo());
        assertFalse(payload.getBoolean("isSuccess"));
        assertEquals("LOCATION_BLOCKED_STATE", payload.getString("errorCode"));

        PGEvent allowed = new PGEvent(new EventInfo("CHECK_PERMISSION_LOCATION", "complex", target),
                "{\"isSuccess\":true,\"result\":\"Karnataka\"}", new EventInfo("na", "na"));
        router.route(RuntimeEnvironment.getApplication(), layer, allowed);
        assertEquals("Karnataka", new JSONObject(layer.answers.get(1).getPayloadInfo()).getString("result"));
    }
}
