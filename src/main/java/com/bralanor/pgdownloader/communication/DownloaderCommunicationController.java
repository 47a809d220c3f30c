/*
 * Connects a PGEventBus to a PGDownloadManager for download, unzip and load requests. convert
 * reads a generic bus event's event-data name and turns it into a DownloadEvent, UnzipEvent or
 * LoadSOEvent. The matching @Subscribe handler gives that event a fresh random request ID, stores
 * it in the static eventMap and passes its payload and the ID to the manager. When
 * sendResponseEvent is later called with that ID, it finds the stored event, wraps the outcome as
 * JSON in a new PGEvent built from that event's data and callback, and posts the response form on
 * the bus. The map and the two analytics callback strings are static, so all instances share them.
 */
package com.bralanor.pgdownloader.communication;

import android.content.Context;
import android.util.Log;

import com.bralanor.pgdownloader.PGDownloadManager;
import com.bralanor.pgdownloader.communication.events.DownloadEvent;
import com.bralanor.pgdownloader.communication.events.LoadSOEvent;
import com.bralanor.pgdownloader.communication.events.UnzipEvent;
import com.bralanor.pgeventbus.PGEventBus;
import com.bralanor.pgeventbus.event.EventInfo;
import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgeventbus.interfaces.PGModuleInterface;
import com.bralanor.pgeventbus.model.ResponseData;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;
import java.util.UUID;

import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;

public final class DownloaderCommunicationController implements PGModuleInterface, CommunicationInterface {
    /**
     * Coverage probe array, filled lazily by $jacocoInit and shared by every method of this class.
     */
    public static transient boolean[] $jacocoData;

    public static final Companion Companion;

    /**
     * Used only for the missing-request-ID error; convert and getType log under a different tag.
     */
    public final String TAG;

    /**
     * Not final because the four-argument constructor replaces the manager built by the
     * constructor it chains to.
     */
    public PGDownloadManager pgDownloadManager;

    public final PGEventBus pgEventBus;

    /**
     * Pending requests keyed by generateRequestID values. The map is static, so any controller
     * instance that receives sendResponseEvent can match an ID stored by another instance.
     */
    public static final HashMap<String, PGEvent> eventMap;

    /**
     * Shared by all instances; the last full constructor or Companion setter to run decides the
     * value every controller sees.
     */
    public static String analyticsEventCallbackType;

    public static String analyticsEventCallbackName;

    /**
     * Creates the manager with this controller as its CommunicationInterface, so calls the manager
     * makes through that interface reach this object, then registers this controller with the bus.
     */
    public DownloaderCommunicationController(Context context, String controllerName, PGEventBus pgEventBus, String directEventCallbackType, String directEventCallbackName) {
        boolean[] probes = $jacocoInit();
        probes[49] = true;
        this.pgEventBus = pgEventBus;
        this.TAG = "DownloadCOMCont";
        probes[50] = true;
        this.pgDownloadManager = new PGDownloadManager(context, controllerName, this);
        probes[51] = true;
        pgEventBus.register(this);
        // Overwrites the static values for every instance, including with null if a caller passes
        // null straight to this constructor.
        analyticsEventCallbackType = directEventCallbackType;
        analyticsEventCallbackName = directEventCallbackName;
        probes[52] = true;
    }

    /**
     * Default-argument entry. Bit 2 of mask swaps controllerName for "worker", bit 8 swaps the
     * callback type and bit 16 the callback name for the same defaults the static initializer
     * sets; clear bits keep the passed values. For example, mask 24 (8 + 16) keeps the controller
     * name and replaces both callback strings.
     */
    public DownloaderCommunicationController(Context context, String controllerName, PGEventBus pgEventBus, String directEventCallbackType, String directEventCallbackName, int mask, DefaultConstructorMarker constructorMarker) {
        this(context, (mask & 2) == 0 ? controllerName : "worker", pgEventBus, (mask & 8) == 0 ? directEventCallbackType : "rn_native_callback", (mask & 16) == 0 ? directEventCallbackName : "ANALYTICS_COMPLEX_EVENT");
        boolean[] probes = $jacocoInit();
        probes[60] = true;
    }

    // The form AssetDownloaderVarStore uses: default analytics callback type and name.
    public DownloaderCommunicationController(Context context, String controllerName, PGEventBus pgEventBus) {
        this(context, controllerName, pgEventBus, null, null, 24, null);
    }

    /**
     * Through the chain, a manager bound to this controller is built and the controller registers
     * on the bus; that manager is then replaced by one handed communicationInterface, while bus
     * events still arrive at this controller.
     */
    public DownloaderCommunicationController(Context context, String controllerName, PGEventBus pgEventBus, CommunicationInterface communicationInterface) {
        this(context, controllerName, pgEventBus, null, null, 24, null);
        boolean[] probes = $jacocoInit();
        probes[61] = true;
        probes[62] = true;
        this.pgDownloadManager = new PGDownloadManager(context, controllerName, communicationInterface);
        probes[63] = true;
    }

