package com.bralanor.coregame.common.utility;

import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgeventbus.interfaces.PGModuleInterface;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

/** Test module registered on the program's PGEventBus in place of a module type: records what reaches it. */
public class BusRecorderModule implements PGModuleInterface {
    private final String type;
    private final BlockingQueue<PGEvent> received = new LinkedBlockingQueue<>();

    public BusRecorderModule(String type) {
        this.type = type;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public PGEvent convert(PGEvent pgEvent) {
        return pgEvent;
    }

    @Override
    public PGEvent processSyncRequest(PGEvent pgEvent) {
        return null;
    }

    @Subscribe
    public void onEvent(PGEvent event) {
        if (type.equals(event.getEventData().getType())) {
            received.add(event);
        }
    }

    public PGEvent next(long seconds) throws InterruptedException {
        return received.poll(seconds, TimeUnit.SECONDS);
    }

    /** Waits for an event while letting the main looper run (answers that arrive through it). */
    public PGEvent nextWhileIdling(int tenthsOfSecond) throws InterruptedException {
        for (int i = 0; i < tenthsOfSecond; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            PGEvent event = received.poll(100, TimeUnit.MILLISECONDS);
            if (event != null) {
                return event;
            }
        }
        return null;
    }
}
