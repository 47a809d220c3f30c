package com.bralanor.pgwebsocket.communication.events;

import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgwebsocket.communication.events.parser.SocketWithoutMessageRequest;

import app.support.k_2;

import dt.e_2;

/**
 * Event carrying the SocketWithoutMessageRequest parsed from a PGEvent's payload string. It uses
 * the same request type as DisconnectWebSocketEvent.
 */
public final class RemoveWebSocketEvent extends PGEvent {
   public static transient boolean[] $jacocoData;
   public final SocketWithoutMessageRequest parsedPayload;
   public static final RemoveWebSocketEvent.Companion Companion;

   public final SocketWithoutMessageRequest getParsedPayload() {
      boolean[] probes = $jacocoInit();
      probes[0] = true;
      return this.parsedPayload;
   }

   public RemoveWebSocketEvent(SocketWithoutMessageRequest parsedPayload) {
      super(null, null, null, 7, null);
      boolean[] probes = $jacocoInit();
      k_2.f(parsedPayload, "parsedPayload");
      probes[1] = true;
      this.parsedPayload = parsedPayload;
      probes[2] = true;
   }

   static {
      boolean[] probes = $jacocoInit();
      // Runs during class initialization, so Companion is set before any static use of it.
      Companion = new RemoveWebSocketEvent.Companion((cr.e_2)null);
      probes[3] = true;
   }

   public static final boolean[] $jacocoInit() {
      boolean[] probes = $jacocoData;
      if (probes == null) {
         // The array holds probe indices 0 to 3. It is created on the first call and cached in
         // $jacocoData after that.
         probes = e_2.a(4, "com/games24x7/pgwebsocket/communication/events/RemoveWebSocketEvent", 6220078808200375516L);
         $jacocoData = probes;
      }

      return probes;
   }

   public static final class Companion {
      public static transient boolean[] $jacocoData;

      public final RemoveWebSocketEvent parse(PGEvent event) {
         boolean[] probes = RemoveWebSocketEvent.Companion.$jacocoInit();
         k_2.f(event, "event");
         probes[0] = true;
         SocketWithoutMessageRequest parsedPayload = RemoveWebSocketPayload.Companion.parsePayload(event.getPayloadInfo());
         // A null parse result gives a null event instead of an event without a payload, so
         // callers must check what parse returns.
         if (parsedPayload != null) {
            probes[1] = true;
            RemoveWebSocketEvent parsedEvent = new RemoveWebSocketEvent(parsedPayload);
            probes[2] = true;
            // clone runs on the new event only after its payload field is set, with the source
            // event as the argument.
            parsedEvent.clone(event);
            probes[3] = true;
            return parsedEvent;
         } else {
            probes[4] = true;
            return null;
         }
      }

      public Companion() {
         boolean[] probes = $jacocoInit();
         probes[5] = true;
      }

      public Companion(cr.e_2 constructorMarker) {
         // The marker argument is ignored, and construction goes through the no-argument form.
         this();
         boolean[] probes = $jacocoInit();
         probes[6] = true;
      }

      public static final boolean[] $jacocoInit() {
         boolean[] probes = $jacocoData;
         if (probes == null) {
            // Sized for indices 0 to 6, which span parse and both constructors.
            probes = e_2.a(7, "com/bralanor/pgwebsocket/communication/events/RemoveWebSocketEvent$Companion", 8721078987793679283L);
            $jacocoData = probes;
         }

         return probes;
      }
   }
}
