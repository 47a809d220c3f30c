/*
 * Routes app-upgrade events between the Unity layer and native code: checking for a newer version,
 * asking for storage permission, downloading the APK and launching its installer. Most steps
 * return a follow-up PGEvent whose callback EventInfo names another event handled here, so a flow
 * runs in hops. For example, checkForUpdate leads to checkForUpdate_network, and downloadUpdate
 * leads to downloadUpdate_storage and then downloadUpdate_download. State is shared through
 * runtime variables and a cached config JSON read from PreferenceManager. Results for Unity go out
 * either as router responses or directly through KrakenUnityBridge.onCallbackFromNative.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.upgrade

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.OEMUtils
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.unity.UpdateConfigModel
import com.bralanor.coregame.common.upgrade.InAppUpdate
import com.bralanor.coregame.common.utility.ApkInstaller
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.permission.PermissionUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.json.JSONArray
import org.json.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.UUID

class AppUpgradeComplexEventRouter : ComplexEventRouter {

    companion object {
        private const val TAG = "AppUpgradeComplexRouter"
        /**
         * Each of these 13 names has a matching branch in route; a name outside the list falls
         * through route's when and does nothing.
         */
        val supportedEvents = listOf("checkForUpdate", "checkForUpdate_network",
                "downloadUpdate", "downloadUpdate_storage", "downloadUpdate_download",
                "initAppDownload", "sendPlayStoreUpdateError", "checkGooglePlayAppUpdate",
                "updateDownloadProgressStateThroughIPC", "openWebBrowser",
                "fireUpgradeDialogShownEvent", "updateUpgradeDialogState",
                "fireUpgradeRemindMeLaterClickedEvent")
    }

    /**
     * Events that start a hop pass the returned PGEvent to commInterface.onRouterResponse, and
     * nothing is sent when the helper returns null. Most payloads and metadata are parsed with
     * JSONObject, so a branch that parses input that is not valid JSON throws out of route.
     */
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route")
        when (pgEvent.eventData.name) {
            "checkForUpdate" -> if (!FlavorManager.isAnyMECFlavor()) {
                checkForUpdate(pgEvent.payloadInfo)?.also { commInterface.onRouterResponse(it, true) }
            }
            "checkForUpdate_network" -> if (RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)) processUpgradeData(RouterUtility.extractBodyFromNetworkResponse(pgEvent.payloadInfo), pgEvent.eventData.metaData)
            "initAppDownload" -> initDownload()?.also { commInterface.onRouterResponse(it, true) }
            "downloadUpdate" -> downloadUpdate(pgEvent.payloadInfo)?.also { commInterface.onRouterResponse(it, true) }
            "downloadUpdate_storage" -> if (RouterUtility.checkPgEventResponse(pgEvent.payloadInfo) && RouterUtility.checkPermissionEventResponse(pgEvent.payloadInfo)) {
                Logger.e(TAG, "route :: Success...")
                downloadUpdateSuccess(pgEvent.eventData.metaData)?.also {
                    commInterface.onRouterResponse(it, true)
                }
            } else {
                Logger.e(TAG, "route :: Error...")
                downloadUpdateFailure(pgEvent.eventData.metaData)
            }
            "downloadUpdate_download" -> if (RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)) processDownloadResponse(pgEvent.payloadInfo)
            "openWebBrowser" -> openWebBrowser(KrakenApplication.getApplicationContext(), UrlUtility.getMrcUrl() + RunTimeVarsUtility.getStringRunTimeVar("upgradeCrashInstructionUrl"))
            "fireUpgradeDialogShownEvent" -> NativeUtil.sendFireUpgradeAnalyticsEvent(PreferenceManager.getInstance().getCachedUpgradeConfigResponse())
            "sendPlayStoreUpdateError" -> {
                // A missing errorMessage key is forwarded as an empty string.
                commInterface.onRouterResponse(PGEvent(EventInfo("noUpdateAvailable", "unity_native_callback"), JSONObject().apply {
                    put("errorMessage", JSONObject(pgEvent.payloadInfo).optString("errorMessage"))
                }.toString(), EventInfo("noUpdateAvailable", "unity_native_callback")), true, true)
            }
            "checkGooglePlayAppUpdate" -> {
                // With no current activity, the in-app update is not started. A missing isUserInit
                // key reads as false.
                KrakenApplication.getCurrentActivity()?.also {
                    val isUserInit = JSONObject(pgEvent.payloadInfo).optBoolean("isUserInit")
                    InAppUpdate(it, it.window.decorView.rootView, isUserInit, "lobby")
                }
            }
            "updateDownloadProgressStateThroughIPC" -> KrakenApplication.updateRuntimeVar("isDownloadInProgress", true)
            "updateUpgradeDialogState" -> {
                // A missing dialogState key stores 0.
                KrakenApplication.updateRuntimeVar("upgradeDialogState", JSONObject(pgEvent.payloadInfo).optInt("dialogState"))
            }
            "fireUpgradeRemindMeLaterClickedEvent" -> {
                NativeUtil.fireUpgradeRemindMeLaterClickedEvent(PreferenceManager.getInstance().getCachedUpgradeConfigResponse())
            }
        }
    }

    /**
     * Parses the server's upgrade config, stores its fields as runtime variables, then picks one
     * of three outcomes: a forced update, an optional update, or none. The metadata is parsed
     * outside the try, so malformed metadata throws to route, while a malformed payload is caught.
     */
    private fun processUpgradeData(payload: String, metaData: String?) {
        Logger.d(TAG, "processUpgradeData")
        val isUserInitiated = metaData?.let { JSONObject(it).optBoolean("isUserInitiated") } ?: false
        try {
            val updateConfigModel = Gson().fromJson<UpdateConfigModel>(payload, object : TypeToken<UpdateConfigModel>() {}.type)
            // This must run before createUpdateInfo, which reads back the same keys
            // (XML_versionName, updateTips, the update points) to build the dialog text.
            setUpgradeRuntimeData(updateConfigModel)

            when {
                // The forced check comes first, so a version listed in forceUpdateVersions is
                // forced even when the optional check would also match.
                maxVersionISAvailable(updateConfigModel) -> {
                    // isForceUpgradeRequired is saved before createUpdateInfo runs because that
                    // method reads it into isMajor.
                    saveRuntimeData("isForceUpgradeRequired", true)
                    saveRuntimeData("isUpgradeRequired", true)
                    showUpdate(createUpdateInfo(isUserInitiated))
                }
                minVersionISAvailable(updateConfigModel) -> {
                    saveRuntimeData("isForceUpgradeRequired", false)
                    saveRuntimeData("isUpgradeRequired", true)
                    // An optional update is not shown while deep link data is pending, but the
                    // runtime flags above are still stored.
                    if (!DeepLinkRepository.isDeepLinkDataAvailable()) {
                        showUpdate(createUpdateInfo(isUserInitiated))
                    }
                }
                else -> {
                    saveRuntimeData("isUpgradeRequired", false)
                    // Unlike the catch block below, this tells Unity there is no update even when
                    // the check was not user initiated.
                    KrakenUnityBridge.onCallbackFromNative(PGEvent(EventInfo("noUpdateAvailable", "unity_native_callback"),
                            JSONObject().apply {
                                put("isSuccess", true)
                                put("result", JSONObject().apply {
                                    put("updateInfo", "")
                                })
                            }.toString(),
                            EventInfo("na", "na")))
                }
            }
            // Only the Reverie flavor keeps the raw payload, under appUpgradeData.
            if (FlavorManager.isActiveFlavorReverie()) {
                KrakenApplication.updateRuntimeVar("appUpgradeData", payload)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // On a parse failure, only a user-initiated check gets a reply, so a background check
            // fails silently.
            if (isUserInitiated) {
                KrakenUnityBridge.onCallbackFromNative(PGEvent(EventInfo("noUpdateAvailable", "unity_native_callback"),
                        JSONObject().apply {
                            put("isSuccess", true)
                            put("result", JSONObject().apply {
                                put("updateInfo", "")
                            })
                        }.toString(),
                        EventInfo("na", "na")))
            }
        }
    }

    /**
     * True only when forceUpdateVersions contains the exact string "102.43". A null list gives
     * false.
     */
    internal fun maxVersionISAvailable(updateConfigModel: UpdateConfigModel): Boolean {
        if (!"102.43".isBlank()) {
            updateConfigModel.forceUpdateVersions?.also {
                if (it.contains("102.43"))
                    return true
            }
            return false
        }
        return false
    }

    /**
     * Splits "102.43" into a major of 102 ("102.43" to float to int) and a minor of 43. The index
     * of "." is 3, so substring(4) gives "43".
     */
    internal fun minVersionISAvailable(updateConfigModel: UpdateConfigModel): Boolean {
        if (!"102.43".isBlank()) {
            val currentMajorVersion =
                    "102.43".toFloat().toInt()
            val currentMinorVersion =
                    "102.43".substring("102.43".indexOf(".").toString().toInt() + 1).toInt()
            Logger.d(TAG, "currentMajorVersion = $currentMajorVersion, currentMinorVersion = $currentMinorVersion")
            // With maxVersion 102, minVersion 50 gives true and minVersion 43 gives false. With
            // maxVersion 103, the result is true whatever minVersion is. A null maxVersion counts
            // as 0, so the result is false.
            return if (updateConfigModel.maxVersion?.toInt() == currentMajorVersion && (updateConfigModel.minVersion?.toInt() ?: 0) > currentMinorVersion) {
                true
            } else {
                (updateConfigModel.maxVersion?.toInt() ?: 0) > currentMajorVersion
            }
        }
        return false
    }

    /**
     * Expects a result.workerResult string that holds a JSON array whose first element is an
     * object with isDownloaded and downloadPath.
     */
    private fun processDownloadResponse(payload: String) {
        try {
            // An empty array, a first element that is not a JSONObject, or invalid JSON throws.
            // The catch only prints the trace, so neither the success nor the failure analytics
            // event is sent.
            JSONObject(payload).optJSONObject("result")?.optString("workerResult").let { downloadJobResult ->
                JSONArray(downloadJobResult).get(0).let { res ->
                    res as JSONObject
                    if (res.optBoolean("isDownloaded", false)) {
                        // The success analytics event is sent before the installer is launched.
                        sendDownloadSucceedEvent()
                        res.optString("downloadPath").let { downloadPath ->
                            startInstall(downloadPath)
                        }
                    } else {
                        Logger.d(TAG, "download failed :: $res")
                        sendDownloadFailedEvent()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Play Store builds get null and do nothing. Other builds need a cached upgrade config.
     * Without it, a non-fatal exception is recorded and null is returned.
     */
    private fun downloadUpdate(payload: String): PGEvent? {
        if (!KrakenApplication.isPlaystoreBuild()) {
            JSONObject(payload).let {
                val isOnAppLaunch: Boolean = it.optBoolean("isOnAppLaunch")
                val isUserInitiated: Boolean = it.optBoolean("isUserInitiated")
                Logger.d(TAG, "downloadUpdate")
                val updateConfigModel =
                        PreferenceManager.getInstance().getString(KrakenApplication.getApplicationContext(),
                                "sprefLoggedInOnce", "upgrade_config_response_key", null)
                if (updateConfigModel.isNullOrBlank()) {
                    FirebaseCrashlytics.getInstance().recordException(Exception("updateConfigModel is NULL"))
                } else {
                    // OEM store installs open the store URL and return null. All other installs
                    // first request storage permission.
                    if (OEMUtils.isOemStore()) {
                        redirectToOemStore(KrakenApplication.getApplicationContext(), OEMUtils.getAppStoreUrl())
                    } else {
                        return handlePermission(isOnAppLaunch, isUserInitiated)
                    }
                }
            }
        }
        return null
    }

    /**
     * Handles a denied or failed storage permission. The isUserInitiated flag defaults to false
     * when there is no metadata.
     */
    private fun downloadUpdateFailure(metaData: String?) {
        var isUserInitiated = false
        metaData?.let {
            JSONObject(it).also { data ->
                data.optBoolean("isOnAppLaunch")
                data.optBoolean("isUserInitiated").also { isUserInitiated = it }
            }
        }
        val updateConfigModel =
                PreferenceManager.getInstance().getString(KrakenApplication.getApplicationContext(),
                        "sprefLoggedInOnce", "upgrade_config_response_key", null)
        if (updateConfigModel.isNullOrBlank()) {
            FirebaseCrashlytics.getInstance().recordException(Exception("updateConfigModel is NULL"))
        } else {
            // Outside OEM stores, the page at the MRC URL plus the upgradeCrashInstructionUrl
            // runtime path is opened, presumably so the user can fetch the APK by hand.
            if (!OEMUtils.isOemStore()) {
                openWebBrowser(KrakenApplication.getApplicationContext(), UrlUtility.getMrcUrl() + RunTimeVarsUtility.getStringRunTimeVar("upgradeCrashInstructionUrl"))
            }
            // Only non-user-initiated flows record the btnDownloadLatestApp click. A missing or
            // unparsable model sends a null versionName and false for forced.
            if (!isUserInitiated) {
                val updConfigModel = getUpdateConfigModel()
                NativeUtil.trackEvents("clicked",
                        "upgradeDialog/btnDownloadLatestApp", "", NativeUtil.getUpgradeMetaData(updConfigModel?.versionName,
                        NativeUtil.shouldUpgradeBeforeLogin(), if (updConfigModel != null) NativeUtil.isForcedUpgrade(updConfigModel) else false))
            }
        }
    }

    /**
     * Handles a granted storage permission. Only the non-OEM path where a file download is
     * possible returns an event, the download request from startDownload. Every other path returns
     * null.
     */
    private fun downloadUpdateSuccess(metaData: String?): PGEvent? {
        var isUserInitiated = false
        metaData?.let {
            JSONObject(it).also { data ->
                data.optBoolean("isOnAppLaunch")
                data.optBoolean("isUserInitiated").also { isUserInitiated = it }
            }
        }

        val updateConfigModel =
                PreferenceManager.getInstance().getString(KrakenApplication.getApplicationContext(),
                        "sprefLoggedInOnce", "upgrade_config_response_key", null)
        if (updateConfigModel.isNullOrBlank()) {
            FirebaseCrashlytics.getInstance().recordException(Exception("updateConfigModel is NULL"))
        } else {
            if (NativeUtil.isFileDownloadPossible()) {
                // For OEM stores, nothing is downloaded here; only the btnUpgrade click is
                // tracked.
                if (!OEMUtils.isOemStore()) {
                    return startDownload()
                } else {
                    val updConfigModel = getUpdateConfigModel()
                    NativeUtil.trackEvents("clicked", "upgradeDialog/btnUpgrade",
                            "", NativeUtil.getUpgradeMetaData(updConfigModel?.versionName, NativeUtil.shouldUpgradeBeforeLogin(), if (updConfigModel != null) NativeUtil.isForcedUpgrade(updConfigModel) else false))
                }
            } else {
                // If downloading is not possible, this does what downloadUpdateFailure does: it
                // opens the instruction page for non-OEM installs and tracks the click for
                // non-user-initiated flows.
                if (!OEMUtils.isOemStore()) {
                    openWebBrowser(KrakenApplication.getApplicationContext(), UrlUtility.getMrcUrl() + RunTimeVarsUtility.getStringRunTimeVar("upgradeCrashInstructionUrl"))
                }
                if (!isUserInitiated) {
                    val updConfigModel = getUpdateConfigModel()
                    NativeUtil.trackEvents("clicked",
                            "upgradeDialog/btnDownloadLatestApp", "",
                            NativeUtil.getUpgradeMetaData(updConfigModel?.versionName,
                                    NativeUtil.shouldUpgradeBeforeLogin(),
                                    if (updConfigModel != null) NativeUtil.isForcedUpgrade(updConfigModel) else false))
                }
            }
        }
        return null
    }

    /**
     * Reads the cached config JSON and parses it. A parse failure gives null, so callers must
     * handle a missing model.
     */
    private fun getUpdateConfigModel(): UpdateConfigModel? {
        return try {
            val updateConfigModel =
                    PreferenceManager.getInstance().getString(KrakenApplication.getApplicationContext(),
                            "sprefLoggedInOnce", "upgrade_config_response_key", null)
            Gson().fromJson<UpdateConfigModel>(updateConfigModel, object : TypeToken<UpdateConfigModel>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Unlike redirectToOemStore, this method has no try, so a startActivity failure propagates to
     * the caller, which can be route itself. NEW_TASK is required because callers pass the
     * application context, not an activity.
     */
    private fun openWebBrowser(context: Context, url: String) {
        Logger.d(TAG, "openWebBrowser")
        Intent(Intent.ACTION_VIEW).let {
            it.data = Uri.parse(url)
            it.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            context.startActivity(it)
        }
    }

    /**
     * Tolerates a missing model by sending a null versionName and false for forced.
     */
    internal fun sendDownloadSucceedEvent() {
        try {
            val updConfigModel = getUpdateConfigModel()
            NativeUtil.trackEvents("action_succeeded", "upgrade/download",
                    "", NativeUtil.getUpgradeMetaData(updConfigModel?.versionName, NativeUtil.shouldUpgradeBeforeLogin(), if (updConfigModel != null) NativeUtil.isForcedUpgrade(updConfigModel) else false))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike sendDownloadSucceedEvent, a null cached JSON gives a null model. Reading versionName
     * then throws, the catch swallows it, and no failure analytics are sent.
     */
    internal fun sendDownloadFailedEvent() {
        try {
            val json = PreferenceManager.getInstance()
                    .getString(KrakenApplication.getApplicationContext(),
                            "sprefLoggedInOnce", "upgrade_config_response_key", null)
            val updConfigModel = Gson().fromJson<UpdateConfigModel>(json, object : TypeToken<UpdateConfigModel>() {}.type)
            NativeUtil.trackEvents("action_failed", "upgrade/download",
                    "", NativeUtil.getUpgradeMetaData(updConfigModel.versionName, NativeUtil.shouldUpgradeBeforeLogin(), NativeUtil.isForcedUpgrade(updConfigModel)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Any failure to open the store URL is swallowed after printing the trace.
     */
    private fun redirectToOemStore(context: Context, url: String) {
        Logger.d(TAG, "redirectToOemStore")
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a permission request. Its callback event, downloadUpdate_storage, carries both flags
     * as metadata so that downloadUpdateSuccess or downloadUpdateFailure can read them back.
     */
    private fun handlePermission(isOnAppLaunch: Boolean, isUserInitiated: Boolean): PGEvent {
        return PGEvent(EventInfo("checkPermission", "permission"),
                JSONObject().apply {
                    put("permissionName", "WRITE_EXTERNAL_STORAGE")
                    // The origin id is the RC_UPDATE_STORAGE ordinal offset by 100.
                    put("originId", PermissionUtility.RC_ORIGIN_IDS.RC_UPDATE_STORAGE.ordinal + 100)
                }.toString(),
                EventInfo("downloadUpdate_storage", "unity_native_callback", JSONObject().apply {
                    put("isOnAppLaunch", isOnAppLaunch)
                    put("isUserInitiated", isUserInitiated)
                }.toString()))
    }

    /**
     * Builds the dialog JSON from runtime variables, mostly ones written by setUpgradeRuntimeData
     * and processUpgradeData.
     */
    private fun createUpdateInfo(isUserInitiated: Boolean) = JSONObject().apply {
        put("updateMessage", RunTimeVarsUtility.getStringRunTimeVar("updateTips"))
        put("point1", RunTimeVarsUtility.getStringRunTimeVar("updatePointOne"))
        put("point2", RunTimeVarsUtility.getStringRunTimeVar("updatePointTwo"))
        put("point3", RunTimeVarsUtility.getStringRunTimeVar("updatePointThree"))
        put("point4", RunTimeVarsUtility.getStringRunTimeVar("updatePointFour"))
        // The interval is stored as a float and truncated to a Long, so 2.9 becomes 2.
        put("reminderInterval", RunTimeVarsUtility.getFloatRunTimeVar("reminderInterval").toLong())
        put("reminderCount", RunTimeVarsUtility.getIntRunTimeVar("reminderCount"))
        put("isMajor", RunTimeVarsUtility.getBooleanRunTimeVar("isForceUpgradeRequired"))
        put("isUserInitiated", isUserInitiated)
        put("newVersion", RunTimeVarsUtility.getStringRunTimeVar("XML_versionName"))
        // The helper returns a string here, and only the exact value "true" counts.
        put("isExternalStorage", NativeUtil.isExternalStorageAvailable(KrakenApplication.getApplicationContext()) == "true")
        // Compares against the well-known PackageManager constants: DEFAULT (0) and ENABLED (1)
        // give true, while DISABLED (2) and higher give false.
        put("isDownloadManager", NativeUtil.isDownloadManagerAvailable(KrakenApplication.getApplicationContext()) <= PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
    }

    /**
     * The whole method shares one try, so a failing conversion (for example maxVersion.toInt())
     * leaves the keys before it saved and skips all later ones. Null versionName, apkUrl,
     * maxVersion and minVersion leave their old values in place, while the remaining fields fall
     * back to 0.0f, empty strings or an empty list.
     */
    internal fun setUpgradeRuntimeData(updateConfigModel: UpdateConfigModel) {
        try {
            updateConfigModel.versionName?.let { saveRuntimeData("XML_versionName", it) }
            updateConfigModel.apkUrl?.let { saveRuntimeData("XML_apkurl", it) }
            updateConfigModel.maxVersion?.let { saveRuntimeData("XML_maxVersion", it.toInt()) }
            updateConfigModel.minVersion?.let { saveRuntimeData("XML_minVersion", it.toInt()) }
            saveRuntimeData("minAllowedVersion", updateConfigModel.minAllowedVersion?.toFloat() ?: 0.0f)
            saveRuntimeData("updateTips", updateConfigModel.updateTips ?: "")
            saveRuntimeData("updatePointOne", updateConfigModel.updatePoint1 ?: "")
            saveRuntimeData("updatePointTwo", updateConfigModel.updatePoint2 ?: "")
            saveRuntimeData("updatePointThree", updateConfigModel.updatePoint3 ?: "")
            saveRuntimeData("updatePointFour", updateConfigModel.updatePoint4 ?: "")
            saveRuntimeData("forceUpdateVersionList", updateConfigModel.forceUpdateVersions ?: emptyList<String>())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun saveRuntimeData(key: String, value: Any) {
        KrakenApplication.updateRuntimeVar(key, value)
    }


    /**
     * Play Store builds hand off to the Play Store or to the in-app update journey and return
     * null. Other builds return a fetch request or null, unless deep link data is pending, in
     * which case nothing happens.
     */
    private fun checkForUpdate(payload: String): PGEvent? {
        val isUserInitiated = JSONObject(payload).optBoolean("isUserInitiated")
        if (KrakenApplication.isPlaystoreBuild()) {
            Logger.d(TAG, "playstore build")
            if (isUserInitiated) {
                NativeUtil.redirectUserToPlaystore("com.bralanor.rummycircle.rummy")
            } else {
                KrakenUnityBridge.unityGameController.invokeGooglePlayAppUpdateJourney("lobby")
            }
        } else {
            Logger.d(TAG, "non playstore build")
            if (!DeepLinkRepository.isDeepLinkDataAvailable()) {
                return showUpgradeAfterLoginIfValid(isUserInitiated)
            }
        }
        return null
    }
    /**
     * Wraps the dialog info as a string inside result.updateInfo, with isSuccess true, and sends
     * it straight to Unity rather than as a router response.
     */
    private fun showUpdate(updateInfo: JSONObject) {
        Logger.d(TAG, "showUpdate")
        KrakenUnityBridge.onCallbackFromNative(PGEvent(EventInfo("showUpdate", "unity_native_callback"),
                JSONObject().apply {
                    put("isSuccess", true)
                    put("result", JSONObject().apply {
                        put("updateInfo", updateInfo.toString())
                    })
                }.toString(),
                EventInfo("na", "na")))
    }


    /**
     * RCLite flavors never show the dialog. Otherwise a check runs only when it was user initiated
     * or an upgrade after login is due.
     */
    private fun showUpgradeAfterLoginIfValid(isUserInitiated: Boolean): PGEvent? {
        Logger.d(TAG, "showUpgradeAfterLoginIfValid")
        if (NativeUtil.isRCLiteFlavour()) {
            Logger.d(TAG, "rcLite")
            return null
        }
        if (isUserInitiated || NativeUtil.shouldUpgradeAfterLogin()) {
            val lastLoggedInUserId = PreferenceManager.getInstance(KrakenApplication.getApplicationContext()).lastLoggedInUserId
            // A blank XML_apkurl or no cached config means no config has been loaded yet, so a
            // network fetch is returned. Its reply comes back as checkForUpdate_network.
            if (RunTimeVarsUtility.getStringRunTimeVar("XML_apkurl", "").isBlank() ||
                    PreferenceManager.getInstance().getString(KrakenApplication.getApplicationContext(),
                            "sprefLoggedInOnce", "upgrade_config_response_key", null) == null
            ) {
                //fetch upgrade data
                return fetchAppUpgradeConfig(lastLoggedInUserId.toString(), isUserInitiated)
            } else {
                // Uses the runtime flags from an earlier processUpgradeData call. The method still
                // falls through and returns null, because the result reaches Unity through the
                // bridge.
                checkForUpgradeAfterLogin(isUserInitiated)
            }

        }
        Logger.d(TAG, "do not show upgrade dialog")
        return null
    }

    /**
     * The random cache parameter makes each request URL unique. The user id is appended as its
     * string form.
     */
    private fun fetchAppUpgradeConfig(userId: String, isUserInitiated: Boolean): PGEvent {
        Logger.d(TAG, "fetchAppUpgradeConfig")
        return PGEvent(
                EventInfo("api", "network"),
                RouterUtility.createNetworkPayload("GET", url = UrlUtility.getUpdateUrl() + "?cache=" + Math.random() + "&verserion_no=102.43&user_id=" + userId, data = ""),
                EventInfo("checkForUpdate_network", "unity_native_callback", JSONObject().apply {
                    put("isUserInitiated", isUserInitiated)
                }.toString()))
    }

    /**
     * A background check with no upgrade required stays silent; only a user-initiated one gets
     * noUpdateAvailable.
     */
    private fun checkForUpgradeAfterLogin(isUserInitiated: Boolean) {
        Logger.d(TAG, "checkForUpgradeAfterLogin")
        if (RunTimeVarsUtility.getBooleanRunTimeVar("isUpgradeRequired")) {
            showUpdate(createUpdateInfo(isUserInitiated))
        } else {
            if (isUserInitiated) {
                Logger.d(TAG, "noUpdateAvailable")
                KrakenUnityBridge.onCallbackFromNative(PGEvent(EventInfo("noUpdateAvailable", "unity_native_callback"),
                        JSONObject().apply {
                            put("isSuccess", true)
                            put("result", JSONObject().apply {
                                put("updateInfo", "")
                            })
                        }.toString(),
                        EventInfo("na", "na")))
            }
        }
    }

    /**
     * Also reachable from Unity directly, bypassing the permission step that downloadUpdate goes
     * through.
     */
    private fun initDownload(): PGEvent? {
        if (!KrakenApplication.isPlaystoreBuild()) {
            return startDownload()
        }
        return null
    }

    /**
     * Builds a single-task download request for the stored XML_apkurl, with a fresh random UUID as
     * the task id and MobileRummy.apk as the file name. The callback downloadUpdate_download
     * routes the result to processDownloadResponse.
     */
    private fun startDownload(): PGEvent? {
        if (!KrakenApplication.isPlaystoreBuild()) {
            try {
                val uri = Uri.parse(RunTimeVarsUtility.getStringRunTimeVar("XML_apkurl", ""))
                Logger.d(TAG, "startDownload:: url = $uri")
                if (uri != null) {
                    val download = RouterUtility.createDownloadPayload(UUID.randomUUID().toString(),
                            uri.toString(), "MobileRummy.apk")
                    val downloadTasks = JSONArray().put(download)
                    val downloadRequest = RouterUtility.createDownloadRequest(downloadTasks)
                    // Only the RC primary flavor is told to show the progress UI, and it is told
                    // before the download request is returned.
                    if (FlavorManager.isRCPrimaryFlavor()) {
                        KrakenUnityBridge.onCallbackFromNative(PGEvent(
                                EventInfo("ShowProgressUI", "unity_native_callback"),
                                "{}",
                                EventInfo("na", "na")
                        ))
                    }
                    return PGEvent(EventInfo("download", "downloader"), downloadRequest, EventInfo("downloadUpdate_download",
                            "unity_native_callback"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Nothing happens without a current activity. On Android O and later, the method also checks
     * whether the app may request package installs.
     */
    private fun startInstall(downloadPath: String) {
        Logger.d("KrakenDC", "startInstall")
        KrakenApplication.getCurrentActivity()?.also {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val canRequestInstalls = KrakenApplication.getCurrentActivity()?.packageManager?.canRequestPackageInstalls() ?: false
                if (canRequestInstalls) {
                    startInstallerIntent(downloadPath)
                } else {
                    ApkInstaller.launchInstallerIntent(KrakenApplication.getCurrentActivity()!!.getApplicationContext(), downloadPath)
                }
            } else {
                ApkInstaller.launchInstallerIntent(KrakenApplication.getCurrentActivity()!!.getApplicationContext(), downloadPath)
            }
        }
    }

    /**
     * Requires a current activity, but passes the application context to the installer.
     */
    private fun startInstallerIntent(downloadPath: String) {
        Logger.d("KrakenDC", "startInstallerIntent")
        KrakenApplication.getCurrentActivity()?.also {
            ApkInstaller.launchInstallerIntent(KrakenApplication.getApplicationContext(), downloadPath)
        }
    }
}
