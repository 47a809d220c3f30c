/*
 * Installs the dynamicRC or dynamicRN module through the Play Core split installer, then loads the
 * module's native libraries. installModule checks build flags and, for RC, compares the invocation
 * point with a ZK value. It returns early when RC is already installed; otherwise it registers a
 * state listener and starts the install on an IO coroutine with callbacks on the main thread.
 * Session updates go through onSplitInstallStateUpdated, which unregisters the listener on
 * terminal states and calls handleDynamicDownloadSuccess on INSTALLED. That method loads libraries
 * according to soMode, through SoLoader from split directories or through SplitInstallHelper, and
 * updates status flags, preferences and analytics.
 */
package com.bralanor.coregame.common.communication

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.facebook.soloader.DirectorySoSource
import com.facebook.soloader.SoLoader
import com.bralanor.coregame.BuildConfig
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.dynamicasset.BaseDynamicAssetManager
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.google.android.play.core.splitinstall.SplitInstallException
import com.google.android.play.core.splitinstall.SplitInstallHelper
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Streams this file's bytes into file, creating or truncating it. use closes both streams even
 * when the copy throws, and any IOException from opening or copying reaches the caller.
 */
@Throws(IOException::class)
fun File.copyTo(file: File) {
    FileInputStream(this).use { input ->
        FileOutputStream(file).use { output -> input.copyTo(output) }
    }
}

/**
 * There is a single shared instance, so listener, soMode and the status flags are process-wide
 * state seen by every install call.
 */
object DynamicFeatureManager : BaseDynamicAssetManager() {

    const val TAG = "DynamicFeatureManager"
    /**
     * This request code is sent with the confirmation dialog in handleUserConfirmation, and the
     * Activity gets it back in its onActivityResult.
     */
    const val REQUEST_CODE_DFM_PERMISSION = 10999
    var downloadingToast: Toast? = null
    /**
     * Holds whichever listener was most recently registered or notified. Terminal states
     * unregister what this field points to, not necessarily the listener that received them.
     */
    var listener: SplitInstallStateUpdatedListener? = null

    // SO MODE = customLoc or splitHelper
    var soMode = RunTimeVarsUtility.getStringRunTimeVar("soLoaderMode", "customLoc")

    /**
     * Both invocation points are compared with the dynamic_rc_invocation ZK value in
     * checkInvocationPointFromZK, where an empty ZK value counts as INVOCATION_POINT_SPLASH.
     */
    const val INVOCATION_POINT_SPLASH = "0"
    const val INVOCATION_POINT_LOBBY = "1"

    private const val MODULE_NAME_RC = "dynamicRC"
    /**
     * JvmName renames the JVM getter so it does not clash with the explicit getMecDownloadStatus()
     * below, which would otherwise have the same signature.
     */
    @get:JvmName("mecDownloadStatusValue")
    var mecDownloadStatus = false
    /**
     * The setter is renamed to mecDownloadStatusUpdatedValue for the same reason, so
     * setMecDownloadStatusUpdated below can exist beside it.
     */
    @set:JvmName("mecDownloadStatusUpdatedValue")
    var mecDownloadStatusUpdated = false

    // Callers use both the property form and the get/set form of these members.
    fun getMecDownloadStatus() = mecDownloadStatus
    fun setMecDownloadStatusUpdated(updated: Boolean) { mecDownloadStatusUpdated = updated }

    private var mInvocationPoint = ""

    /**
     * This runs on first use of the object, after soMode has been read because initializers run in
     * declaration order, so the log shows the mode in force.
     */
    init {
        Logger.e(TAG, "SO MODE ::$soMode")
    }

    // Registers a directory of native libraries as a SoLoader source
    private fun addSoLoaderSource(dir: File) {
        // RESOLVE_DEPENDENCIES has SoLoader resolve a library's dependencies when loading from
        // this directory. Prepending puts the directory ahead of sources already registered, so
        // libraries found there win.
        val directorySoSource = DirectorySoSource(dir, DirectorySoSource.RESOLVE_DEPENDENCIES)
        SoLoader.prependSoSource(directorySoSource)
    }

    /**
     * Asks for all session states asynchronously and cancels downloading sessions when the answer
     * arrives. It returns at once and does not retry any install.
     */
    internal fun checkForActiveDownloads(splitInstallManager: SplitInstallManager) {
        // Cancel active splits
        splitInstallManager.sessionStates
            .addOnCompleteListener {
                cancelActiveDownloads(splitInstallManager, it)
            }
    }

