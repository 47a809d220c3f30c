package com.bralanor.dynamicrc;

import com.bralanor.dynamicrc.unitymodule.comm.interfaces.IUnityCallback;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

/** Plays Unity's side of KrakenUnityBridge.setUnityCallback: keeps every message the bridge sends to Unity. */
public class UnityRecorder implements IUnityCallback {
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();

    @Override
    public void onExecute(int type, int status, String payload) {
        try {
            received.add(new JSONObject(payload));
        } catch (Exception e) {
            throw new IllegalStateException(payload, e);
        }
    }

    /** Next message to Unity named {@code name} (others are skipped), running the main looper meanwhile. */
    public JSONObject next(String name, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper();
            JSONObject message = received.poll(100, TimeUnit.MILLISECONDS);
            if (message != null && name.equals(message.optJSONObject("eventInfo").optString("name"))) {
                return message;
            }
        }
        return null;
    }

    /** The "result" of a reply's payload, parsed (Unity's replies carry it as a JSON string). */
    public static JSONObject result(JSONObject message) throws Exception {
        JSONObject payload = new JSONObject(message.getString("payload"));
        Object result = payload.get("result");
        return result instanceof JSONObject ? (JSONObject) result : new JSONObject((String) result);
    }

    public static String info(String name, String type) {
        return "{\"name\":\"" + name + "\",\"type\":\"" + type + "\"}";
    }
}
