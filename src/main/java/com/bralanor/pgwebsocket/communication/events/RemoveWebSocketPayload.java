/*
 * Decodes a JSON string into a SocketWithoutMessageRequest using Gson. The outer class's static
 * parsePayload only forwards to the Companion instance created in its static initializer. The
 * Companion builds a new Gson and a TypeToken-derived Type on every call, then lets Gson fill the
 * request from the string. Each class, including the anonymous token subclass, loads its JaCoCo
 * probe array lazily and keeps it in a static field.
 */
package com.bralanor.pgwebsocket.communication.events;

import com.bralanor.pgwebsocket.communication.events.parser.SocketWithoutMessageRequest;

import kotlin.jvm.internal.Intrinsics;

import org.jacoco.agent.rt.internal_4742761.Offline;

import java.lang.reflect.Type;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

public final class RemoveWebSocketPayload {
   public static transient boolean[] $jacocoData;
   public static final RemoveWebSocketPayload.Companion Companion;

   static {
      boolean[] probes = $jacocoInit();
      // Initialised with the class, so the static parsePayload can delegate immediately.
      Companion = new RemoveWebSocketPayload.Companion(null);
      probes[1] = true;
   }

   public RemoveWebSocketPayload() {
      boolean[] probes = $jacocoInit();
      probes[0] = true;
   }

   /**
    * A static bridge for Java callers that returns the Companion's result as is, null included.
    */
   public static final SocketWithoutMessageRequest parsePayload(String strData) {
      boolean[] probes = $jacocoInit();
      SocketWithoutMessageRequest request = Companion.parsePayload(strData);
      probes[2] = true;
      return request;
   }

   public static final boolean[] $jacocoInit() {
      boolean[] probes = $jacocoData;
      if (probes == null) {
         probes = Offline.getProbes(-405450889782613225L, "com/games24x7/pgwebsocket/communication/events/RemoveWebSocketPayload", 3);
         $jacocoData = probes;
      }

      return probes;
   }

   public static final class Companion {
      public static transient boolean[] $jacocoData;

      /**
       * A null string fails the parameter check before any parsing. Empty input makes Gson return
       * null, and RemoveWebSocketEvent's parse reports that as a null event. Malformed JSON throws
       * from fromJson instead. Gson's reflective mapping ignores extra JSON fields and leaves
       * missing ones at their defaults.
       */
      public final SocketWithoutMessageRequest parsePayload(String strData) {
         boolean[] probes = $jacocoInit();
         Intrinsics.checkNotNullParameter(strData, "strData");
         probes[0] = true;
         // Creating the parser inside the call means no Gson instance is shared between callers or
         // threads.
         Gson jsonParser = new Gson();
         probes[1] = true;
         // The anonymous subclass captures the generic request type for deserialization.
         Type requestType = (new TypeToken<SocketWithoutMessageRequest>() {
            public static transient boolean[] $jacocoData;

            {
               boolean[] typeProbes = $jacocoInit();
               typeProbes[0] = true;
               typeProbes[1] = true;
            }

            // Probe array for the anonymous token class; its two entries are set by the instance
            // initializer when the token is built.
            public static final boolean[] $jacocoInit() {
               boolean[] typeProbes = $jacocoData;
               if (typeProbes == null) {
                  typeProbes = Offline.getProbes(-5817015379391736384L, "com/bralanor/pgwebsocket/communication/events/RemoveWebSocketPayload$Companion$parsePayload$1", 2);
                  $jacocoData = typeProbes;
               }

               return typeProbes;
            }
         }).getType();
         probes[2] = true;
         // The result is a SocketWithoutMessageRequest, the class that the type object from
         // the previous step also names.
         SocketWithoutMessageRequest request = jsonParser.fromJson(strData, requestType);
         probes[3] = true;
         return request;
      }

      public Companion() {
         boolean[] probes = $jacocoInit();
         probes[4] = true;
      }

      public Companion(kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) {
         this();
         boolean[] probes = $jacocoInit();
         probes[5] = true;
      }

      /**
       * Holds the Companion's six-entry probe array after the first Offline lookup, covering
       * indices 0 to 5.
       */
      public static final boolean[] $jacocoInit() {
         boolean[] probes = $jacocoData;
         if (probes == null) {
            probes = Offline.getProbes(5511631226857209767L, "com/bralanor/pgwebsocket/communication/events/RemoveWebSocketPayload$Companion", 6);
            $jacocoData = probes;
         }

         return probes;
      }
   }
}