    /**
     * A failed task is ignored. Only sessions in DOWNLOADING are cancelled, and pending or
     * installing ones keep running.
     */
    private fun cancelActiveDownloads(splitInstallManager: SplitInstallManager, task: Task<List<SplitInstallSessionState>>) {
        if (task.isSuccessful) {
            for (state in task.result) {
                when (state.status()) {
                    SplitInstallSessionStatus.DOWNLOADING -> {
                        splitInstallManager.cancelInstall(state.sessionId())
                    }
                }
            }
        }
    }

    /**
     * RN skips the check. For RC, an empty ZK value becomes "0", so a splash call ("0") passes and
     * a lobby call ("1") is rejected; a ZK value of "1" flips that.
     */
    private fun checkInvocationPointFromZK(type: DFMModuleType, invocationPoint: String) = if (type == DFMModuleType.DYNAMIC_RN) {
        true
    } else {
        val zkInvocationPoint = ZKUtil.getZkValue("dynamic_rc_invocation")
        val verifiedInvocationPoint = zkInvocationPoint.ifEmpty { "0" }
        invocationPoint == verifiedInvocationPoint
    }


    /**
     * This does nothing unless one of the two PS build flags is set. An already installed RC
     * module is handled synchronously; otherwise results arrive later through the listener.
     * mContext must be an Activity if the session can need user confirmation, because
     * handleUserConfirmation casts it.
     */
    fun installModule(invocationPoint: String, mContext: Context, moduleType: DFMModuleType) {
        if (BuildConfig.DYNAMIC_RC_PS_BUILD || BuildConfig.DYNAMIC_RN_PS_BUILD) {
            if (!checkInvocationPointFromZK(moduleType, invocationPoint)) {
                FirebaseCrashlytics.getInstance().log("DFM - Wrong invocation point - $invocationPoint")
                return
            }
            // Creates an instance of SplitInstallManager.
            val splitInstallManager = SplitInstallManagerFactory.create(mContext)

            // The id starts at 0 and is set by the startInstall success callback. Until then only
            // updates with id 0 are handled, and afterwards only this session's updates are.
            var mySessionId = 0

            // RN always goes on to a new install request because moduleAlreadyExists returns false
            // for it.
            if (moduleAlreadyExists(splitInstallManager, moduleType)) {
                handleDynamicDownloadSuccess(mContext, moduleType)
                FirebaseCrashlytics.getInstance().log("DFM - ModuleAlreadyExists: invocation - $invocationPoint")
                return
            }

            // Create a listener to track request state updates.
            val stateListener = object : SplitInstallStateUpdatedListener {
                override fun onStateUpdate(state: SplitInstallSessionState) {
                    listener = this
                    onSplitInstallStateUpdated(mySessionId, mContext, splitInstallManager,moduleType, state)
                }
            }
            // Each listener stores itself in this field before handling an update, so terminal
            // statuses unregister the listener that received them.
            listener = stateListener

            // The listener is registered before startInstall so updates for the new session are
            // not missed.
            splitInstallManager.registerListener(stateListener)

            val userTriggerRequest = SplitInstallRequest.newBuilder()
                .addModule(moduleType.moduleName)
                .build()

            // Only the startInstall call runs on the IO dispatcher. Both callbacks use
            // TaskExecutors.MAIN_THREAD, so preferences, analytics and listener changes happen on
            // the main thread.
            CoroutineScope(Dispatchers.IO).launch {
                splitInstallManager.startInstall(userTriggerRequest).addOnSuccessListener(TaskExecutors.MAIN_THREAD
                ) {
                    FirebaseCrashlytics.getInstance().log("DFM - Success")
                    Logger.d("DFM", "success")
                    mySessionId = it
                    showSplitStatusToast(mContext, "Download requested")

                    // The flag is set before the event is sent, so mec_bgapp_download_init goes
                    // out only once while that preference stays true, even across later installs.
                    if (!PreferenceManager.getInstance().getDynamicRNDownloadStartedStatus()) {
                        PreferenceManager.getInstance().setDynamicRNDownloadStarted(true)
                        Logger.e(TAG, "Downloading state occured...")
                        sendDynamicPSAnalyticsEvents("mec_bgapp_download_init")
                    }
                }.addOnFailureListener(TaskExecutors.MAIN_THREAD) { exception ->
                    if (exception is SplitInstallException) {
                        when (exception.errorCode) {
                            // When too many sessions are active, downloading sessions are
                            // cancelled so a later call can start, but this request is not
                            // retried. A network error is only logged, and other codes fall
                            // through to the shared handling below.
                            SplitInstallErrorCode.ACTIVE_SESSIONS_LIMIT_EXCEEDED -> {
                                FirebaseCrashlytics.getInstance().log("DFM -Network Exception:" + exception.message)
                                checkForActiveDownloads(splitInstallManager)
                            }
                            SplitInstallErrorCode.NETWORK_ERROR -> {
                                FirebaseCrashlytics.getInstance().log("DFM -Network Exception:" + exception.message)
                            }
                        }
                    }
                    // Every failure unregisters the listener created by this call and shows the
                    // failure toast.
                    unregisterListener(splitInstallManager, stateListener)
                    FirebaseCrashlytics.getInstance().log("DFM - Failure")
                    exception.message?.let {
                        Logger.d(TAG, it)
                    }
                    showSplitStatusToast(mContext, "FAILURE")
                }
            }
            // This is logged right after the coroutine is launched, so it can appear before the
            // startInstall result.
            FirebaseCrashlytics.getInstance().log("DFM - Start")
        }
    }

