/*
 * Carries a configuration JSON object as a PGEvent. parse builds an org.json JSONObject from the
 * source event's payloadInfo and calls clone with the source event on the result. Any exception,
 * such as text that is not a JSON object, is printed and turned into null.
 */
package com.bralanor.pganalytics.communication.events;

import com.bralanor.pgeventbus.event.PGEvent;

import org.json.JSONObject;

public final class SetAnalyticsConfigEvent extends PGEvent {
    public static final Companion Companion = new Companion();
    public final JSONObject configJsonObject;

    public final JSONObject getConfigJsonObject() {
        return this.configJsonObject;
    }

    public SetAnalyticsConfigEvent(JSONObject configJsonObject) {
        this.configJsonObject = configJsonObject;
    }

    public static final class Companion {
        public Companion () {
        }

        public final SetAnalyticsConfigEvent parse(PGEvent event) {
            try {
                SetAnalyticsConfigEvent resultEvent = new SetAnalyticsConfigEvent(new JSONObject(event.getPayloadInfo()));
                resultEvent.clone(event);
                return resultEvent;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
