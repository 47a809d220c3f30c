/*
 * Keeps at most one instance of each feature module's communication manager or handler for the
 * life of the process, each wired to the caller's PGEventBus. Every create method follows the same
 * double-checked locking pattern on this object's monitor over a @Volatile field. The first call's
 * arguments fix the instance, and later calls return it unchanged and ignore their new arguments.
 * The payment and webview methods first unregister and drop any existing instance, so each of
 * their calls builds a fresh one. Nothing else here clears a cached field.
 */
package com.bralanor.coregame.common.communication.nativecomm

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgcontact.communication.ContactCommunicationController
import com.bralanor.pgdownloader.communication.DownloaderCommunicationController
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pggoogleapi.communication.GoogleApiCommunicationManager
import com.bralanor.pglocation.communication.LocationCommunicationManager
import com.bralanor.pgnetwork.communication.NetworkCommunicationManager
import com.bralanor.pgnetwork.utils.CommonConfig
import com.bralanor.pgnetwork.utils.CookieConfig
import com.bralanor.pgnetwork.utils.NetworkCommonData
import com.bralanor.pgpayment.comm.external.PGPaymentCommunicationManager
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.bralanor.pgpermission.communication.PGPermissionHandler
import com.bralanor.pgstorage.communication.StorageCommunicationManager
import com.bralanor.pgwebsocket.communication.PGWebSocketEventHandler
import com.bralanor.pgwebview.communication.WebviewRequestEventHandler
import com.google.gson.Gson

/**
 * The fields below keep objects built from a Context or Activity in static storage for the process
 * lifetime, and this annotation silences the lint warning about that.
 */
@SuppressLint("StaticFieldLeak")
object ModuleFactory {

    const val TAG = "ModuleFactory"
    /**
     * Read once, when the object is first initialized, and passed only to the network manager as
     * isDebug.
     */
    private val isLogsEnabled = KrakenApplication.isLogsEnabled

    /**
     * Volatile makes an instance written inside the synchronized block visible to the unlocked
     * first null check on other threads. The same applies to each field below.
     */
    @Volatile
    private var networkCommunicationManager: NetworkCommunicationManager? = null

    @Volatile
    private var pgPaymentCommunicationManager: PGPaymentCommunicationManager? = null

    @Volatile
    private var contactCommunicationController: ContactCommunicationController? = null

    @Volatile
    private var googleApiCommunicationManager: GoogleApiCommunicationManager? = null

    @Volatile
    private var locationCommunicationManager: LocationCommunicationManager? = null

    @Volatile
    private var storageCommunicationManager: StorageCommunicationManager? = null

    @Volatile
    private var downloadCommunicationController: DownloaderCommunicationController? = null

    @Volatile
    private var webviewRequestEventHandler: WebviewRequestEventHandler? = null

    @Volatile
    private var pgWebSocketEventHandler: PGWebSocketEventHandler? = null

    @Volatile
    private var pgPermissionHandler: PGPermissionHandler? = null

    /**
     * The controllerType, cookieConfig and commonConfig values reach the manager only on the first
     * successful call. Later calls still run the two setup lines below but return the cached
     * manager.
     */
    fun createNetworkModule(
        mContext: Context,
        url: String,
        pgEventBus: PGEventBus,
        controllerType: String = "retrofit",
        cookieConfig: CookieConfig,
        commonConfig: CommonConfig
    ): NetworkCommunicationManager {
        // This runs on every call, before the cache check, so the caller's cookieConfig is mutated
        // even when it is then not used by any new manager.
        cookieConfig.excludeEndPoints = NativeUtil.getExcludeList()
        // Each call overwrites the shared common config with its own argument, so the latest
        // caller wins there, while a cached manager was built with the first caller's
        // commonConfig.
        NetworkCommonData.INSTANCE.setCommonConfig(commonConfig)

        Logger.d(TAG, "createNetworkModule:: $url and config = ${Gson().toJson(cookieConfig)}")
        // Suppose threads A and B both find null without the lock. A enters first and builds and
        // stores a manager. B then enters, sees it on the recheck, and returns the same instance.
        return networkCommunicationManager ?: synchronized(this) {
            networkCommunicationManager ?: NetworkCommunicationManager(
                mContext,
                url,
                controllerName = controllerType,
                pgEventBus = pgEventBus,
                commonConfig = commonConfig,
                cookieConfig = cookieConfig,
                isDebug = isLogsEnabled,
            ).also { networkCommunicationManager = it }
        }
    }

    /**
     * Unlike most methods here, this one replaces the cached manager on each call, so the manager
     * always uses the latest activity and paymentConfig.
     */
    fun createPaymentModule(activity: Activity, paymentConfig: PaymentConfig, pgEventBus: PGEventBus): PGPaymentCommunicationManager {
        Logger.d(TAG, "createPaymentModule:: $activity, paymentConfig:: $paymentConfig")

        // The old manager is unregistered before being dropped, so it stops acting on bus events
        // before a new one is built. This step runs outside the lock.
        pgPaymentCommunicationManager?.let {
            it.unregisterModule()
            pgPaymentCommunicationManager = null
        }
        return pgPaymentCommunicationManager ?: synchronized(this) {
            pgPaymentCommunicationManager ?: PGPaymentCommunicationManager(
                activity,
                paymentConfig = paymentConfig,
                pgEventBus = pgEventBus
            ).also {
                pgPaymentCommunicationManager = it
            }
        }
    }