    private fun unregisterListener(
        splitInstallManager: SplitInstallManager,
        listener: SplitInstallStateUpdatedListener?,
    ) {
        listener?.let {
            splitInstallManager.unregisterListener(it)
        }
    }

    private fun onSplitInstallStateUpdated(
        mySessionId: Int,
        mContext: Context,
        splitInstallManager: SplitInstallManager,
        moduleType: DFMModuleType,
        state: SplitInstallSessionState,
    ) {
        // Listeners receive updates for every session, so updates carrying another session id are
        // dropped.
        if (state.sessionId() == mySessionId) {
            Logger.d(TAG, "SplitInstallStateUpdatedListener --- Status is :: " + state.status())
            when (state.status()) {
                // UNKNOWN, INSTALLED, FAILED and CANCELED unregister the listener held in the
                // shared field. PENDING, DOWNLOADED, INSTALLING and CANCELING only log.
                SplitInstallSessionStatus.UNKNOWN -> {
                    unregisterListener(splitInstallManager, listener)
                }
                SplitInstallSessionStatus.PENDING -> {
                    FirebaseCrashlytics.getInstance().log("DFM - SessionStatus.PENDING")
                }
                SplitInstallSessionStatus.DOWNLOADING -> {
                    Logger.e(TAG, "SplitInstallSessionStatus :: DOWNLOADING...")
                    FirebaseCrashlytics.getInstance().log("DFM - SessionStatus.DOWNLOADING")
                    displayLoadingState(mContext, state)
                }
                SplitInstallSessionStatus.DOWNLOADED -> {
                    FirebaseCrashlytics.getInstance().log("DFM - SessionStatus.DOWNLOADED")
                }
                SplitInstallSessionStatus.INSTALLING -> {
                    FirebaseCrashlytics.getInstance().log("DFM - SessionStatus.INSTALLING")
                    Logger.e(TAG, "DFM : $moduleType ${moduleType.moduleName}")
                }
                // The completion event is sent once, guarded by its own preference flag like the
                // start event, and native libraries are then loaded through
                // handleDynamicDownloadSuccess.
                SplitInstallSessionStatus.INSTALLED -> {
                    Logger.e(TAG, "SplitInstallSessionStatus :: INSTALLED...")
                    unregisterListener(splitInstallManager, listener)
                    showSplitStatusToast(mContext, "Installed")
                    FirebaseCrashlytics.getInstance().log("DFM - SessionStatus.INSTALLED")

                    if (!PreferenceManager.getInstance().getDynamicRNDownloadCompletedStatus()) {
                        PreferenceManager.getInstance().setDynamicRNDownloadCompleted(true)
                        sendDynamicPSAnalyticsEvents("mec_bgapp_download_complete")
                    }

                    handleDynamicDownloadSuccess(mContext, moduleType)
                }
                SplitInstallSessionStatus.FAILED -> {
                    unregisterListener(splitInstallManager, listener)
                    showSplitStatusToast(mContext, "Failed...")
                    FirebaseCrashlytics.getInstance().log("DFM - SessionStatus.FAILED")
                }
                SplitInstallSessionStatus.CANCELED -> {
                    unregisterListener(splitInstallManager, listener)
                    FirebaseCrashlytics.getInstance().log("DFM - SessionStatus.CANCELED")
                }
                // The installer needs user approval. The dialog is started with mContext cast to
                // Activity, and its result returns with REQUEST_CODE_DFM_PERMISSION.
                SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION -> {
                    handleUserConfirmation(mContext, state, splitInstallManager)
                }
                SplitInstallSessionStatus.CANCELING -> {
                    FirebaseCrashlytics.getInstance().log("DFM - SessionStatus.CANCELING")
                }
            }
        }
    }

