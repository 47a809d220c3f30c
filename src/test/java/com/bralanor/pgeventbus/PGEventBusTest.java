package com.bralanor.pgeventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.bralanor.pgeventbus.event.EventInfo;
import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgeventbus.interfaces.PGModuleInterface;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PGEventBusTest {

    /** Typed event a module hands to greenrobot EventBus. */
    public static class EchoEvent {
        final PGEvent source;
        EchoEvent(PGEvent source) { this.source = source; }
    }

    public static class EchoModule implements PGModuleInterface {
        final List<EchoEvent> received = new ArrayList<>();
        @Override public String getType() { return "echo"; }
        @Override public PGEvent convert(PGEvent pgEvent) {
            return new PGEvent(new EventInfo("typed", "echo"), pgEvent.getPayload(), pgEvent.getCallbackInfo());
        }
        @Override public PGEvent processSyncRequest(PGEvent pgEvent) {
            return new PGEvent(pgEvent.getCallbackInfo(), "sync:" + pgEvent.getPayload()).convertToResponse();
        }
        @Subscribe public void onEvent(PGEvent event) {
            if ("echo".equals(event.getEventInfo().getType())) received.add(new EchoEvent(event));
        }
    }

    private final PGEventBus bus = new PGEventBus();

    @After
    public void tearDown() {
        bus.unregisterAllModules();
    }

    @Test
    public void routesByTypeAndAnswersSync() throws Exception {
        EchoModule module = new EchoModule();
        bus.register(module);
        // a second bus instance shares the static routing map
        new PGEventBus().postEvent(new PGEvent(new EventInfo("ping", "echo"), "{\"a\":1}", new EventInfo("cb", "caller")));
        assertEquals(1, module.received.size());
        PGEvent typed = module.received.get(0).source;
        assertEquals("typed", typed.getEventInfo().getName());
        assertEquals("{\"a\":1}", typed.getPayload());

        PGEvent answer = bus.postEventSync(new PGEvent(new EventInfo("ask", "echo"), "q", new EventInfo("cb", "caller")));
        assertEquals("sync:q", answer.getPayload());

        // no module for the type: the event passes unconverted, sync answer is null
        assertNull(bus.postEventSync(new PGEvent(new EventInfo("ask", "nobody"), "q")));
        bus.unregister(module);
        assertNull(bus.postEventSync(new PGEvent(new EventInfo("ask", "echo"))));
    }

    @Test
    public void defaultsAndResponseSwap() {
        EventInfo info = new EventInfo("n");
        assertEquals("", info.getType());
        assertEquals("", new EventInfo("n", "t").getRequestId());
        EventInfo cb = new EventInfo("cb", "caller", "meta");
        PGEvent ev = new PGEvent(new EventInfo("req", "mod"), "p", cb);
        assertSame(ev, ev.convertToResponse());
        assertSame(cb, ev.getEventInfo());
        assertEquals("req", ev.getCallbackInfo().getName());
        assertNull(new PGEvent(info).getCallbackInfo());
    }
}
