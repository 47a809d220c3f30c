/*
 * Connects permission requests on a PGEventBus to PGPermissionManager and posts each outcome back
 * on the same bus. receiveRequestEvent stores an incoming PermissionEvent under a UUID from the
 * manager, validates its code and asks the manager to check or request it. sendResponse takes that
 * UUID, removes the stored request and builds the reply from it. Construction sets the shared
 * status bar colour and registers the handler with the bus.
 */
package com.bralanor.pgpermission.communication;

import android.content.Context;
import android.util.Log;

import com.bralanor.pgeventbus.PGEventBus;
import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgeventbus.interfaces.PGModuleInterface;
import com.bralanor.pgpermission.PermissionConstant;
import com.bralanor.pgpermission.PermissionUtils;
import com.bralanor.pgpermission.communication.event.PermissionEvent;
import com.bralanor.pgpermission.manager.PGPermissionManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

public final class PGPermissionHandler implements PGModuleInterface, CommunicationInterface {
    public final Context context;
    public PGPermissionManager mManager;
    public final PGEventBus pgEventBus;
    public static final Companion Companion = new Companion(null);
    /**
     * Static, so every handler instance shares the pending requests; an entry lives from
     * receiveRequestEvent until sendResponse removes it by UUID.
     */
    public static final HashMap<String, PGEvent> mEventMap = new HashMap<>();
    public static final String TAG = "PgPermissionHandler";

    public static final class Companion {
        public Companion() { }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    public PGPermissionHandler(Context context, PGEventBus pGEventBus, String statusBarColor) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pGEventBus, "pgEventBus");
        Intrinsics.checkNotNullParameter(statusBarColor, "statusBarColor");
        this.context = context;
        this.pgEventBus = pGEventBus;
        // Writes a static, so the colour passed by the most recently constructed handler applies
        // to all.
        PermissionConstant.INSTANCE.setStatusBarColor(statusBarColor);
        pGEventBus.register(this);
        this.mManager = new PGPermissionManager(context, this);
    }

    // The form ModuleFactory uses: default status bar colour.
    public PGPermissionHandler(Context context, PGEventBus pGEventBus) {
        this(context, pGEventBus, null, 4, null);
    }

    // Default-arguments constructor: bit 2 selects a new event bus, bit 4 the default status bar colour.
    public PGPermissionHandler(Context context, PGEventBus pGEventBus, String statusBarColor, int i, DefaultConstructorMarker constructorMarker) {
        this(context, defaultEventBus(pGEventBus, i), defaultStatusBarColor(statusBarColor, i));
    }

    /**
     * Example: the two-argument constructor passes i=4, so 4&2 is 0 and the given bus is kept,
     * while 4&4 is non-zero and the colour becomes #c91b12.
     */
    private static PGEventBus defaultEventBus(PGEventBus pGEventBus, int i) {
        return (i & 2) == 0 ? pGEventBus : new PGEventBus();
    }

    private static String defaultStatusBarColor(String statusBarColor, int i) {
        return (i & 4) == 0 ? statusBarColor : "#c91b12";
    }

    @Override
    public PGEvent convert(PGEvent pGEvent) {
        PGEvent permissionEvent;
        Intrinsics.checkNotNullParameter(pGEvent, "pgEvent");
        // A parse that returns null and one that throws both yield null; the exception is only
        // printed.
        try {
            permissionEvent = PermissionEvent.Companion.parse(pGEvent);
            if (permissionEvent == null) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            permissionEvent = null;
        }
        return permissionEvent;
    }

    @Override
    public String getType() {
        return "permission";
    }

    @Override
    public PGEvent processSyncRequest(PGEvent pGEvent) {
        Intrinsics.checkNotNullParameter(pGEvent, "pgEvent");
        return null;
    }

    @Subscribe
    public final void receiveRequestEvent(PermissionEvent permissionEvent) {
        Intrinsics.checkNotNullParameter(permissionEvent, "event");
        String strGenerateUUID = this.mManager.generateUUID();
        try {
            // The event is stored before validation so that the catch branch's sendResponse can
            // find it under the same UUID.
            mEventMap.put(strGenerateUUID, permissionEvent);
            // Besides logging, this call validates the code: an unknown or null name throws here,
            // so checkAndRequestPermission is skipped.
            Log.e(TAG, "receiveRequestEvent :: Permission Event is :: " + PermissionUtils.INSTANCE.toAndroidPermission(permissionEvent.getParsedPayload().getPermissionName()));
            this.mManager.checkAndRequestPermission(strGenerateUUID, permissionEvent.getParsedPayload().getPermissionName());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
            String message = e.getMessage();
            Intrinsics.checkNotNull(message);
            // A null result makes buildResponseJson report success=false with a null payload,
            // carrying this error code and message.
            sendResponse(strGenerateUUID, null, "INCORRECT_PERMISSION_ERROR_CODE", "PGPermission InCorrect Permission Requested - " + message);
        }
    }

    @Override
    public void sendResponse(String uuid, String result, String errorCode, String errorMsg) {
        Intrinsics.checkNotNullParameter(uuid, "requestId");
        try {
            // remove makes each UUID answerable once; for a repeated or unknown UUID the null
            // check throws and the catch only logs, so nothing is posted.
            PGEvent requestEvent = mEventMap.remove(uuid);
            Intrinsics.checkNotNull(requestEvent);
            String responseJson = PermissionUtils.INSTANCE.buildResponseJson(result, requestEvent.getPayloadInfo(), errorCode, errorMsg);
            Log.e(TAG, "onReceiveEvent :: Response Payload is :: " + responseJson);
            // The reply reuses the original request's event data and callback data, with the
            // response JSON as its payload.
            this.pgEventBus.postEvent(new PGEvent(requestEvent.getEventData(), responseJson, requestEvent.getCallbackData()).convertToResponse());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }
}
