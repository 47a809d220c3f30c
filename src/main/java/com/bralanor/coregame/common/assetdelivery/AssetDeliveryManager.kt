package com.bralanor.coregame.common.assetdelivery

import android.annotation.SuppressLint
import android.content.Context
import com.bralanor.coregame.BuildConfig
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.dynamicasset.BaseDynamicAssetManager
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.google.android.play.core.assetpacks.AssetPackState
import com.google.android.play.core.assetpacks.model.AssetPackStatus
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject
import com.google.android.play.core.assetpacks.AssetPackLocation
import com.google.android.play.core.assetpacks.AssetPackManager
import com.google.android.play.core.assetpacks.AssetPackManagerFactory

/**
 * Singleton that installs an asset pack on asset-delivery builds. It reports progress through
 * logs, Crashlytics and click-stream analytics.
 */
@SuppressLint("LongLogTag")
object AssetDeliveryManager : BaseDynamicAssetManager() {
    private const val TAG = "AssetDeliveryManager"
    /**
     * SupervisorJob keeps one failed launch from cancelling the others. Work runs on the IO
     * dispatcher, off the main thread.
     */
    val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Built once, on first use of this object, while holding a lock on AssetDeliveryManager's class.
     */
    private val assetPackManager: AssetPackManager = AssetPackManagerFactory.getInstance(KrakenApplication.mAppContext)


    /**
     * Called on COMPLETED. If the pack reports complete but has no location, that is logged and no
     * completion event is sent.
     */
    private fun checkPackDownloadAndUpdateStatus(packName: String, mContext: Context) {
        // Check if the asset pack is installed.
        val location = getAssetPackLocation(packName)
        if (location != null) {
            Logger.d(TAG, "$location")
            updateDownloadStatusToUnity()
            sendDownloadCompleteEvent()
        } else {
            Logger.d(TAG, "Location for packName not found!")
            FirebaseCrashlytics.getInstance().log("ADM - Pack download completed yet asset Pack not found in location!")
        }
    }

    private fun getAssetPackLocation(packName: String): AssetPackLocation? {
        return assetPackManager.getPackLocation(packName)
    }

