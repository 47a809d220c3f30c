/*
 * Deserialises a JSON string into an AnalyticsRequestEvent with Gson; the static method delegates
 * to the Companion method, so both give the same result.
 */
package com.bralanor.pganalytics.communication.events;

import com.bralanor.pganalytics.communication.parsedclass.AnalyticsRequestEvent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class AnalyticsRequestPayload {

    public static final Companion Companion = new Companion();

    public static final AnalyticsRequestEvent parsePayload(String strData) {
        return Companion.parsePayload(strData);
    }

    public static final class Companion {
        public Companion () {
        }

        public final AnalyticsRequestEvent parsePayload(String strData) {
            // A new Gson is built on each call, so no parser state carries over between payloads.
            Gson gson=new Gson();
            return gson.fromJson(strData, new TypeToken<AnalyticsRequestEvent>(){}.getType());

        }
    }
}
