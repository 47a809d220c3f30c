package com.bralanor.pgnetwork.communication.events;

import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgnetwork.utils.NetworkLogger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import kotlin.jvm.internal.Intrinsics;

/**
 * ApiCallEvent carries an ApiCallPayload parsed from a PGEvent.
 */
public final class ApiCallEvent extends PGEvent {
    public final ApiCallPayload apiCallPayload;
    public static final String TAG = "ApiCallEvent";
    public static final Companion Companion = new Companion();

    /**
     * parse JSON event data into ApiCall event object;
     * this JSON object corresponds to ApiCallPayload.
     * Returns null when parsing fails or the payload is null.
     */
    public static final class Companion {
        public Companion() {
        }

        /**
         * Never throws for bad input: any exception from parsing is logged and turned into null,
         * so callers must check the result.
         */
        public final ApiCallEvent parse(PGEvent event) {
            Intrinsics.checkNotNullParameter(event, "event");
            try {
                Gson gson = new Gson();
                String payloadInfo = event.getPayloadInfo();
                // The anonymous TypeToken subclass yields the payload Type; for this non-generic
                // class it equals ApiCallPayload.class.
                Type type = new TypeToken<ApiCallPayload>() {
                }.getType();
                ApiCallPayload apiCallPayload = gson.fromJson(payloadInfo, type);
                // Gson returns null for a null or empty payload string, which ends up here as a
                // null result rather than an event.
                if (apiCallPayload != null) {
                    ApiCallEvent apiCallEvent = new ApiCallEvent(apiCallPayload);
                    apiCallEvent.clone(event);
                    return apiCallEvent;
                }
                return null;
            } catch (Exception e) {
                NetworkLogger.INSTANCE.logDebug(TAG, "Parsing error: " + e);
                e.printStackTrace();
                return null;
            }
        }
    }

    public ApiCallEvent(ApiCallPayload apiCallPayload) {
        Intrinsics.checkNotNullParameter(apiCallPayload, "apiCallPayload");
        this.apiCallPayload = apiCallPayload;
    }

    public final ApiCallPayload getApiCallPayload() {
        return this.apiCallPayload;
    }

    // Kotlin callers call parse on the class itself.
    public static ApiCallEvent parse(PGEvent event) {
        return Companion.parse(event);
    }
}
