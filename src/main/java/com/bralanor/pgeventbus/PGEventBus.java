/*
 * Routes events between modules through greenrobot's default EventBus. A static table maps each
 * module type string to its registered module, and every PGEventBus instance shares that table.
 * register subscribes a module on EventBus and records it under its getType value, while
 * unregister and unregisterAllModules undo both steps. postEvent finds the module for the event's
 * eventInfo type, lets it convert the event and posts the result on EventBus. postEventSync
 * converts the same way but hands the result straight to that module's processSyncRequest and
 * returns the reply. An event whose type has no mapped module passes through unconverted, so a
 * module must be registered before its conversion takes effect.
 */
package com.bralanor.pgeventbus;

import android.util.Log;

import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgeventbus.interfaces.PGModuleInterface;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;


import org.jacoco.agent.rt.internal_4742761.Offline;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;

import org.greenrobot.eventbus.EventBus;

public final class PGEventBus {

    public static transient boolean[] $jacocoData;

    /**
     * Companion has no members beyond its constructors, so all shared state lives in the static
     * fields of the outer class.
     */
    public static final Companion Companion;
    public static final String TAG;
    /**
     * Static, so each PGEventBus instance reads and writes the same table; keys are
     * PGModuleInterface.getType values and values are the modules passed to register.
     */
    public static final HashMap<String, PGModuleInterface> map;

