/*
 * Routes download events from the event bus so that an APK is downloaded, checked and handed to
 * the system installer. A START_DOWNLOAD event goes through generateDownloadUpdateEvent, which
 * either returns a downloader request whose reply is tagged START_DOWNLOAD_SUCCESS or, when the
 * system download manager cannot be used, opens the file URL in a browser.
 * generateStoragePermissionEvent builds a storage permission check that carries the original
 * download payload and callback in its response metadata, so the START_DOWNLOAD_PERMISSION branch
 * of route can rebuild the request once permission is granted. START_DOWNLOAD_SUCCESS replies
 * clear the "isDownloadInProgress" runtime flag, send analytics and start installation. route
 * assigns globalCommInterface on every call, and generateDownloadUpdateEvent needs that assignment
 * to have happened first.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.startdownload

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.ApkInstaller
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.permission.PermissionUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent

import com.google.gson.Gson

import org.json.JSONArray
import org.json.JSONObject

class StartDownloadComplexEventRouter : ComplexEventRouter {

    /**
     * Assigned in route and read by generateDownloadUpdateEvent; reading it before any route call
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var globalCommInterface: ComplexLayerCommInterface
    /**
     * Any non-blank apkName in a request overwrites this name, and the new name stays in effect
     * for later requests on the same router instance.
     */
    private var DOWNLOAD_FILE_NAME = "MobileSampleApp.apk"

    companion object {
        val supportedEvents = listOf("START_DOWNLOAD", "START_DOWNLOAD_PERMISSION", "START_DOWNLOAD_SUCCESS", "START_DOWNLOAD_INSTALL_PERMISSION")
        const val TAG = "StartDownload_Router"

        const val KEY_DOWNLOAD_PAYLOAD = "downloadPayload"
        const val KEY_ANALYTICS_PAYLOAD = "analyticsPayload"
        const val SOURCE_LANDING_PAGE = "LANDING_PAGE"
    }

    /**
     * Sends an action_failed click-stream event for upgrade/download. The event's metadata string
     * is the analytics payload that was attached to the START_DOWNLOAD_SUCCESS response info when
     * the download request was built.
     */
    private fun generateDownloadFailedAnalyticsEvent(event: PGEvent) {
        Logger.d(TAG, "generateDownloadFailedAnalyticsEvent")
        val eventData = event.eventData
        val metaDataString = eventData.metaData.toString()
        val analyticsEventPayload = AnalyticsUtil.createAnalyticsPayload(
            AnalyticsUtil.generateAnalyticsEventData("action_failed", "upgrade/download", metaDataString, "")
        )
        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", analyticsEventPayload)
    }

    /**
     * Sends the action_succeeded counterpart of the failure event, using the same metadata string.
     */
    private fun generateDownloadSuccessAnalyticsEvent(event: PGEvent) {
        Logger.d(TAG, "generateDownloadSuccessAnalyticsEvent")
        val eventData = event.eventData
        val metaDataString = eventData.metaData.toString()
        val analyticsEventPayload = AnalyticsUtil.createAnalyticsPayload(
            AnalyticsUtil.generateAnalyticsEventData("action_succeeded", "upgrade/download", metaDataString, "")
        )
        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", analyticsEventPayload)
    }

    /**
     * payloadInfo must be JSON whose downloadPayload value is a JSON string holding fileSource and
     * downloadId. If that key is missing, optString returns "", and JSONObject("") throws
     * JSONException. A missing fileSource or downloadId makes getString throw.
     */
    private fun generateDownloadUpdateEvent(event: PGEvent): PGEvent {
        Logger.d(TAG, "generateDownloadUpdateEvent::\n ${event.payloadInfo}")
        val requestPayload = JSONObject(event.payloadInfo)

        val oemUrl = requestPayload.optString("oemUrl")
        val apkName = requestPayload.optString("apkName")
        if(!apkName.isBlank()) DOWNLOAD_FILE_NAME = apkName
        val downloadPayload = JSONObject(requestPayload.optString(KEY_DOWNLOAD_PAYLOAD))
        val analyticsPayload = requestPayload.optString(KEY_ANALYTICS_PAYLOAD)

        // The flag is set before the early returns, so it stays true on those paths; only the
        // START_DOWNLOAD_SUCCESS branch of route sets it back to false.
        KrakenApplication.updateRuntimeVar("isDownloadInProgress", true)

        if(isOemStore()) {
            KrakenApplication.getCurrentActivity()?.let {
                redirectToOemStore(it.baseContext, oemUrl)
            }
            // Every path that has no further request to dispatch returns this na/na event with an
            // empty JSON payload.
            return PGEvent(EventInfo("na", "na"), "{}", EventInfo("na", "na"))
        }

        if (KrakenApplication.getCurrentActivity() == null) {
            return PGEvent(EventInfo("na", "na"), "{}", EventInfo("na", "na"))
        }

        val fileUrl = downloadPayload.getString("fileSource")
        // For example, with Math.random() giving 0.42 and downloadId "7", the id is
        // "rn_download_0.42_7"; repeated requests for the same downloadId therefore get different
        // ids.
        val downloadId = "rn_download_${Math.random()}_${downloadPayload.getString("downloadId")}"
        sendMessageToUnity()

        // On the download path, the caller's callback is answered with isSuccess true right away,
        // before the downloader request is even returned.
        return if (canDownloadFile(KrakenApplication.getCurrentActivity()!!.applicationContext)) {
            // If the event has no callback, the isSuccess reply goes to an na/na target.
            val callbackData = event.callbackData ?: EventInfo("na", "na")
            globalCommInterface.onRouterResponse(PGEvent(callbackData, "{\"isSuccess\":true}"))

            val fileToDownload = RouterUtility.createDownloadPayload(downloadId, fileUrl, DOWNLOAD_FILE_NAME)
            val downloadFiles = JSONArray().put(fileToDownload)
            // Builds a request for a single file through the "manager" controller, labelled with
            // the APK MIME type.
            val messagePayload = RouterUtility.createDownloadRequest(
                downloadFiles,
                0,
                controller = "manager",
                mimeType = "application/vnd.android.package-archive",
                title = "sampleapp.example"
            )
            Logger.d(TAG, "analyticsPayload = $analyticsPayload")
            // Naming the response START_DOWNLOAD_SUCCESS routes the downloader's replies back into
            // route, and the analytics payload rides along as the metadata read by the analytics
            // methods.
            PGEvent(EventInfo("download", "downloader"), messagePayload, EventInfo("START_DOWNLOAD_SUCCESS", "rn_native_callback", analyticsPayload))
        } else {
            // In this branch the caller's callback gets no isSuccess reply; the file URL is opened
            // in a browser instead.
            KrakenApplication.getCurrentActivity()?.let {
                openWebBrowser(it, fileUrl)
            }
            PGEvent(EventInfo("na", "na"), "{}", EventInfo("na", "na"))
        }
    }

    /**
     * Builds a checkPermission request for WRITE_EXTERNAL_STORAGE. The download payload stays as
     * the raw string from optString, which matches how generateDownloadUpdateEvent parses it again
     * later.
     */
    private fun generateStoragePermissionEvent(event: PGEvent): PGEvent {
        Logger.d(TAG, "generateStoragePermissionEvent")
        val gson = Gson()
        val eventCallback = gson.toJson(event.callbackData)
        val requestPayload = JSONObject(event.payloadInfo)
        val oemUrl = requestPayload.optString("oemUrl")
        val apkName = requestPayload.optString("apkName")
        if(!apkName.isBlank()) DOWNLOAD_FILE_NAME = apkName
        val downloadPayload = requestPayload.optString(KEY_DOWNLOAD_PAYLOAD)
        val analyticsPayload = requestPayload.optString(KEY_ANALYTICS_PAYLOAD)

        val callbackPayload = JSONObject()
        callbackPayload.put(KEY_DOWNLOAD_PAYLOAD, downloadPayload)
        callbackPayload.put(KEY_ANALYTICS_PAYLOAD, analyticsPayload)
        callbackPayload.put("apkName", apkName)
        // Gson serializes the callback EventInfo to a string here, and route decodes it back into
        // an EventInfo with Gson.
        callbackPayload.put("callbackInfo", eventCallback)

        KrakenApplication.updateRuntimeVar("isDownloadInProgress", true)

        if(isOemStore()) {
            KrakenApplication.getCurrentActivity()?.let {
                redirectToOemStore(it.baseContext, oemUrl)
            }
            return PGEvent(EventInfo("na", "na"), "{}", EventInfo("na", "na"))
        }

        val eventInfo = EventInfo("checkPermission", "permission")
        val permissionRequestPayload = JSONObject()
        permissionRequestPayload.put("permissionName", "WRITE_EXTERNAL_STORAGE")
        // Sends the enum's ordinal, so reordering MEC_ORIGIN_IDS changes the number that is sent.
        permissionRequestPayload.put("originId", PermissionUtility.MEC_ORIGIN_IDS.MEC_UPDATE_STORAGE.ordinal)

        val messagePayload = permissionRequestPayload.toString()
        val responseEventInfo = EventInfo("START_DOWNLOAD_PERMISSION", "rn_native_callback", callbackPayload.toString())

        return PGEvent(eventInfo, messagePayload, responseEventInfo)
    }

    // Local path of the first downloaded file reported by the downloader, or "" if none
    private fun getPath(event: PGEvent) : String {
        var path = ""
        // The payload nests JSON inside strings: result is a JSON string, and inside it
        // workerResult is a JSON array string. A missing key at either level yields "", which
        // makes the next parse throw JSONException.
        val result = JSONObject(event.payloadInfo).optString("result")
        val resultObject = JSONObject(result)
        val workerResult = resultObject.optString("workerResult")
        val jsonArray = JSONArray(workerResult)
        if (jsonArray.length() < 1) return path
        val objectAtIndex = jsonArray[0] as JSONObject
        val pathString = Uri.parse(objectAtIndex.optString("downloadPath")).path
        Logger.d(TAG, "parsedUri = $pathString")
        if(pathString != null) {
            path = pathString
        }
        return path
    }

    /**
     * Builds a metadata JSON string from selected analytics fields; a missing boolean defaults to
     * false, and a missing string becomes "".
     */
    private fun getUpgradeMetaData(analyticsPayload: JSONObject): String {
        val metaData = JSONObject()
        metaData.put("device_id", analyticsPayload.optString("device_id"))
        val channelId = analyticsPayload.optString("channel_id")
        if(!channelId.isBlank()) {
            metaData.put("channel_id", analyticsPayload.getString("channel_id"))
        } else {
            // org.json's put with a null value removes the key, so a blank channel_id is left out
            // of the output instead of being written as null.
            metaData.put("channel_id", null)
        }
        metaData.put("username", analyticsPayload.optString("username"))
        metaData.put("user_id", analyticsPayload.optString("user_id"))
        metaData.put("is_on_app_launch", analyticsPayload.optBoolean("is_on_app_launch"))
        metaData.put("target_version", analyticsPayload.optString("target_version"))
        metaData.put("is_forced_update", analyticsPayload.optBoolean("is_forced_update"))
        return metaData.toString()
    }

    /**
     * Nothing is launched when there is no current activity. On Android O and later, both branches
     * end in ApkInstaller.launchInstallerIntent; they differ only in which context is passed.
     */
    private fun startInstall(apkPath: String): PGEvent {
        Logger.d(TAG, "startInstall")
        if (KrakenApplication.getCurrentActivity() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val isAllowed = KrakenApplication.getCurrentActivity()?.packageManager?.canRequestPackageInstalls() ?: false
                if (isAllowed) {
                    startInstallerIntent(apkPath)
                } else {
                    ApkInstaller.launchInstallerIntent(KrakenApplication.getCurrentActivity()!!.applicationContext, apkPath)
                }
            } else {
                ApkInstaller.launchInstallerIntent(KrakenApplication.getCurrentActivity()!!.applicationContext, apkPath)
            }
        }
        return PGEvent(EventInfo("na", "na"), "{}", EventInfo("na", "na"))
    }

    /**
     * Uses the application-wide context instead of the current activity's application context.
     */
    private fun startInstallerIntent(apkPath: String): PGEvent {
        Logger.d(TAG, "startInstallerIntent")
        if (KrakenApplication.getCurrentActivity() != null) {
            ApkInstaller.launchInstallerIntent(KrakenApplication.getApplicationContext(), apkPath)
        }
        return PGEvent(EventInfo("na", "na"), "{}", EventInfo("na", "na"))
    }

    private fun sendMessageToUnity() {

    }

    /**
     * Returns true only when external storage is mounted and the download provider package's
     * enabled setting is DEFAULT or ENABLED; any disabled state sends generateDownloadUpdateEvent
     * to the browser fallback.
     */
    fun canDownloadFile(context: Context): Boolean {
        val downloadManagerState = isDownloadManagerAvailable(context)
        return isExternalStorageAvailable().equals("true", true) &&
            (downloadManagerState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || downloadManagerState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
    }

    fun isDownloadManagerAvailable(context: Context): Int {
        // PackageManager.getApplicationEnabledSetting throws IllegalArgumentException when this
        // package is not installed.
        return context.packageManager.getApplicationEnabledSetting("com.android.providers.downloads")
    }

    fun isExternalStorageAvailable(): String {
        return (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED).toString()
    }

    /**
     * Because this returns false, the OEM store branches in both request builders are never taken.
     */
    fun isOemStore(): Boolean {
        return false
    }

    fun openWebBrowser(context: Context, appUrl: String?) {
        Logger.d(TAG, "openWebBrowser")
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(appUrl)
        // NO_HISTORY keeps the browser activity out of the back stack, and NEW_TASK with
        // MULTIPLE_TASK starts it in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun redirectToOemStore(context: Context, oemUrl: String) {
        Logger.d(TAG, "redirectToOemStore")
        // The catch covers failures such as no app handling the URL; openWebBrowser has no catch,
        // so the same failure there propagates to the caller.
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(oemUrl)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route")
        // Stored on every call because generateDownloadUpdateEvent answers through this field, not
        // through its parameter.
        globalCommInterface = commInterface
        when (pgEvent.eventData.name) {
            "START_DOWNLOAD" -> {
                commInterface.onRouterResponse(generateDownloadUpdateEvent(pgEvent))
            }
            "START_DOWNLOAD_PERMISSION" -> {
                // This branch handles the reply to the permission check. If permission is granted,
                // the metadata stored by generateStoragePermissionEvent becomes the new
                // payloadInfo, and the stored callback becomes the callbackData.
                if(RouterUtility.checkPgEventResponse(pgEvent.payloadInfo) && RouterUtility.checkPermissionEventResponse(pgEvent.payloadInfo)) {
                    val storedMeta = JSONObject(pgEvent.eventData.metaData.toString())
                    val storedCallback = Gson().fromJson(storedMeta.optString("callbackInfo"), EventInfo::class.java)
                    commInterface.onRouterResponse(generateDownloadUpdateEvent(PGEvent(pgEvent.eventData, storedMeta.toString(), storedCallback)))
                } else {
                    // When the check fails or permission is denied, the base URL from UrlUtility
                    // is opened in a browser instead.
                    KrakenApplication.getCurrentActivity()?.let {
                        openWebBrowser(it, UrlUtility.getReverieBaseUrl())
                    }
                }
            }
            "START_DOWNLOAD_SUCCESS" -> {
                // Cleared on every reply in this branch, including progress updates that do not
                // end the download.
                KrakenApplication.updateRuntimeVar("isDownloadInProgress", false)
                // The failure check runs first, then the completed-status check; any other reply
                // is only logged as progress. Installation starts only when a non-blank file path
                // is found.
                if (RouterUtility.checkDownloadFailed(pgEvent)) {
                    Logger.d(TAG, "Download Failed")
                    generateDownloadFailedAnalyticsEvent(pgEvent)
                } else if (RouterUtility.checkPgEventResponse(pgEvent.payloadInfo) && RouterUtility.checkDownloadStatus(pgEvent)) {
                    Logger.d(TAG, "Download Success")
                    val updatePath = getPath(pgEvent)
                    Logger.d(TAG, "updatePath:: $updatePath")
                    if(!updatePath.isBlank()) {
                        generateDownloadSuccessAnalyticsEvent(pgEvent)
                        commInterface.onRouterResponse(startInstall(updatePath))
                    }
                } else {
                    Logger.d(TAG, "Download In Progress:: Status = ${RouterUtility.fetchDownloadStatus(pgEvent)}")
                }
            }
        }
    }
}
