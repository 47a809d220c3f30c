/*
 * Turns a generic PGEvent whose payload string holds a socket-creation request into a typed event
 * that carries the decoded CreateSocketRequest. Companion.parse reads the source event's payload
 * info and hands it to ConnectWebSocketPayload for JSON decoding. When decoding yields a request,
 * parse builds this event and calls clone with the source event. Each class fetches its JaCoCo
 * coverage probe array once and caches it in a static field, and every method marks its probes as
 * it runs.
 */
package com.bralanor.pgwebsocket.communication.events;

import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgwebsocket.communication.events.parser.CreateSocketRequest;

import kotlin.jvm.internal.Intrinsics;

import org.jacoco.agent.rt.internal_4742761.Offline;

public final class ConnectWebSocketEvent extends PGEvent {
   public static transient boolean[] $jacocoData;
   /**
    * Not null once construction finishes, because the constructor rejects a null argument before
    * assigning it, and the field is final.
    */
   public final CreateSocketRequest parsedPayload;
   public static final ConnectWebSocketEvent.Companion Companion;

   public final CreateSocketRequest getParsedPayload() {
      boolean[] probes = $jacocoInit();
      probes[0] = true;
      return this.parsedPayload;
   }

   public ConnectWebSocketEvent(CreateSocketRequest parsedPayload) {
      super(null, null, null, 7, null);
      boolean[] probes = $jacocoInit();
      Intrinsics.checkNotNullParameter(parsedPayload, "parsedPayload");
      probes[1] = true;
      this.parsedPayload = parsedPayload;
      probes[2] = true;
   }

   static {
      boolean[] probes = $jacocoInit();
      // Runs once when the class is initialised, so the shared Companion instance exists before
      // any event does; callers reach parse through it.
      Companion = new ConnectWebSocketEvent.Companion(null);
      probes[3] = true;
   }

   /**
    * Loads the probe array on first use, sized 4 for the indices 0 to 3 used in this class, and
    * keeps it so later calls skip the Offline lookup.
    */
   public static final boolean[] $jacocoInit() {
      boolean[] probes = $jacocoData;
      if (probes == null) {
         probes = Offline.getProbes(6804376743607351669L, "com/games24x7/pgwebsocket/communication/events/ConnectWebSocketEvent", 4);
         $jacocoData = probes;
      }

      return probes;
   }

   public static final class Companion {
      public static transient boolean[] $jacocoData;

      /**
       * Returns null instead of an event when the decoded payload is null. A malformed payload
       * string throws from inside the Gson call, so it never reaches the null check. A null event
       * is rejected before decoding starts.
       */
      public final ConnectWebSocketEvent parse(PGEvent event) {
         boolean[] probes = ConnectWebSocketEvent.Companion.$jacocoInit();
         Intrinsics.checkNotNullParameter(event, "event");
         probes[0] = true;
         CreateSocketRequest parsedPayload = ConnectWebSocketPayload.Companion.parsePayload(event.getPayloadInfo());
         if (parsedPayload != null) {
            probes[1] = true;
            ConnectWebSocketEvent parsedEvent = new ConnectWebSocketEvent(parsedPayload);
            probes[2] = true;
            // Runs only after the constructor has assigned parsedPayload, so the object that
            // receives the source event already holds the decoded request.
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
            probes = Offline.getProbes(4871440900930193559L, "com/bralanor/pgwebsocket/communication/events/ConnectWebSocketEvent$Companion", 7);
            $jacocoData = probes;
         }

         return probes;
      }
   }
}
