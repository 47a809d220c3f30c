/*
 * Declares the single contract that turns a download request and its type string into a response
 * payload.
 */
package com.bralanor.pgdownloader.download;

import com.bralanor.pgdownloader.communication.events.DownloadRequest;
import com.bralanor.pgdownloader.communication.events.DownloadResponsePayload;

public interface DownloadController {
    public DownloadResponsePayload handleRequest(DownloadRequest downloadRequest, String downloadRequestType);
}