    /**
     * The first mContext and pgEventBus are kept, and later calls get the same controller whatever
     * they pass.
     */
    fun createContactModule(mContext: Context, pgEventBus: PGEventBus): ContactCommunicationController {
        Logger.d(TAG, "createContactModule:: $mContext")
        return contactCommunicationController ?: synchronized(this) {
            contactCommunicationController ?: ContactCommunicationController(
                mContext,
                pgEventBus
            ).also {
                contactCommunicationController = it
            }
        }
    }

    /**
     * The callback event type and name are fixed by whichever call creates the manager first.
     */
    fun createGoogleApiModule(
        mContext: Context,
        pgEventBus: PGEventBus,
        callbackEventType: String,
        callbackEventName: String
    ): GoogleApiCommunicationManager {
        Logger.d(TAG, "createGoogleApiModule:: $mContext")
        return googleApiCommunicationManager ?: synchronized(this) {
            googleApiCommunicationManager ?: GoogleApiCommunicationManager(
                mContext,
                pgEventBus,
                callbackEventType = callbackEventType,
                callbackEventName = callbackEventName
            ).also {
                googleApiCommunicationManager = it
            }
        }
    }


    /**
     * As with the Google API module, the callback type and name from the first call are the ones
     * the cached manager keeps.
     */
    fun createLocationModule(
        mContext: Context,
        pgEventBus: PGEventBus,
        callbackEventType: String,
        callbackEventName: String
    ): LocationCommunicationManager {
        Logger.d(TAG, "createLocationModule:: $mContext")
        return locationCommunicationManager ?: synchronized(this) {
            locationCommunicationManager ?: LocationCommunicationManager(
                mContext,
                pgEventBus,
                callbackEventType = callbackEventType,
                callbackEventName = callbackEventName
            ).also {
                locationCommunicationManager = it
            }
        }
    }

    fun createStorageModule(mContext: Context, pgEventBus: PGEventBus): StorageCommunicationManager {
        Logger.d(TAG, "createStorageModule:: $mContext")
        return storageCommunicationManager ?: synchronized(this) {
            storageCommunicationManager ?: StorageCommunicationManager(
                mContext,
                pgEventBus
            ).also {
                storageCommunicationManager = it
            }
        }
    }

    /**
     * Arguments are passed positionally, so their order here must match the controller's
     * constructor.
     */
    fun createDownloadModule(
        mContext: Context,
        controllerType: String,
        pgEventBus: PGEventBus,
        callbackEventType: String,
        callbackEventName: String
    ): DownloaderCommunicationController {
        Logger.d(TAG, "createDownloadModule:: $mContext")
        return downloadCommunicationController ?: synchronized(this) {
            downloadCommunicationController ?: DownloaderCommunicationController(
                mContext,
                controllerType,
                pgEventBus,
                callbackEventType,
                callbackEventName
            ).also {
                downloadCommunicationController = it
            }
        }
    }

    /**
     * Each call replaces the cached handler and prefers the current activity over mContext. It
     * returns null if no current activity exists and nothing goes wrong.
     */
    fun createWebviewModule(
        mContext: Context,
        metadata: String,
        pgEventBus: PGEventBus
    ): WebviewRequestEventHandler? {
        try {
            // If unregisterModule throws, the field is not cleared, and the catch block below
            // returns the old handler.
            webviewRequestEventHandler?.let {
                it.unregisterModule()
                webviewRequestEventHandler = null
            }
            Logger.d(TAG, "createWebviewModule:: $mContext, metadata:: $metadata")
            return webviewRequestEventHandler ?: synchronized(this) {
                // With no current activity, let yields null, nothing is stored, and mContext is
                // not used on this path.
                webviewRequestEventHandler ?: KrakenApplication.currentActivity?.let {
                    WebviewRequestEventHandler(
                        it,
                        pgEventBus
                    ).also {
                        webviewRequestEventHandler = it
                    }
                }
            }
        } catch (e: Exception) {
            Logger.e(TAG, "createWebviewModule:: In catch block")
            e.printStackTrace()
            return webviewRequestEventHandler ?: synchronized(this) {
                webviewRequestEventHandler ?: WebviewRequestEventHandler(
                    mContext,
                    pgEventBus
                ).also {
                    webviewRequestEventHandler = it
                }
            }
        }
    }

    fun createWebsocketModule(
        mContext: Context,
        pgEventBus: PGEventBus
    ): PGWebSocketEventHandler? {
        // A cached handler is returned as is, so the first call's mContext and pgEventBus stay in
        // effect.
        Logger.d(TAG, "createWebsocketModule:: $mContext")
        return pgWebSocketEventHandler ?: synchronized(this) {
            pgWebSocketEventHandler ?: PGWebSocketEventHandler(
                mContext,
                pgEventBus
            ).also {
                pgWebSocketEventHandler = it
            }
        }
    }

    /**
     * Created once and then shared. Later calls return the same handler without using their
     * arguments.
     */
    fun createPermissionModule(mContext: Context, pgEventBus: PGEventBus): PGPermissionHandler? {
        Logger.d(TAG, "createPermissionModule:: $mContext")
        return pgPermissionHandler ?: synchronized(this) {
            pgPermissionHandler ?: PGPermissionHandler(
                mContext,
                pgEventBus
            ).also {
                pgPermissionHandler = it
            }
        }
    }
}
