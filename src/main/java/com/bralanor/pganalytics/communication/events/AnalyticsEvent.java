/*
 * Wraps a Gson-parsed AnalyticsRequestEvent in a PGEvent subclass. parse reads the incoming
 * event's payloadInfo string through AnalyticsRequestPayload and returns null when that yields
 * nothing; otherwise it calls clone with the source event on the new event before returning it.
 */
package com.bralanor.pganalytics.communication.events;

import com.bralanor.pganalytics.communication.parsedclass.AnalyticsRequestEvent;
import com.bralanor.pgeventbus.event.PGEvent;

public final class AnalyticsEvent extends PGEvent {
    public final AnalyticsRequestEvent parsedPayload;

    public final AnalyticsRequestEvent getParsedPayload() {
        return this.parsedPayload;
    }

    public AnalyticsEvent(AnalyticsRequestEvent analyticsRequestEvent) {
        this.parsedPayload = analyticsRequestEvent;
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion () {
        }

        public final AnalyticsEvent parse(PGEvent event) {
            // Malformed JSON makes Gson throw here, and this method does not catch it.
            AnalyticsRequestEvent data = AnalyticsRequestPayload.Companion.parsePayload(event.getPayloadInfo());
            if (data == null) {
                return null;
            }
            AnalyticsEvent analyticsEvent = new AnalyticsEvent(data);
            analyticsEvent.clone(event);
            return analyticsEvent;
        }
    }
}