    /**
     * Only bit 2 of mask is read, swapping controllerName for "worker"; the callback strings
     * always take their defaults through the chained constructor.
     */
    public DownloaderCommunicationController(Context context, String controllerName, PGEventBus pgEventBus, CommunicationInterface communicationInterface, int mask, DefaultConstructorMarker constructorMarker) {
        this(context, (mask & 2) == 0 ? controllerName : "worker", pgEventBus, communicationInterface);
        boolean[] probes = $jacocoInit();
        probes[67] = true;
    }

    /**
     * These four static access$ methods are the path the Companion uses to read and write the
     * shared callback fields.
     */
    public static final String access$getAnalyticsEventCallbackType$cp() {
        boolean[] probes = $jacocoInit();
        String value = analyticsEventCallbackType;
        probes[70] = true;
        return value;
    }

    public static final String access$getAnalyticsEventCallbackName$cp() {
        boolean[] probes = $jacocoInit();
        String value = analyticsEventCallbackName;
        probes[72] = true;
        return value;
    }

    public static final void access$setAnalyticsEventCallbackType$cp(String value) {
        boolean[] probes = $jacocoInit();
        analyticsEventCallbackType = value;
        probes[71] = true;
    }

    public static final void access$setAnalyticsEventCallbackName$cp(String value) {
        boolean[] probes = $jacocoInit();
        analyticsEventCallbackName = value;
        probes[73] = true;
    }

    /**
     * A new random UUID string for each request, so requests of different kinds still get distinct
     * eventMap keys.
     */
    public final String generateRequestID() {
        boolean[] probes = $jacocoInit();
        String uuid = UUID.randomUUID().toString();
        probes[47] = true;
        return uuid;
    }

    @Override
    public PGEvent convert(PGEvent pgEvent) {
        boolean[] probes = $jacocoInit();
        probes[0] = true;
        Log.d("PGMIDownload", "convert");
        probes[1] = true;
        String type = pgEvent.getEventData().getName();
        switch (type.hashCode()) {
            case 3327206:
                if (type.equals("load")) {
                    LoadSOEvent parsedMsg = LoadSOEvent.Companion.parse(pgEvent);
                    if (parsedMsg != null) {
                        probes[8] = true;
                        return parsedMsg;
                    }
                    probes[9] = true;
                    probes[13] = true;
                    return null;
                }
                probes[4] = true;
                break;
            case 111449576:
                if (type.equals("unzip")) {
                    UnzipEvent parsedMsg = UnzipEvent.Companion.parse(pgEvent);
                    if (parsedMsg != null) {
                        probes[10] = true;
                        return parsedMsg;
                    }
                    probes[11] = true;
                    probes[13] = true;
                    return null;
                }
                probes[5] = true;
                break;
            case 1427818632:
                if (type.equals("download")) {
                    DownloadEvent parsedMsg = DownloadEvent.Companion.parse(pgEvent);
                    if (parsedMsg != null) {
                        probes[6] = true;
                        return parsedMsg;
                    }
                    probes[7] = true;
                    probes[13] = true;
                    return null;
                }
                probes[3] = true;
                break;
            default:
                probes[2] = true;
                break;
        }
        probes[12] = true;
        return null;
    }

    /**
     * Reports the constant module type "downloader" and logs each call.
     */
    @Override
    public String getType() {
        boolean[] probes = $jacocoInit();
        Log.d("PGMIDownload", "type");
        probes[14] = true;
        return "downloader";
    }

    /**
     * The event is stored before the manager sees it, so a response carrying this ID can find it
     * in eventMap even if it is sent before handleDownloadRequest returns.
     */
    @Subscribe
    public final void onDownloadEvent(DownloadEvent event) {
        boolean[] probes = $jacocoInit();
        probes[15] = true;
        String requestID = generateRequestID();
        probes[16] = true;
        eventMap.put(requestID, event);
        probes[17] = true;
        this.pgDownloadManager.handleDownloadRequest(event.getDownloadRequest(), requestID);
        probes[18] = true;
    }

    /**
     * Same order as onDownloadEvent: store under a new ID first, then pass the load payload and
     * the ID to the manager.
     */
    @Subscribe
    public final void onLoadSOEvent(LoadSOEvent event) {
        boolean[] probes = $jacocoInit();
        probes[19] = true;
        String requestID = generateRequestID();
        probes[20] = true;
        eventMap.put(requestID, event);
        probes[21] = true;
        this.pgDownloadManager.handleLoadSO(event.getLoadSOPayload(), requestID);
        probes[22] = true;
    }

    /**
     * Store first, then call handleUnzip, so the unzip payload's response can always be matched.
     */
    @Subscribe
    public final void onUnzipEvent(UnzipEvent event) {
        boolean[] probes = $jacocoInit();
        probes[23] = true;
        String requestID = generateRequestID();
        probes[24] = true;
        eventMap.put(requestID, event);
        probes[25] = true;
        this.pgDownloadManager.handleUnzip(event.getUnzipPayload(), requestID);
        probes[26] = true;
    }

