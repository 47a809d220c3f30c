/*
 * Turns a generic PGEvent whose payload string holds a socket request without a message into a
 * typed event carrying the decoded SocketWithoutMessageRequest. Companion.parse gets the source
 * event's payload info and decodes it through DisconnectWebSocketPayload. When a request comes
 * back, parse wraps it in a new event and calls clone with the source event; otherwise it returns
 * null. Coverage probe arrays are fetched once per class and cached statically.
 */
package com.bralanor.pgwebsocket.communication.events;

import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgwebsocket.communication.events.parser.SocketWithoutMessageRequest;

import kotlin.jvm.internal.Intrinsics;

import org.jacoco.agent.rt.internal_4742761.Offline;

public final class DisconnectWebSocketEvent extends PGEvent {
   public static transient boolean[] $jacocoData;
   /**
    * Final and never null after construction, because the constructor checks the argument before
    * storing it.
    */
   public final SocketWithoutMessageRequest parsedPayload;
   public static final DisconnectWebSocketEvent.Companion Companion;

   public final SocketWithoutMessageRequest getParsedPayload() {
      boolean[] probes = $jacocoInit();
      probes[0] = true;
      return this.parsedPayload;
   }

   public DisconnectWebSocketEvent(SocketWithoutMessageRequest parsedPayload) {
      super(null, null, null, 7, null);
      boolean[] probes = $jacocoInit();
      Intrinsics.checkNotNullParameter(parsedPayload, "parsedPayload");
      probes[1] = true;
      this.parsedPayload = parsedPayload;
      probes[2] = true;
   }

   static {
      boolean[] probes = $jacocoInit();
      // Set up once at class initialisation; parse is only reachable through this shared instance.
      Companion = new DisconnectWebSocketEvent.Companion(null);
      probes[3] = true;
   }

   /**
    * Fetches this class's four-entry probe array on the first call and returns the cached array
    * after that.
    */
   public static final boolean[] $jacocoInit() {
      boolean[] probes = $jacocoData;
      if (probes == null) {
         probes = Offline.getProbes(8304469494551067162L, "com/games24x7/pgwebsocket/communication/events/DisconnectWebSocketEvent", 4);
         $jacocoData = probes;
      }

      return probes;
   }

   public static final class Companion {
      public static transient boolean[] $jacocoData;

      /**
       * The source event must not be null. Its payload info is decoded first, and a null result
       * ends the call with null rather than a half-built event. Gson parse errors propagate as
       * exceptions.
       */
      public final DisconnectWebSocketEvent parse(PGEvent event) {
         boolean[] probes = DisconnectWebSocketEvent.Companion.$jacocoInit();
         Intrinsics.checkNotNullParameter(event, "event");
         probes[0] = true;
         SocketWithoutMessageRequest parsedPayload = DisconnectWebSocketPayload.Companion.parsePayload(event.getPayloadInfo());
         if (parsedPayload != null) {
            probes[1] = true;
            DisconnectWebSocketEvent parsedEvent = new DisconnectWebSocketEvent(parsedPayload);
            probes[2] = true;
            // Called after parsedPayload is assigned, so the new event already holds the decoded
            // request when it receives the source event.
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

      public Companion(kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) {
         this();
         boolean[] probes = $jacocoInit();
         probes[6] = true;
      }

      public static final boolean[] $jacocoInit() {
         boolean[] probes = $jacocoData;
         if (probes == null) {
            // Seven probes cover indices 0 to 6, which are set in parse and in both constructors.
            probes = Offline.getProbes(342241856343746643L, "com/bralanor/pgwebsocket/communication/events/DisconnectWebSocketEvent$Companion", 7);
            $jacocoData = probes;
         }

         return probes;
      }
   }
}