    /**
     * Fetches the coverage probe array once and caches it in $jacocoData; each method calls this
     * first and sets entries as it runs, and those flags never feed into any returned value.
     */
    public static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(3970680956801475975L, "com/games24x7/pgeventbus/PGEventBus", 55);
            $jacocoData = probes;
        }
        return probes;
    }

    static {
        boolean[] probes = $jacocoInit();
        Companion = new Companion(null);
        TAG = "PGEventBus";
        probes[53] = true;
        map = new HashMap<>();
        probes[54] = true;
    }

    public PGEventBus() {
        boolean[] probes = $jacocoInit();
        probes[52] = true;
    }

    /**
     * Returns module.convert's result when a module is mapped to the event's type and that result
     * is non-null, otherwise the same event passed in; since the argument is checked non-null, the
     * result is never null. Example: with type "a" mapped and convert returning e2, the result is
     * e2; with type "b" unmapped, the original event comes back.
     */
    public final PGEvent convert$pgeventbus_release(PGEvent pgEvent) {
        boolean[] probes = $jacocoInit();
        Intrinsics.checkNotNullParameter(pgEvent, "pgEvent");
        probes[28] = true;
        // Both containsKey and get use getEventData().getType(), the type in eventInfo, never the
        // one in callbackInfo.
        if (map.containsKey(pgEvent.getEventData().getType())) {
            probes[29] = true;
            Log.d(TAG, "mapping found");
            probes[30] = true;
            PGModuleInterface module = map.get(pgEvent.getEventData().getType());
            if (module == null) {
                probes[31] = true;
                probes[34] = true;
            } else {
                PGEvent converted = module.convert(pgEvent);
                // A null from the module keeps the original event instead of dropping it.
                if (converted == null) {
                    probes[32] = true;
                    probes[34] = true;
                } else {
                    pgEvent = converted;
                    probes[33] = true;
                }
            }
            probes[35] = true;
            return pgEvent;
        }
        Log.d(TAG, "no mapping found");
        probes[36] = true;
        return pgEvent;
    }

    /**
     * Empties the shared table without unsubscribing anything from EventBus; unregisterAllModules
     * calls it only after its loop has unsubscribed each module.
     */
    public final void clearMap$pgeventbus_release() {
        boolean[] probes = $jacocoInit();
        map.clear();
        probes[39] = true;
    }

    /**
     * Runs only when the collector finalizes this instance, so when this bus is passed to
     * EventBus.getDefault().unregister cannot be predicted.
     */
    @Override
    public final void finalize() {
        boolean[] probes = $jacocoInit();
        Log.d(TAG, "finalize");
        probes[50] = true;
        EventBus.getDefault().unregister(this);
        probes[51] = true;
    }

    /**
     * Returns the live static map, not a copy, so a caller's put or remove changes what convert
     * and postEventSync find.
     */
    public final HashMap<String, PGModuleInterface> getModuleMap$pgeventbus_release() {
        boolean[] probes = $jacocoInit();
        HashMap<String, PGModuleInterface> hashMap = map;
        probes[37] = true;
        return hashMap;
    }

    public final int getModuleMapSize$pgeventbus_release() {
        boolean[] probes = $jacocoInit();
        int size = map.size();
        probes[38] = true;
        return size;
    }

    /**
     * The converted event, not the original, is the one handed to EventBus.getDefault().post.
     */
    public final void postEvent(PGEvent pgEvent) {
        boolean[] probes = $jacocoInit();
        Intrinsics.checkNotNullParameter(pgEvent, "pgEvent");
        probes[14] = true;
        String tag = TAG;
        StringBuilder message = new StringBuilder("postEvent:: ");
        // StringBuilder.append writes "null" for a null name, so logging never fails on it.
        message.append(pgEvent.getEventData().getName());
        Log.d(tag, message.toString());
        probes[15] = true;
        PGEvent converted = convert$pgeventbus_release(pgEvent);
        if (converted != null) {
            probes[16] = true;
            EventBus.getDefault().post(converted);
            probes[17] = true;
        } else {
            probes[18] = true;
            Log.d(tag, "Error while parsing the event");
            probes[19] = true;
        }
    }

    /**
     * Unlike postEvent, nothing goes through EventBus here; the reply is whatever
     * processSyncRequest returns, and null comes back when no module is mapped for the type.
     */
    public final PGEvent postEventSync(PGEvent pgEvent) throws JSONException {
        boolean[] probes = $jacocoInit();
        Intrinsics.checkNotNullParameter(pgEvent, "pgEvent");
        probes[20] = true;
        String tag = TAG;
        StringBuilder message = new StringBuilder("postEventSync:: ");
        message.append(pgEvent.getEventData().getName());
        Log.d(tag, message.toString());
        probes[21] = true;
        PGEvent converted = convert$pgeventbus_release(pgEvent);
        if (converted != null) {
            probes[22] = true;
            // The lookup uses the original event's type, so if convert changed the type, the
            // module that processes the request is still the one chosen before conversion.
            PGModuleInterface module = map.get(pgEvent.getEventData().getType());
            PGEvent response = null;
            if (module != null) {
                response = module.processSyncRequest(converted);
                probes[23] = true;
            } else {
                probes[24] = true;
            }
            probes[25] = true;
            return response;
        }
        probes[26] = true;
        Log.d(tag, "Error while parsing the event");
        probes[27] = true;
        return null;
    }

    /**
     * Subscribes the module on EventBus first and then maps it under getType; a second module with
     * the same type replaces the first in the map, while the first stays subscribed on EventBus.
     */
    public final void register(PGModuleInterface obj) {
        boolean[] probes = $jacocoInit();
        Intrinsics.checkNotNullParameter(obj, "obj");
        // Only the log line is guarded: an exception from getType here is printed and registration
        // goes on, although map.put calls getType again below.
        try {
            probes[0] = true;
            probes[1] = true;
            Log.d(TAG, "register:: " + obj.getType());
            probes[2] = true;
        } catch (Exception e) {
            probes[3] = true;
            e.printStackTrace();
            probes[4] = true;
        }
        EventBus.getDefault().register(obj);
        probes[5] = true;
        map.put(obj.getType(), obj);
        probes[6] = true;
    }

    /**
     * Removes whichever module currently holds obj's type key, which is not necessarily obj itself
     * if another module of that type was registered later.
     */
    public final void unregister(PGModuleInterface obj) {
        boolean[] probes = $jacocoInit();
        Intrinsics.checkNotNullParameter(obj, "obj");
        try {
            probes[7] = true;
            probes[8] = true;
            Log.d(TAG, "unregister:: " + obj.getType());
            probes[9] = true;
        } catch (Exception e) {
            probes[10] = true;
            e.printStackTrace();
            probes[11] = true;
        }
        EventBus.getDefault().unregister(obj);
        probes[12] = true;
        map.remove(obj.getType());
        probes[13] = true;
    }

    /**
     * Unsubscribes every mapped module, then clears the map. The loop only reads keys and never
     * changes the map, so the iterator stays valid. If any step throws, the error is logged and
     * the method returns before clearMap, so the map keeps every entry even though some modules
     * may already be unsubscribed.
     */
    public final void unregisterAllModules() {
        boolean[] probes = $jacocoInit();
        try {
            probes[40] = true;
            Iterator<String> it = map.keySet().iterator();
            probes[41] = true;
            while (it.hasNext()) {
                String next = it.next();
                probes[42] = true;
                Log.d(TAG, "unregisterModule: " + next);
                probes[43] = true;
                EventBus.getDefault().unregister(map.get(next));
                probes[44] = true;
            }
            clearMap$pgeventbus_release();
        } catch (Exception e) {
            probes[46] = true;
            e.printStackTrace();
            probes[47] = true;
            Log.e(TAG, "error in unregisterAllModules:: " + e.getMessage());
            probes[48] = true;
            probes[49] = true;
            return;
        }
        probes[45] = true;
        probes[49] = true;
    }

    public static final class Companion {

        public static transient boolean[] $jacocoData;

        public static boolean[] $jacocoInit() {
            boolean[] probes = $jacocoData;
            if (probes == null) {
                probes = Offline.getProbes(8850448298568144954L, "com/bralanor/pgeventbus/PGEventBus$Companion", 2);
                $jacocoData = probes;
            }
            return probes;
        }

        public Companion() {
            boolean[] probes = $jacocoInit();
            probes[0] = true;
        }

        /**
         * The DefaultConstructorMarker parameter is ignored and only tells this constructor apart;
         * the static initializer calls it with null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
            boolean[] probes = $jacocoInit();
            probes[1] = true;
        }
    }
}
