package com.bralanor.pgeventbus;

import com.bralanor.pgeventbus.event.EventInfo;
import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgeventbus.interfaces.PGModuleInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

/** Test module standing for a caller (Unity/RN layer): collects the responses addressed to its type. */
public class CallbackCollector implements PGModuleInterface {
    public final String type;
    public final List<PGEvent> received = new CopyOnWriteArrayList<>();

    public CallbackCollector(String type, PGEventBus bus) {
        this.type = type;
        bus.register(this);
    }

    @Override public String getType() { return type; }
    @Override public PGEvent convert(PGEvent pgEvent) { return pgEvent; }
    @Override public PGEvent processSyncRequest(PGEvent pgEvent) { return null; }

    @Subscribe
    public void onEvent(PGEvent event) {
        if (type.equals(event.getEventInfo().getType())) received.add(event);
    }

    public EventInfo callback(String name) { return new EventInfo(name, type); }

    /** Waits (running the main looper) until n responses arrived; returns the n-th payload as JSON. */
    public JSONObject await(int n, long timeoutMs) throws Exception {
        return await(null, n, timeoutMs);
    }

    /** The same, counting only the responses with the given event name (null: all). */
    public JSONObject await(String name, int n, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        List<PGEvent> named;
        while ((named = named(name)).size() < n && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        if (named.size() < n) throw new AssertionError("no response " + n + " for " + type);
        return new JSONObject(named.get(n - 1).getPayload());
    }

    public List<PGEvent> named(String name) {
        List<PGEvent> list = new java.util.ArrayList<>();
        for (PGEvent e : received) if (name == null || name.equals(e.getEventInfo().getName())) list.add(e);
        return list;
    }
}
