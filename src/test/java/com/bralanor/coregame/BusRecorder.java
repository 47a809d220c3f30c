package com.bralanor.coregame;

import com.bralanor.pgeventbus.PGEventBus;
import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgeventbus.interfaces.PGModuleInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/** Test-only: records the PGEvents the program posts (the analytics module is taken off the bus so nothing is sent). */
public class BusRecorder {
    public final List<PGEvent> events = new CopyOnWriteArrayList<>();

    public static BusRecorder start() {
        PGEventBus bus = KrakenApplication.Companion.getEventBus();
        PGModuleInterface analytics = bus.getModuleMap$pgeventbus_release().get("analytics");
        if (analytics != null) bus.unregister(analytics);
        BusRecorder recorder = new BusRecorder();
        EventBus.getDefault().register(recorder);
        return recorder;
    }

    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(PGEvent event) {
        events.add(event);
    }

    /** Events of this type whose name or payload contains the text (waits up to 2 s for background posts). */
    public List<PGEvent> find(String type, String text) throws InterruptedException {
        List<PGEvent> found = new ArrayList<>();
        for (int i = 0; i < 40 && found.isEmpty(); i++) {
            for (PGEvent e : events) {
                if (type.equals(e.getEventData().getType())
                        && (text.equals(e.getEventData().getName()) || String.valueOf(e.getPayloadInfo()).contains(text))) {
                    found.add(e);
                }
            }
            if (found.isEmpty()) Thread.sleep(50);
        }
        return found;
    }
}
