/*
 * Runs a three-step chain that keeps a cached image file up to date, with each step driven by an
 * event that comes back through route. First, DOWNLOAD_SPLASH_IMG becomes a storage request that
 * reads the saved URL for the image. Next, its DOWNLOAD_SPLASH_IMG_STORAGE_RESPONSE is compared
 * against a runtime var and, when the two differ, turned into a download request. Finally, the
 * download's DOWNLOAD_SPLASH_IMG_COMPRESS callback re-encodes the temp file to PNG and stores the
 * new URL. Each step carries the original request JSON forward as event metadata, which supplies
 * imgName, tempImgName and downloadPayload; only meclogo.png, login.png and splash.png are acted
 * on.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.downloadsplashimg

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

class DownloadSplashComplexEventRouter : ComplexEventRouter {

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route")
        when (pgEvent.eventData.name) {
            DOWNLOAD_SPLASH_IMG_STORAGE_RESPONSE -> {
                Logger.d(TAG, DOWNLOAD_SPLASH_IMG_STORAGE_RESPONSE)
                // On a failed storage response, the payload is forwarded unchanged toward
                // rn_native_callback and the chain stops.
                val isResponseSuccessful = RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)
                if (isResponseSuccessful) {
                    val finalEvent = generateDownloadSplashImg(pgEvent)
                    commInterface.onRouterResponse(finalEvent)
                } else {
                    commInterface.onRouterResponse(PGEvent(EventInfo("rn_native_callback", "rn_native_callback"), pgEvent.payloadInfo, pgEvent.callbackData), false , true)
                }
            }
            DOWNLOAD_SPLASH_IMG -> {
                val finalEvent = generateSpeventToCheckImageUrl(pgEvent)
                commInterface.onRouterResponse(finalEvent)
            }
            DOWNLOAD_SPLASH_IMG_COMPRESS -> {
                Logger.d(TAG, DOWNLOAD_SPLASH_IMG_COMPRESS)
                // When the response succeeds but checkDownloadStatus is false, neither branch runs
                // and no event is sent.
                if (RouterUtility.checkPgEventResponse(pgEvent.payloadInfo) && RouterUtility.checkDownloadStatus(pgEvent)) {
                    val finalEvent = compressImage(pgEvent)
                    commInterface.onRouterResponse(finalEvent)
                }else if(!RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)) {
                    commInterface.onRouterResponse(PGEvent(EventInfo("rn_native_callback", "rn_native_callback"), pgEvent.payloadInfo, pgEvent.callbackData), false , true)
                }
            }
        }
    }

    /**
     * Returns the save-URL storage event on success. Otherwise it returns the placeholder "na"
     * event: when there is no current activity, the bitmap is null, imgName is unknown, or any
     * exception occurs in the try.
     */
    private fun compressImage(event: PGEvent): PGEvent {
        var nextEvent = PGEvent(EventInfo("na", "na"), "{}", EventInfo("na", "na"))
        // Metadata parsing sits outside the try, so a missing downloadPayload, imgName or
        // tempImgName throws to the caller.
        val payloadInfo = JSONObject(event.eventData.metaData.toString())
        val downloadPayload = JSONObject(payloadInfo.get("downloadPayload").toString())
        val imgName = payloadInfo.get("imgName").toString()
        val tempImgName = payloadInfo.get("tempImgName").toString()

        try {
            var bitmap: Bitmap? = null
            if (KrakenApplication.currentActivity != null) {
                val file = File(KrakenApplication.currentActivity!!.applicationContext.filesDir, tempImgName)
                if (file.exists()) {
                    Logger.d(TAG, "file exists")
                }
                val baseContext = KrakenApplication.currentActivity!!.baseContext
                // submit().get() blocks this thread until Glide finishes decoding; a missing or
                // unreadable temp file makes it throw, and the catch below swallows that.
                bitmap = Glide.with(baseContext)
                    .asBitmap()
                    .load(file).submit().get()
                if (bitmap != null) {
                    // MODE_PRIVATE writes into the app's private files under imgName and replaces
                    // any earlier copy; the temp file is deleted only after this write completes.
                    KrakenApplication.currentActivity!!.openFileOutput(imgName, Context.MODE_PRIVATE).use { out ->
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)
                    }
                    file.delete()

                    // Saving the download's fileSource means a later DOWNLOAD_SPLASH_IMG reads
                    // this value back from storage.
                    when (imgName) {
                        "meclogo.png" -> {
                            nextEvent = sendSpEventToSaveUrl("mec_logo_image_url", downloadPayload.optString("fileSource"))
                        }

                        "login.png" -> {
                            nextEvent = sendSpEventToSaveUrl("login_image_url", downloadPayload.optString("fileSource"))
                        }

                        "splash.png" -> {
                            nextEvent = sendSpEventToSaveUrl("splash_image_url", downloadPayload.optString("fileSource"))
                        }
                    }
                } else {
                    Logger.d(TAG, "compressImage -> bitmap is null")
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return nextEvent
    }

    /**
     * Runs on the storage response, where result holds the stored URL under the image's key. A
     * download is issued only when that URL differs from the matching runtime var.
     */
    private fun generateDownloadSplashImg(event: PGEvent): PGEvent {
        val payload = JSONObject(event.payloadInfo)
        val result = JSONObject(payload.optString("result"))
        val metaData = JSONObject(event.eventData.metaData.toString())
        val downloadPayload = metaData.get("downloadPayload").toString()
        // Throws if the download payload has no file source
        JSONObject(downloadPayload).get("fileSource").toString()
        val imgName = metaData.get("imgName").toString()
        // Worked case: for login.png, if the stored login_image_url equals runtimeVars
        // LOGIN_IMAGE_URL, the "na" event is returned and nothing is downloaded. If
        // LOGIN_IMAGE_URL is unset, the non-null String never equals null, so a download follows.
        when (imgName) {
            "meclogo.png" -> {
                if (result.optString("mec_logo_image_url") != KrakenApplication.runtimeVars["MEC_LOGO_IMAGE_URL"]) {
                    // The original metadata travels in the callback EventInfo so that
                    // compressImage can later read imgName and tempImgName.
                    return PGEvent(EventInfo("download", "downloader"), downloadPayload, EventInfo(DOWNLOAD_SPLASH_IMG_COMPRESS, "rn_native_callback", event.eventData.metaData.toString()))
                }
            }
            "login.png" -> {
                if (result.optString("login_image_url") != KrakenApplication.runtimeVars["LOGIN_IMAGE_URL"]) {
                    return PGEvent(EventInfo("download", "downloader"), downloadPayload, EventInfo(DOWNLOAD_SPLASH_IMG_COMPRESS, "rn_native_callback", event.eventData.metaData.toString()))
                }
            }
            "splash.png" -> {
                if (result.optString("splash_image_url") != KrakenApplication.runtimeVars["SPLASH_IMAGE_URL"]) {
                    return PGEvent(EventInfo("download", "downloader"), downloadPayload, EventInfo(DOWNLOAD_SPLASH_IMG_COMPRESS, "rn_native_callback", event.eventData.metaData.toString()))
                }
            }
        }
        return PGEvent(EventInfo("na", "na"), "", EventInfo("na", "na"))
    }

    /**
     * Picks the storage key from imgName and passes the full incoming payload on as metadata for
     * the next step.
     */
    private fun generateSpeventToCheckImageUrl(event: PGEvent): PGEvent {
        val finalEvent: PGEvent
        val payload = JSONObject(event.payloadInfo)
        // Throws if the download payload is not a valid JSON object
        JSONObject(payload.get("downloadPayload").toString())
        val imgName = payload.optString("imgName")
        when (imgName) {
            "meclogo.png" -> {
                return sendSpEventToGetUrl("mec_logo_image_url", payload.toString())
            }

            "login.png" -> {
                return sendSpEventToGetUrl("login_image_url", payload.toString())
            }

            "splash.png" -> {
                return sendSpEventToGetUrl("splash_image_url", payload.toString())
            }

            else -> {
                finalEvent = PGEvent(EventInfo("na", "na"), "{}", EventInfo("na", "na"))
            }
        }
        return finalEvent
    }

    private fun sendSpEventToGetUrl(key: String, metadataDetails: String): PGEvent {

        val valueList = JSONArray();
        // This read is batched with the set below, so every check also writes splash_first_launch
        // as 1.
        val request = RouterUtility.createSingleSPRequest("sprefLoggedInOnce", "string", "get", key, "")
        valueList.put(request)


        val splashFirstLaunchSpRequest = RouterUtility.createSingleSPRequest("sprefLoggedInOnce", "int", "set", "splash_first_launch", "1");
        valueList.put(splashFirstLaunchSpRequest)

        val payloadInfo = JSONObject()
        payloadInfo.put("requestArray", valueList)

        // The reply comes back as DOWNLOAD_SPLASH_IMG_STORAGE_RESPONSE with metadataDetails
        // attached, which generateDownloadSplashImg then reads.
        return PGEvent(EventInfo("spevent", "storage"), payloadInfo.toString(), EventInfo(DOWNLOAD_SPLASH_IMG_STORAGE_RESPONSE, "rn_native_callback", metadataDetails))
    }

    private fun sendSpEventToSaveUrl(key: String, value: String): PGEvent {
        val valueList = JSONArray()
        val spRequest = RouterUtility.createSingleSPRequest("sprefLoggedInOnce", "string", "set", key, value)
        valueList.put(spRequest)

        val payloadInfo = JSONObject()
        payloadInfo.put("requestArray", valueList)


        // The "na" callback means no further event follows the save, which ends the chain.
        return PGEvent(EventInfo("spevent", "storage"), payloadInfo.toString(), EventInfo("na", "na"))
    }


    companion object {
        const val TAG = "DownloadSplash_Router"
        /**
         * Lists every event name that route handles.
         */
        val supportedEvents = listOf(DOWNLOAD_SPLASH_IMG, DOWNLOAD_SPLASH_IMG_STORAGE_RESPONSE, DOWNLOAD_SPLASH_IMG_COMPRESS)

        private const val DOWNLOAD_SPLASH_IMG = "DOWNLOAD_SPLASH_IMG"
        private const val DOWNLOAD_SPLASH_IMG_STORAGE_RESPONSE = "DOWNLOAD_SPLASH_IMG_STORAGE_RESPONSE"
        private const val DOWNLOAD_SPLASH_IMG_COMPRESS = "DOWNLOAD_SPLASH_IMG_COMPRESS"
    }
}
