/*
 * Adapts analytics traffic on the PG event bus to a PGDBHandler. The constructor registers the
 * instance with the bus, creates the handler from the configuration and stores the debug flag in a
 * static field. convert turns a generic PGEvent into a SetAnalyticsConfigEvent or an
 * AnalyticsEvent, and the two @Subscribe methods take those types and pass their contents to
 * configure or handleEvent on mManager. isDebugEnabled and commonHeaderMap are static, so every
 * instance and the Companion accessors share one value, and each construction overwrites the flag.
 */
package com.bralanor.pganalytics.communication;

import android.content.Context;

import com.bralanor.pganalytics.PGDBHandler;
import com.bralanor.pganalytics.communication.events.AnalyticsEvent;
import com.bralanor.pganalytics.communication.events.SetAnalyticsConfigEvent;
import com.bralanor.pganalytics.communication.parsedclass.AnalyticsRequestEvent;
import com.bralanor.pganalytics.utils.AnalyticsLogger;
import com.bralanor.pganalytics.utils.PGAnalyticsConfiguration;
import com.bralanor.pgeventbus.PGEventBus;
import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgeventbus.interfaces.PGModuleInterface;

import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

import org.greenrobot.eventbus.Subscribe;

public final class PGAnalyticsEventHandler implements PGModuleInterface {
    public final PGEventBus pgEventBus;
    public final String TAG = "PGAnalyticsHandler";
    public PGDBHandler mManager;
    public static boolean isDebugEnabled;

    public static final Companion Companion = new Companion();
    /**
     * Either setter replaces the whole map rather than merging into it, so anyone still holding
     * the previous map sees none of the later changes.
     */
    public static HashMap<String, String> commonHeaderMap = new HashMap();

    // The form its Kotlin callers use: PGAnalyticsEventHandler.setCommonHeaderMap(map).
    public static void setCommonHeaderMap(HashMap<String, String> hashMap) {
        commonHeaderMap = hashMap;
    }

    @Override // com.bralanor.pgeventbus.interfaces.PGModuleInterface
    public String getType() {
        return "analytics";
    }

    public PGAnalyticsEventHandler(Context context, PGAnalyticsConfiguration configuration, PGEventBus pgEventBus, boolean isDebugEnabled) {
        this.pgEventBus = pgEventBus;
        pgEventBus.register(this);
        this.mManager = new PGDBHandler(context, configuration);
		PGAnalyticsEventHandler.isDebugEnabled = isDebugEnabled;
    }

    @Override // com.bralanor.pgeventbus.interfaces.PGModuleInterface
    public PGEvent processSyncRequest(PGEvent pgEvent) {
        // This module answers no synchronous request and always returns null.
        return null;
    }

    @Override // com.bralanor.pgeventbus.interfaces.PGModuleInterface
    public PGEvent convert(PGEvent pgEvent) {
        try {
            // Configuration events carry a raw JSON payload; everything else is an analytics event
            if ("SET_CONFIG".equals(pgEvent.getEventData().getName())) {
                return SetAnalyticsConfigEvent.Companion.parse(pgEvent);
            }
            return AnalyticsEvent.Companion.parse(pgEvent);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Applies a configuration directly, the same way onSetConfigEvent does for a configuration
     * that arrives over the bus.
     */
    public final void setConfig(JSONObject configJson){
        AnalyticsLogger.INSTANCE.logDebug(TAG,"setConfig " + configJson);
        this.mManager.configure(configJson);

    }

    @Subscribe
    public final void onSetConfigEvent(SetAnalyticsConfigEvent event){
        // A fresh Gson serialises the whole event only to build this debug message.
        AnalyticsLogger.INSTANCE.logDebug(TAG,"onSetConfigEvent " + new Gson().toJson(event));
        this.mManager.configure(event.getConfigJsonObject());
    }

    @Subscribe
    public final void receiveRequestEvent(AnalyticsEvent analyticsEvent) {
        try {
            // This is logged at error level, and reading getActiveProduct() here means a null
            // payload throws before handleEvent and lands in the catch below.
            AnalyticsLogger.INSTANCE.logError(TAG, "receiveRequestEvent :: Analytics Event is :: " + analyticsEvent.getParsedPayload().getActiveProduct());
            AnalyticsRequestEvent analyticsParsedData = analyticsEvent.getParsedPayload();
            this.mManager.handleEvent(analyticsParsedData);
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsLogger.INSTANCE.logError(TAG, e.toString());
        }
        
    }

    public static final class Companion {
        public Companion () {
        }

        public final boolean isDebugEnabled() {
            return isDebugEnabled;
        }

        public final void setDebugEnabled(boolean debugEnabled) {
            isDebugEnabled = debugEnabled;
        }

        public final HashMap<String, String> getCommonHeaderMap() {
            return PGAnalyticsEventHandler.commonHeaderMap;
        }

        public final void setCommonHeaderMap(HashMap<String, String> hashMap) {
            PGAnalyticsEventHandler.commonHeaderMap = hashMap;
        }
    }
}