    /**
     * These are library names as loadLibrary expects them, without prefix or suffix, and they load
     * in list order: hermes, then hermes_executor.
     */
    private fun getRNLibsToPreload(): List<String> {
        val list: MutableList<String> = ArrayList()
        list.add("hermes")
        list.add("hermes_executor")
        return list
    }


    /**
     * RC is looked up among the installer's installed modules by MODULE_NAME_RC, which equals
     * DYNAMIC_RC's moduleName. The result, true or false, is also passed to
     * updateDownloadStatusSharedPrefs.
     */
    private fun moduleAlreadyExists(splitInstallManager: SplitInstallManager, type: DFMModuleType): Boolean {
        if (type == DFMModuleType.DYNAMIC_RN) {
            return false
        } else if (type == DFMModuleType.DYNAMIC_RC) {
            val success = splitInstallManager.installedModules.contains(MODULE_NAME_RC)
            updateDownloadStatusSharedPrefs(success)
            return success
        }
        return false
    }

    fun onActivityResult(intent: Intent) {
    }

    /**
     * For RC, libraries are loaded with any Exception printed and ignored, then success is
     * recorded and updateDownloadedStatusToRN is called even if loading failed. For RN,
     * mecDownloadStatus is set, split APK paths are logged, the hermes libraries are loaded, and
     * Unity is told unless mecDownloadStatusUpdated is already true.
     */
    private fun handleDynamicDownloadSuccess(context: Context, type: DFMModuleType) {
        Logger.e(TAG, "handleDynamicDownloadSuccess :: for $type ")
        when (type) {
            DFMModuleType.DYNAMIC_RC -> {
                try {
                    loadNativeLib(context)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                updateDownloadStatusSharedPrefs(true)
                updateDownloadedStatusToRN()

                FirebaseCrashlytics.getInstance().log("DFM - Updated RN")
            }
            DFMModuleType.DYNAMIC_RN -> {

                // This is set before loading, so it stays true even if a library fails to load.
                mecDownloadStatus = true
                val libsToPreload = getRNLibsToPreload()

                Logger.e(TAG, "Logging split dirs")
                // splitSourceDirs is null when the app has no installed split APKs, which the null
                // branch handles.
                val splitSourceDirs = context.applicationInfo.splitSourceDirs

                splitSourceDirs?.let {
                    for (path in splitSourceDirs) {
                        Logger.e(TAG, path)
                    }
                } ?: run {
                    Logger.e(TAG, "Split dirs are null for this build")
                }

                loadNativeLib(context, libsToPreload, type)

                // While mecDownloadStatusUpdated stays false, every RN success repeats the update.
                if(!mecDownloadStatusUpdated) {
                    Logger.d(TAG, "Updating the download status $mecDownloadStatus to Unity")
                    updateDownloadStatusToUnity()
                }
            }
        }
    }

    /**
     * This expects the split directories to be registered with addSoLoaderSource first. unity is
     * loaded before il2cpp.
     */
    private fun loadFromSoLoader() {
        SoLoader.loadLibrary("unity", 0)
        SoLoader.loadLibrary("il2cpp", 0)
    }

    /**
     * With the defaults, a bare call loads the RC libraries. The outer catch takes any Throwable,
     * including UnsatisfiedLinkError, logs one fixed message and returns, so callers never see a
     * load failure.
     */
    private fun loadNativeLib(
        context: Context,
        nativeLibsToLoad: List<String> = emptyList(),
        type: DFMModuleType = DFMModuleType.DYNAMIC_RC,
    ) {
        try {
            // We need to add download path of SO files that will be downloaded
            when (type) {
                DFMModuleType.DYNAMIC_RC -> {
                    when (soMode) {
                        "customLoc" -> {
                            // customLoc scans files/splitcompat/<split>/native-libraries/<entry>
                            // and registers every entry as a SoLoader source. For example, two
                            // splits with one entry each register two sources, after which unity
                            // and il2cpp load through SoLoader.
                            var isSplitSourceFound = false
                            val splitCompatFile = File(context.getFilesDir(), "splitcompat")

                            Logger.d(TAG, "SO MODE CUSTOM LOC")

                            try {
                                var isCustomDownloadPathAvailable = false
                                if (splitCompatFile.exists()) {

                                    if (splitCompatFile.isDirectory()) {
                                        val splits: Array<File> = splitCompatFile.listFiles()

                                        for (split in splits) {
                                            val jniFile = File(split, "native-libraries")

                                            if (jniFile.exists()) {
                                                if (splitCompatFile.isDirectory()) {
                                                    val splitFiles: Array<File> = jniFile.listFiles()
                                                    for (splitFile in splitFiles) {
                                                        Logger.d(TAG, "split folder${splitFile.absolutePath}")
                                                        isCustomDownloadPathAvailable = true
                                                        addSoLoaderSource(splitFile)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                if (isCustomDownloadPathAvailable) {
                                    FirebaseCrashlytics.getInstance()
                                        .log("Split source found, loading using SoLoader")
                                    loadFromSoLoader()
                                    isSplitSourceFound = true
                                }
                            } catch (error: Throwable) {
                                error.printStackTrace()
                                Logger.e(TAG, error.cause?.message ?: "")
                            }

                            // This branch is reached both when no entry was found and when
                            // registration or the SoLoader load threw, since isSplitSourceFound is
                            // set only after a successful load.
                            if (!isSplitSourceFound) {
                                FirebaseCrashlytics.getInstance().log("Split source not found, loading using SplitHelper")
                                loadUsingSplitHelper(context)
                            }
                        }
                        "splitHelper" -> {
                            // splitHelper mode skips the directory scan. Any soMode value other
                            // than these two loads nothing for RC.
                            Logger.d(TAG, "SO_MODE_SPLIT_HELPER")
                            loadUsingSplitHelper(context)
                        }
                        else -> {
                            // Do nothing
                        }
                    }
                }
                DFMModuleType.DYNAMIC_RN -> {
                    // RN loads only the names passed in, in list order.
                    nativeLibsToLoad.forEach {
                        Logger.d(TAG, "Loading library $it ")
                        SplitInstallHelper.loadLibrary(context, it)
                    }
                }
            }
        } catch (e: Throwable) {
            Logger.e(TAG, "Error loading library after install")
        }
    }

    /**
     * Loads main, then unity, then il2cpp from the installed split. A failure stops the sequence
     * and is caught in loadNativeLib.
     */
    private fun loadUsingSplitHelper(context: Context) {
        SplitInstallHelper.loadLibrary(context, "main")
        SplitInstallHelper.loadLibrary(context, "unity")
        SplitInstallHelper.loadLibrary(context, "il2cpp")
    }

    /**
     * The event is sent only for the RC Playstore flavor on a dynamic RN PS build; otherwise the
     * method only logs. The payload nests metadata_extra as a JSON string holding deviceId, sends
     * url as empty, stores the millisecond timestamp as a string, and is wrapped by
     * createAnalyticsPayload under clickStreamData.
     */
    internal fun sendDynamicPSAnalyticsEvents(eventName: String) {
        Logger.e(
            TAG,
            "sendDynamicPSAnalyticsEvents :: Event Name is :: $eventName :: Current Flavour is RC PS:: ${FlavorManager.isRCPlaystoreFlavor()} :: Id Dynamic RN Build :: ${BuildConfig.DYNAMIC_RN_PS_BUILD}",
        )
        if (FlavorManager.isRCPlaystoreFlavor() && BuildConfig.DYNAMIC_RN_PS_BUILD) { // Check If playstore
            val mMetadataExtra = JSONObject()
            mMetadataExtra.put("deviceId", NativeUtil.getDeviceId1(
                KrakenApplication.getApplicationContext(),
            ))
            val metadataExtraStr = mMetadataExtra.toString()

            val mAnalyticsPayload = JSONObject()
            mAnalyticsPayload.put("event", "gtm.download")
            mAnalyticsPayload.put("id", eventName)
            mAnalyticsPayload.put("url", "")
            mAnalyticsPayload.put("userId", PreferenceManager.getInstance().getUserId())
            mAnalyticsPayload.put("app_version", BuildConfig.VERSION_NAME)
            mAnalyticsPayload.put("metadata_extra", metadataExtraStr)
            mAnalyticsPayload.put("timestamp", System.currentTimeMillis().toString())
            AnalyticsUtil.sendAnalyticsEvent("clickStreamData", AnalyticsUtil.createAnalyticsPayload(mAnalyticsPayload.toString()))
        }
    }

    internal fun showSplitStatusToast(context: Context, msg: String) {
    }

    private fun displayLoadingState(context: Context, state: SplitInstallSessionState) {
    }

    private fun handleUserConfirmation(context: Context, state: SplitInstallSessionState, splitInstallManager: SplitInstallManager) {
        // Any Context that is not an Activity makes this cast throw ClassCastException, and
        // nothing here catches it.
        splitInstallManager.startConfirmationDialogForResult(state, context as Activity, REQUEST_CODE_DFM_PERMISSION)
    }
}
