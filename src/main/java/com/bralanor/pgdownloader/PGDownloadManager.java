package com.bralanor.pgdownloader;

import android.content.Context;

import com.bralanor.pgdownloader.communication.CommunicationInterface;
import com.bralanor.pgdownloader.communication.events.DownloadRequest;
import com.bralanor.pgdownloader.communication.events.DownloadResponsePayload;
import com.bralanor.pgdownloader.communication.events.InternalDownloadResponse;
import com.bralanor.pgdownloader.communication.events.LoadSOPayload;
import com.bralanor.pgdownloader.communication.events.UnzipPayload;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @PackageName com.bralanor.pgdownloader
 * @usage To download files according to {@link DownloadRequest}
 *        To unzip {@link UnzipPayload}
 *        To load .so file {@link LoadSOPayload}
 */
public final class PGDownloadManager {

    public final CommunicationInterface communicationInterface;
    public final DownloadRequestHandler requestHandler;

    /***
     * @param context Android application/activity context
     * @param controllerName controller name
     * @param communicationInterface receives the response events
     */
    public PGDownloadManager(Context context, String controllerName, CommunicationInterface communicationInterface) {
        this.communicationInterface = communicationInterface;
        // controllerName is passed on but does not pick the controller. Each request's own
        // controller field does.
        this.requestHandler = new DownloadRequestHandler(context, controllerName);
        EventBus.getDefault().register(this); // register this instance for its subscriber methods
    }

    /**
     * Every handler returns the payload after trying to send it. The Object return type always
     * holds a DownloadResponsePayload.
     */
    public final Object handleUnzip(UnzipPayload payload, String requestID) {
        DownloadResponsePayload res = requestHandler.unzip(payload);
        return deliverResponseWithDefaults(this, res, null, null, requestID, 6);
    }

    @Subscribe
    public final void onInternalResponse(InternalDownloadResponse event) {
        DownloadResponsePayload res = new DownloadResponsePayload(
                event.isSuccess(), event.getRes(), event.getErrorCode(), event.getErrorMsg());
        deliverResponseWithDefaults(this, res, null, null, event.getRequestID(), 6);
    }

    /***
     * @param payload {@link LoadSOPayload}
     * @param requestID Unique identification of a message
     * @return the response payload that was sent
     * @usage method to load .so file
     */

    public final Object handleLoadSO(LoadSOPayload payload, String requestID) {
        DownloadResponsePayload res = requestHandler.loadSO(payload);
        return deliverResponseWithDefaults(this, res, null, null, requestID, 6);
    }

    /**
     * Download failures arrive as failed payloads from the handler, so delivery runs for every
     * request.
     */
    public final Object handleDownloadRequest(DownloadRequest request, String requestID) {
        DownloadResponsePayload res = requestHandler.handleDownload(request, requestID);
        return deliverResponseWithDefaults(this, res, null, null, requestID, 6);
    }

    // The two String arguments and the mask are ignored.
    public static DownloadResponsePayload deliverResponseWithDefaults(PGDownloadManager manager,
            DownloadResponsePayload result, String defaultedFirst, String defaultedSecond, String requestID,
            int defaultsMask) {
        return manager.deliverResponse(result, requestID);
    }

    /**
     * If sending throws, the caller gets an UNKNOWN_ERROR failure carrying the exception message
     * instead of the original result.
     */
    public final DownloadResponsePayload deliverResponse(DownloadResponsePayload result, String requestID) {
        try {
            // A null interface skips sending, and the result is still returned unchanged.
            if (communicationInterface != null) {
                communicationInterface.sendResponseEvent(result.isSuccess(), result.getRes(), result.getErrorCode(), result.getErrorMsg(), requestID);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = new DownloadResponsePayload(false, null, "UNKNOWN_ERROR", e.getMessage());
        }

        return result;
    }
}