    private fun handleDownloadingStatus(assetPackState: AssetPackState, mContext: Context) {
        try {
            // For example, bytesDownloaded() of 25 and totalBytesToDownload() of 200 give 12.5, logged as "12.50". Any exception is
            // only printed, so a bad progress value never reaches the status listener.
            val percentDone = (100.0 * assetPackState.bytesDownloaded())/assetPackState.totalBytesToDownload()
            val percentDoneString = "%.2f".format(percentDone)
            Logger.d(TAG,("PercentDone=$percentDoneString"))
            FirebaseCrashlytics.getInstance().log("ADM - Pack download percentage ${String.format("%.2f", percentDone)}")
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    internal fun handlePackAlreadyInstalledScenario(packName: String) {
        Logger.d(TAG, ("Already installed $packName !"))
        sendDownloadCompleteEvent()
    }

    /**
     * For COMPLETED, the pack name comes from the reported state, it.name(), not from the install
     * request.
     */
    internal fun registerListener(mContext: Context) {
        // Register status listener to receive state changes for this asset pack
        assetPackManager.registerListener {
            when (it.status()) {
                AssetPackStatus.UNKNOWN -> {
                    Logger.e(TAG, ("Asset pack status unknown"))
                    FirebaseCrashlytics.getInstance().log("ADM - Pack Download state unknown")
                }
                // Download pending, user hasn't confirmed download yet
                AssetPackStatus.PENDING -> {
                    Logger.d(TAG, ("Pending state for " + it.name()))
                    FirebaseCrashlytics.getInstance().log("ADM - Pack download pending")
                }
                // Download in progress
                AssetPackStatus.DOWNLOADING -> {
                    handleDownloadingStatus(it, mContext)
                }
                // Downloaded and now the asset pack files are being transferred into internal
                // app storage and ready for consumption
                AssetPackStatus.TRANSFERRING -> {
                    Logger.d(TAG, ("Downloaded ${it.name()} , now transferring"))
                    FirebaseCrashlytics.getInstance().log("ADM - Pack downloaded, transferring")
                }
                // Downloaded, unzipped and ready for use
                AssetPackStatus.COMPLETED -> {
                    Logger.d(TAG, ("Completed download and transfer of " + it.name()))
                    FirebaseCrashlytics.getInstance().log("ADM - Pack downloaded and transferred!")
                    val packName = it.name()
                    checkPackDownloadAndUpdateStatus(packName, mContext)
                }
                AssetPackStatus.FAILED -> {
                    Logger.e(TAG, ("Failed downloading ${it.name()} with erroCode ${it.errorCode()}"))
                    FirebaseCrashlytics.getInstance().log("ADM - Pack download failed with errorCode : ${it.errorCode()}")
                }
                // Download was cancelled by the user and is no longer active. If you want to
                // re-initiate the download, call AssetPackManager#fetch with the same packs that
                // were previously requested. If you are using app notifications to remind the
                // user to continue with the download, cancel those notifications.
                AssetPackStatus.CANCELED -> {
                    FirebaseCrashlytics.getInstance().log("ADM - Pack download cancelled")
                }
                AssetPackStatus.WAITING_FOR_WIFI -> {
                    FirebaseCrashlytics.getInstance().log("ADM - Pack download Waiting for Wifi")
                }
                AssetPackStatus.NOT_INSTALLED ->{
                    Logger.d(TAG, "Currently ${it.name()} is not yet downloaded")
                    FirebaseCrashlytics.getInstance().log("ADM - Pack not yet installed yet")
                }
            }
        }
    }

    private fun sendDownloadCompleteEvent() {
        // The stored flag makes this send at most once while the preference stays true. That holds
        // whether completion comes from the listener or from an already-installed pack.
        if (!PreferenceManager.getInstance().getDynamicRNDownloadCompletedStatus()) {
            PreferenceManager.getInstance().setDynamicRNDownloadCompleted(true)
            sendDynamicAssetDeliveryEvents("mec_bgapp_download_complete")
        }
    }


    @Throws(Exception::class)
    internal fun sendDynamicAssetDeliveryEvents(eventId: String){
        // Nothing is sent outside asset-delivery builds.
        if (isAssetDeliveryBuild()) {
            val softwareMetaData = JSONObject()
            softwareMetaData.put("deviceId", NativeUtil.getDeviceId1(KrakenApplication.getApplicationContext()))
            // The device ID goes into metadata_extra as a JSON string, not a nested object.
            val softwareMetaDataString = softwareMetaData.toString()

            val clickStreamObject = JSONObject()
            clickStreamObject.put("event", "gtm.download")
            clickStreamObject.put("id", eventId)
            clickStreamObject.put("url", "")
            clickStreamObject.put("userId", PreferenceManager.getInstance().userId)
            clickStreamObject.put("app_version", "102.43")
            clickStreamObject.put("metadata_extra", softwareMetaDataString)
            // The timestamp is epoch milliseconds written as a string.
            clickStreamObject.put("timestamp", "${System.currentTimeMillis()}")

            val clickStreamJSON = clickStreamObject.toString()
            AnalyticsUtil.sendAnalyticsEvent("clickStreamData", AnalyticsUtil.createAnalyticsPayload(clickStreamJSON))
        }
    }

    /*
     * Get absolute path of asset inside an asset pack
     *
     * @assetPack       String 	    : Asset pack name
     * @relativeAssetPath String 	    : relative path of the assets file
     *
     * @return            String      : absolute local path of the asset stored
     */
    fun getAbsoluteAssetPath(assetPack : String, relativeAssetPath: String): String? {

        // Returns null when the pack has no location or no path. Otherwise the parts are joined
        // with "/", so a pack path P and "img/a.png" give "P/img/a.png".
        val assetPackLocation = getAssetPackLocation(assetPack) ?: return null

        val assetPackPath: String? = assetPackLocation.assetsPath()

        if (assetPackPath == null) {
            return null
        }

        return "$assetPackPath/$relativeAssetPath"
    }

    /**
     * Install the asset pack asynchronously _if_ one isn't already present
     * on the device.
     *
     * @pack               String 	: Asset pack name
     * @param mContext Context used by the status listener
     */
    @SuppressLint("LongLogTag")
    fun installPack(packName:String, mContext:Context) {
        // Checked before launching, so other builds start no coroutine.
        if(!isAssetDeliveryBuild()) {
            Logger.d(TAG,"Not an asset delivery build! ")
            return
        }
        coroutineScope.launch {
            // An installed pack skips the listener and the fetch, but still sends the completion
            // event.
            if (isPackInstalled(packName)) {
                FirebaseCrashlytics.getInstance().log("ADM - Pack already downloaded")
                handlePackAlreadyInstalledScenario(packName)
                return@launch
            }
            // The listener is registered before the fetch is requested, so status changes from
            // this fetch reach it.
            registerListener(mContext)
            Logger.d(TAG,("Starting download of $packName"))
            FirebaseCrashlytics.getInstance().log("ADM - Starting download of assetPack")
            assetPackManager.fetch(listOf(packName))
            // The init event is sent only after the fetch has been requested.
            sendDynamicAssetDeliveryEvents("mec_bgapp_download_init")
        }
    }

    fun isPackInstalled(packName: String): Boolean {
        // Check if the asset pack is already installed.
        val location = getAssetPackLocation(packName)
        // A pack counts as installed exactly when a location is found for it.
        if (location != null) {
            Logger.d(TAG, "isPackInstalled :: Location : ${location}")
            return true
        } else {
            Logger.d(TAG, "isPackInstalled :: Asset Pack $packName not found!!")
            return false
        }
    }

    /**
     * - Checks if it is an assertDelivery build
     */
    fun isAssetDeliveryBuild(): Boolean {
        // Only the RC Play Store flavor can be an asset-delivery build, and then only when the
        // build flag is set.
        if (FlavorManager.isRCPlaystoreFlavor()) {
            return BuildConfig.DYNAMIC_RN_ASSET_DELIVERY_PS_BUILD
        }
        return false
    }
}
