/*
 * Decodes a JSON string into a CreateSocketRequest with Gson. The outer class's static
 * parsePayload only forwards to the Companion instance created in the static initializer, so both
 * entry points give the same result. On every call the Companion builds a new Gson parser and a
 * Type taken from an anonymous TypeToken subclass. Gson then maps the string's fields onto the
 * request class. Each class, including the anonymous subclass, loads its JaCoCo probe array lazily
 * and caches it in a static field.
 */
package com.bralanor.pgwebsocket.communication.events;

import com.bralanor.pgwebsocket.communication.events.parser.CreateSocketRequest;

import kotlin.jvm.internal.Intrinsics;

import org.jacoco.agent.rt.internal_4742761.Offline;

import java.lang.reflect.Type;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

public final class ConnectWebSocketPayload {
   public static transient boolean[] $jacocoData;
   public static final ConnectWebSocketPayload.Companion Companion;

   static {
      boolean[] probes = $jacocoInit();
      // Created during class initialisation, so the static parsePayload below can delegate without
      // a null check.
      Companion = new ConnectWebSocketPayload.Companion(null);
      probes[1] = true;
   }

   public ConnectWebSocketPayload() {
      boolean[] probes = $jacocoInit();
      probes[0] = true;
   }

   /**
    * A static entry point that lets Java callers skip the Companion. It passes back whatever the
    * Companion returns, including null.
    */
   public static final CreateSocketRequest parsePayload(String strData) {
      boolean[] probes = $jacocoInit();
      CreateSocketRequest request = Companion.parsePayload(strData);
      probes[2] = true;
      return request;
   }

   public static final boolean[] $jacocoInit() {
      boolean[] probes = $jacocoData;
      if (probes == null) {
         probes = Offline.getProbes(4172004644491935939L, "com/games24x7/pgwebsocket/communication/events/ConnectWebSocketPayload", 3);
         $jacocoData = probes;
      }

      return probes;
   }

   public static final class Companion {
      public static transient boolean[] $jacocoData;

      /**
       * Rejects a null string before parsing. For empty input Gson returns null, which
       * ConnectWebSocketEvent's parse turns into a null event. Malformed JSON makes fromJson throw
       * instead. With Gson's default reflection, JSON fields that CreateSocketRequest lacks are
       * ignored, and absent fields keep their default values.
       */
      public final CreateSocketRequest parsePayload(String strData) {
         boolean[] probes = $jacocoInit();
         Intrinsics.checkNotNullParameter(strData, "strData");
         probes[0] = true;
         // A fresh parser on each call means no Gson state is shared between calls or threads, at
         // the cost of building one each time.
         Gson jsonParser = new Gson();
         probes[1] = true;
         // The anonymous subclass captures the generic request type for deserialization.
         Type requestType = (new TypeToken<CreateSocketRequest>() {
            public static transient boolean[] $jacocoData;

            {
               boolean[] typeProbes = $jacocoInit();
               typeProbes[0] = true;
               typeProbes[1] = true;
            }

            // Probe array for the anonymous token class, with two entries; the instance
            // initializer above sets both when the token is created.
            public static final boolean[] $jacocoInit() {
               boolean[] typeProbes = $jacocoData;
               if (typeProbes == null) {
                  typeProbes = Offline.getProbes(-3659189878925530393L, "com/bralanor/pgwebsocket/communication/events/ConnectWebSocketPayload$Companion$parsePayload$1", 2);
                  $jacocoData = typeProbes;
               }

               return typeProbes;
            }
         }).getType();
         probes[2] = true;
         // The result is a CreateSocketRequest, the class that the type object from the
         // previous step also names.
         CreateSocketRequest request = jsonParser.fromJson(strData, requestType);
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
       * Caches the Companion's six-entry probe array after the first Offline lookup; indices 0 to
       * 5 are set by its methods and constructors.
       */
      public static final boolean[] $jacocoInit() {
         boolean[] probes = $jacocoData;
         if (probes == null) {
            probes = Offline.getProbes(-1726737283391928924L, "com/bralanor/pgwebsocket/communication/events/ConnectWebSocketPayload$Companion", 6);
            $jacocoData = probes;
         }

         return probes;
      }
   }
}
