/*
 * Routes download, unzip and native-library requests and turns any thrown exception into a failure
 * DownloadResponsePayload coded UNKNOWN_ERROR. Downloads go through dispatchRequest, which picks
 * one of two DownloadController instances built lazily by the shared DownloaderFactory and then
 * reused; unzip and library loading call DownloadUtils directly.
 */
package com.bralanor.pgdownloader;

import android.content.Context;
import android.util.Log;

import com.bralanor.pgdownloader.communication.events.DownloadRequest;
import com.bralanor.pgdownloader.communication.events.DownloadResponsePayload;
import com.bralanor.pgdownloader.communication.events.LoadSOPayload;
import com.bralanor.pgdownloader.communication.events.UnzipPayload;
import com.bralanor.pgdownloader.download.DownloadController;
import com.bralanor.pgdownloader.download.DownloaderFactory;
import com.bralanor.pgdownloader.util.DownloadUtils;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

import kotlin.LazyKt;

import kotlin.Lazy;

/**
 * @PackageName com.bralanor.pgdownloader
 */
public final class DownloadRequestHandler {

    /**
     * Tag for the debug and error log lines written by dispatchRequest and nullControllerResponse.
     */
    public final String logTag = "DRH";
    /**
     * Kotlin Lazy around WorkerControllerLazy; the first getValue builds the controller and that
     * result, null included, is kept.
     */
    public final Lazy workerController;
    public final Lazy managerController;
    /**
     * Field initializers run before the constructor body, so the factory exists before either lazy
     * initializer can call it.
     */
    public final DownloaderFactory downloadManager = new DownloaderFactory();

    /***
     * Initialize the controllers and the DownloaderFactory here
     * @param context
     *  Application/Activity Context
     * @param controllerName
     *  controller name, not used here
     */
    public DownloadRequestHandler(Context context, String controllerName) {
        this.workerController = LazyKt.lazy(new WorkerControllerLazy(context));
        this.managerController = LazyKt.lazy(new ManagerControllerLazy(context));
    }

    /**
     * Static accessor the inner initializers use to reach the factory of their enclosing handler.
     */
    public static final DownloaderFactory getDownloadManager(DownloadRequestHandler handler) {
        return handler.downloadManager;
    }

    public final DownloadResponsePayload loadSO(LoadSOPayload payload) {
        return loadNativeLibrary(payload.getFileDest(), payload.getLibraryName());
    }

    public final DownloadResponsePayload unzip(UnzipPayload payload) {
        return unzipFile(payload.getFileSource(), payload.getFileDest());
    }

    public final DownloadResponsePayload handleDownload(DownloadRequest downloadRequest, String requestID) {
        DownloadResponsePayload response;
        try {
            response = dispatchRequest(downloadRequest, requestID);
        } catch (Exception e) {
            // Catches anything from dispatching, including a failure inside the controller; the
            // message may be null when the exception carries none.
            e.printStackTrace();
            response = new DownloadResponsePayload(false, null, "UNKNOWN_ERROR", e.getMessage());
        }
        return response;
    }

    /***
     *
     * @param downloadRequest {@link DownloadRequest}
     * @param requestID id of the request
     * @return DownloadResponsePayload
     *         the controller's response, or an error payload when the controller is null
     */
    public final DownloadResponsePayload dispatchRequest(DownloadRequest downloadRequest, String requestID) {

        DownloadController controller;
        String controllerName = downloadRequest.getController();
        // Only the exact, case-sensitive string manager picks the manager controller; null, worker
        // or any other value, such as Manager, falls to the worker controller.
        if (controllerName != null && controllerName.equals("manager")) {
            controller = getManagerController();
            if (controller != null) {
                DownloadResponsePayload res = controller.handleRequest(downloadRequest, requestID);
                Log.d(logTag, res.toString());
                return res;
            }
            return nullControllerResponse();
        } else {
            controller = getWorkerController();
            if (controller != null) {
                DownloadResponsePayload res = controller.handleRequest(downloadRequest, requestID);
                Log.d(logTag, res.toString());
                return res;
            }
            return nullControllerResponse();
        }
    }

    public final DownloadResponsePayload nullControllerResponse() {
        Log.e(logTag, "Null Download Controller");
        // Uses its own code so callers can tell a missing controller apart from the UNKNOWN_ERROR
        // of a thrown exception.
        return new DownloadResponsePayload(false, null, "DOWNLOAD_CONTROLLER_ERROR", "Null Download Controller");
    }

    public final DownloadResponsePayload unzipFile(String fileSource, String fileDest) {
        DownloadResponsePayload response;
        try {
            // Failures caught below become the same UNKNOWN_ERROR payload as in handleDownload and
            // loadNativeLibrary.
            response = DownloadUtils.INSTANCE.unzip(fileSource, fileDest);
        } catch (Exception e) {
            e.printStackTrace();
            response = new DownloadResponsePayload(false, null, "UNKNOWN_ERROR", e.getMessage());
        }
        return response;
    }

    public final DownloadResponsePayload loadNativeLibrary(String filePath, String libraryName) {
        DownloadResponsePayload response;
        try {
            response = DownloadUtils.INSTANCE.loadNativeFile(filePath, libraryName);
        } catch (Exception e) {
            e.printStackTrace();
            response = new DownloadResponsePayload(false, null, "UNKNOWN_ERROR", e.getMessage());
        }

        return response;
    }

    public final DownloadController getManagerController() {
        // First call runs ManagerControllerLazy; later calls return the cached controller without
        // touching the factory.
        return (DownloadController) this.managerController.getValue();
    }

    public final DownloadController getWorkerController() {
        return (DownloadController) this.workerController.getValue();
    }

    // download-manager-worker controller
    private final class WorkerControllerLazy extends Lambda<Object> implements Function0<Object> {

        final Context appContext;

        WorkerControllerLazy(Context context) {
            // Arity 0 marks this as a no-argument Kotlin function, as LazyKt.lazy expects a
            // Function0.
            super(0);
            this.appContext = context;
        }

        @Override
        public Object invoke() {
            return this.createWorkerController();
        }

        public final DownloadController createWorkerController() {
            // As an inner class it reaches the enclosing handler through
            // DownloadRequestHandler.this to use its factory, passing worker as the controller
            // name.
            return getDownloadManager(DownloadRequestHandler.this).createController(this.appContext, "worker");
        }
    }

    // download-manager controller
    private final class ManagerControllerLazy extends Lambda<Object> implements Function0<Object> {

        final Context appContext;

        ManagerControllerLazy(Context context) {
            super(0);
            this.appContext = context;
        }

        @Override
        public Object invoke() {
            return this.createManagerController();
        }

        public final DownloadController createManagerController() {
            // Same as the worker initializer but passes manager, so each Lazy asks the factory
            // with its own name.
            return getDownloadManager(DownloadRequestHandler.this).createController(appContext, "manager");
        }
    }
}