    /**
     * Answers every synchronous request with null; this module works only through its asynchronous
     * handlers.
     */
    @Override
    public PGEvent processSyncRequest(PGEvent pgEvent) {
        boolean[] probes = $jacocoInit();
        probes[48] = true;
        return null;
    }

    /**
     * An unknown requestID only logs an error and posts nothing. Otherwise the outcome is wrapped
     * in ResponseData and serialized with Gson. It is then posted as the response form of a new
     * PGEvent that reuses the stored event's event data and callback data. Any exception is
     * printed and swallowed, so the caller never sees a failure and nothing is posted for that
     * call.
     */
    @Override
    public void sendResponseEvent(boolean success, Object responseObject, String errorCode, String errorMessage, String requestID) {
        boolean[] probes = $jacocoInit();
        try {
            probes[27] = true;
            probes[28] = true;
            if (eventMap.containsKey(requestID)) {
                probes[29] = true;
                // containsKey passing does not rule out a stored null value; the null checks below
                // cover that case.
                PGEvent event = eventMap.get(requestID);
                probes[30] = true;
                ResponseData responseData = new ResponseData(success, responseObject, errorCode, errorMessage);
                probes[31] = true;
                String responsePayload = new Gson().toJson(responseData).toString();
                probes[32] = true;
                // Fall back to an empty event info when the request event has none
                EventInfo eventInfo = event == null ? null : event.getEventData();
                if (eventInfo == null) {
                    eventInfo = new EventInfo(null, null, null, null, 15, null);
                    probes[36] = true;
                }
                probes[37] = true;
                EventInfo callbackData;
                // A null stored event gives a null callback, so the posted response then carries
                // no callback data.
                if (event != null) {
                    callbackData = event.getCallbackData();
                    probes[38] = true;
                } else {
                    callbackData = null;
                    probes[39] = true;
                }
                PGEvent responseEvent = new PGEvent(eventInfo, responsePayload, callbackData);
                probes[40] = true;
                // What reaches the bus is the result of convertToResponse, not responseEvent
                // itself.
                PGEvent response = responseEvent.convertToResponse();
                probes[41] = true;
                this.pgEventBus.postEvent(response);
                probes[42] = true;
            } else {
                probes[43] = true;
                Log.e(this.TAG, "request id not found");
            }
        } catch (Exception e) {
            probes[44] = true;
            e.printStackTrace();
            probes[45] = true;
        }
        probes[46] = true;
    }

    /**
     * Fetches this class's 74-entry probe array from the JaCoCo offline runtime on first use and
     * caches it in $jacocoData. Methods only mark their own entries, which leaves behavior
     * unchanged.
     */
    public static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = org.jacoco.agent.rt.internal_4742761.Offline.getProbes(-1438041775160280289L, "com/games24x7/pgdownloader/communication/DownloaderCommunicationController", 74);
            $jacocoData = probes;
        }
        return probes;
    }

    /**
     * Getters and setters for the shared analytics callback type and name. A setter changes the
     * value for every controller until the next full constructor runs.
     */
    public static final class Companion {
        public static transient boolean[] $jacocoData;

        public Companion() {
            boolean[] probes = $jacocoInit();
            probes[6] = true;
        }

        public final String getAnalyticsEventCallbackType() {
            boolean[] probes = $jacocoInit();
            String callbackType = DownloaderCommunicationController.access$getAnalyticsEventCallbackType$cp();
            probes[0] = true;
            return callbackType;
        }

        public final void setAnalyticsEventCallbackType(String analyticsEventCallbackType) {
            boolean[] probes = $jacocoInit();
            probes[1] = true;
            DownloaderCommunicationController.access$setAnalyticsEventCallbackType$cp(analyticsEventCallbackType);
            probes[2] = true;
        }

        public final String getAnalyticsEventCallbackName() {
            boolean[] probes = $jacocoInit();
            String callbackName = DownloaderCommunicationController.access$getAnalyticsEventCallbackName$cp();
            probes[3] = true;
            return callbackName;
        }

        public final void setAnalyticsEventCallbackName(String analyticsEventCallbackName) {
            boolean[] probes = $jacocoInit();
            probes[4] = true;
            DownloaderCommunicationController.access$setAnalyticsEventCallbackName$cp(analyticsEventCallbackName);
            probes[5] = true;
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
            boolean[] probes = $jacocoInit();
            probes[7] = true;
        }

        public static boolean[] $jacocoInit() {
            boolean[] probes = $jacocoData;
            if (probes == null) {
                probes = org.jacoco.agent.rt.internal_4742761.Offline.getProbes(-739092874755764205L, "com/bralanor/pgdownloader/communication/DownloaderCommunicationController$Companion", 8);
                $jacocoData = probes;
            }
            return probes;
        }
    }

    static {
        // Sets the callback defaults at class load, so the Companion getters return them even
        // before any controller is built.
        boolean[] probes = $jacocoInit();
        Companion = new Companion(null);
        probes[68] = true;
        eventMap = new HashMap<>();
        analyticsEventCallbackType = "rn_native_callback";
        analyticsEventCallbackName = "ANALYTICS_COMPLEX_EVENT";
        probes[69] = true;
    }
}
