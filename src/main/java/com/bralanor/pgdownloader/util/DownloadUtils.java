/*
 * Provides helpers for unpacking a downloaded archive, loading a native library from a directory,
 * and building and posting analytics events. unzip streams each archive entry into a destination
 * directory, handing file entries to extractFile, while loadNativeFile registers a directory with
 * SoLoader and loads a named library; both turn caught Exceptions into a failure
 * DownloadResponsePayload. getAssetDownloaderAnalyticsMetadata builds a JSON string that
 * sendAnalyticsEvent can carry as metadata on the event bus.
 */
package com.bralanor.pgdownloader.util;

import android.text.TextUtils;

import com.facebook.soloader.SoLoader;
import com.facebook.soloader.DirectorySoSource;
import com.bralanor.pgdownloader.communication.DownloaderCommunicationController;
import com.bralanor.pgdownloader.communication.events.DownloadResponsePayload;
import com.bralanor.pgeventbus.PGEventBus;
import com.bralanor.pgeventbus.event.EventInfo;
import com.bralanor.pgeventbus.event.PGEvent;
import com.google.gson.JsonParseException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *This class defines all the util methods defined
 *used across download library
 **/
public final class DownloadUtils {
    public static final DownloadUtils INSTANCE;

    static {
        INSTANCE = new DownloadUtils();
    }

    public DownloadUtils() {
    }

    /**
     * Copies the bytes of the entry the stream is currently on, 4096 at a time, into a new or
     * truncated file; read returns -1 at the end of that entry, not of the archive, so the caller
     * can move on to the next entry.
     */
    private final void extractFile(ZipInputStream zipIn, String filePath) throws IOException {
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
        byte[] bytesIn = new byte[4096];
        while (true) {
            int read = zipIn.read(bytesIn);
            if (read == -1) {
                bos.close();
                return;
            }
            bos.write(bytesIn, 0, read);
        }
    }

    /**
     * Always records asset_url, adds time_diff only when positive and failure_reason only when
     * non-empty; for example (url, 0, null) yields just {"asset_url":url}. A JsonParseException
     * leaves the empty string as the result, while a JSONException is rethrown unchecked.
     */
    public static String getAssetDownloaderAnalyticsMetadata(String assetUrl, long timediff, String failureReason) {
        String metaDataString = "";
        JSONObject metaData = new JSONObject();
        try {
            metaData.put("asset_url", assetUrl);
            if (timediff <= 0) {
                // no time difference to report
            } else {
                metaData.put("time_diff", timediff);
            }
            if (TextUtils.isEmpty(failureReason)) {
                // no failure reason to report
            } else {
                metaData.put("failure_reason", failureReason);
            }
            metaDataString = metaData.toString();
        } catch (JsonParseException e) {
            // fall back to an empty metadata string
        } catch (JSONException e) {
            throw rethrow(e);
        }
        return metaDataString;
    }

    /**
     * The path is wrapped as a directory source and prepended, so SoLoader searches it before its
     * other sources, with the flag asking it to resolve the library's dependencies.
     * NullPointerException, IOException and any other Exception become failure payloads carrying
     * the matching code and the exception message; Errors are not caught.
     */
    public final DownloadResponsePayload loadNativeFile(String zipFilePath, String libraryName) {
        try {
            File file = new File(zipFilePath);
            DirectorySoSource soSource = new DirectorySoSource(file, DirectorySoSource.RESOLVE_DEPENDENCIES);
            SoLoader.prependSoSource(soSource);
            SoLoader.loadLibrary(libraryName, 0);
            return new DownloadResponsePayload(true, DownloadConstants.DOWNLOAD_STATUS_SUCCESS, null, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return new DownloadResponsePayload(false, null, DownloadErrorCode.DOWNLOAD_NULLPOINTER_ERROR_CODE, e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            return new DownloadResponsePayload(false, null, DownloadErrorCode.DOWNLOAD_IOEXCEPTION_ERROR_CODE, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return new DownloadResponsePayload(false, null, DownloadErrorCode.DOWNLOAD_UNKNOWN_ERROR_CODE, e.getMessage());
        }
    }

    public static void sendAnalyticsEvent(String event, String id, String metaData) {
        JSONObject analyticsPayload = new JSONObject();
        try {
            analyticsPayload.put("event", event);
            analyticsPayload.put("id", id);
            analyticsPayload.put("metadata", metaData);
        } catch (JSONException e) {
            throw rethrow(e);
        }
        DownloaderCommunicationController.Companion companion = DownloaderCommunicationController.Companion;
        // The callback name and type come from DownloaderCommunicationController's companion, the
        // source is marked "na", and a new PGEventBus is created for each post.
        PGEvent analyticsEvent = new PGEvent(new EventInfo(companion.getAnalyticsEventCallbackName(), companion.getAnalyticsEventCallbackType(), EventType.MODULENAME, null, 8, null), analyticsPayload.toString(), new EventInfo("na", "na", null, null, 12, null));
        PGEventBus eventBus = new PGEventBus();
        eventBus.postEvent(analyticsEvent);
    }

    public final DownloadResponsePayload unzip(String zipFilePath, String destDirectory) {
        try {
            File destDir = new File(destDirectory);
            if (destDir.exists()) {
                // destination already present
            } else {
                destDir.mkdir();
            }
            // The trailing separator keeps a sibling such as /data/out2 from passing the prefix
            // check for /data/out.
            String destCanonicalPath = destDir.getCanonicalPath() + File.separator;
            FileInputStream fis = new FileInputStream(zipFilePath);
            ZipInputStream zipIn = new ZipInputStream(fis);
            ZipEntry entry = zipIn.getNextEntry();
            while (entry != null) {
                // An entry named ../x under destination /data/out resolves to /data/x, fails the
                // prefix check below, and the whole call returns the security error code.
                String filePath = destDirectory + File.separator + entry.getName();
                // reject entries that would be written outside the destination directory
                if (!new File(filePath).getCanonicalPath().startsWith(destCanonicalPath)) {
                    zipIn.close();
                    throw new SecurityException("Zip entry outside destination: " + entry.getName());
                }
                if (!entry.isDirectory()) {
                    extractFile(zipIn, filePath);
                } else {
                    File dir = new File(filePath);
                    dir.mkdir();
                }
                // closeEntry skips any unread data of the current entry, so getNextEntry starts at
                // the next entry header.
                zipIn.closeEntry();
                entry = zipIn.getNextEntry();
            }
            zipIn.close();
            return new DownloadResponsePayload(true, DownloadConstants.DOWNLOAD_STATUS_SUCCESS, null, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return new DownloadResponsePayload(false, null, DownloadErrorCode.DOWNLOAD_NULLPOINTER_ERROR_CODE, e.getMessage());
        } catch (SecurityException e) {
            e.printStackTrace();
            return new DownloadResponsePayload(false, null, DownloadErrorCode.DOWNLOAD_SECURITY_ERROR_CODE, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return new DownloadResponsePayload(false, null, DownloadErrorCode.DOWNLOAD_UNKNOWN_ERROR_CODE, e.getMessage());
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception be thrown undeclared; the
        // RuntimeException return type only lets callers write throw rethrow(e) so the branch
        // counts as ending.
        throw (T) thrown;
    }
}
