/*
 * Routes permission-related PGEvents from a native communication layer and decides, for each
 * permission and origin id, whether to reply with a result, show a rationale dialog, ask the
 * caller to show the system prompt, or answer from a stored location. route picks a branch by
 * event name. "PERMISSION" and "checkPermission" go through checkSharedPrefData, which reads
 * stored flags and the current permission state. "askPermission" handles the outcome that comes
 * back after generateRequestPermissionEvent asked the caller to prompt. Every reply goes through
 * the ComplexLayerCommInterface saved by route, so route must run before any helper.
 * Rationale-dialog outcomes arrive on the rx bus, and the subscription and the first-ask,
 * hard-deny and listening flags live in the companion object, shared by every instance.
 */
package com.bralanor.coregame.common.communication.routers.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.Constants
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.permission.PermissionUtility
import com.bralanor.coregame.common.utility.permission.models.RationalPermissionEvent
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.common.utility.rxbus.KrakenRxBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import androidx.core.content.ContextCompat
import com.google.gson.reflect.TypeToken
import com.google.gson.Gson
import java.util.Locale

/**
 * Each instance keeps the last caller's interface, its callback type and the user fields between
 * calls, while the companion flags are shared across all instances.
 */
class CheckPermissionEventComplexRouter {
    /**
     * Filled from the "sprefLoggedInOnce" preferences in checkSharedPrefData, empty when absent,
     * and from a successful storage response in extractStorageResponse.
     */
    private var mUserName = ""
    /**
     * Filled the same way as mUserName and falls back to 0 when no id is stored.
     */
    private var mUserId: Long = 0
    /**
     * Set on every route call from the class name of the interface. It becomes the type of the
     * callback EventInfo in generateRequestPermissionEvent and generateStateNameEvent, so the
     * reply names the layer that asked.
     */
    private var callingModuleType: String = ""
    private lateinit var context: Context
    /**
     * Both lateinit fields are assigned only in route, so any helper that replies before route has
     * run throws UninitializedPropertyAccessException.
     */
    private lateinit var commInterface: ComplexLayerCommInterface
    /**
     * Copied from the payload's "locationSwitch" in checkSharedPrefData and is 0 when that key is
     * missing.
     */
    private var locationRequestCount = 0

    /**
     * Stores the interface and context, derives callingModuleType, then dispatches on the event
     * name. Names that match no branch get no reply once this setup is done. Throws JSONException
     * when a payload that the chosen branch parses is not valid JSON.
     */
    @Throws(JSONException::class)
    fun route(context: Context, commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route:: ${pgEvent.eventData.name}")
        Logger.d(TAG, "${commInterface::class.java.simpleName} $this")
        this.commInterface = commInterface
        this.context = context
        // The match is on the runtime simple class name, so a subclass or any other layer falls
        // into the else branch and is given the Unity callback type. For example, an
        // RNComplexLayer caller gets "rn_native_callback".
        callingModuleType = when (commInterface.javaClass.simpleName) {
            "RNComplexLayer" -> {
                "rn_native_callback"
            }
            "OnBoardingComplexLayer" -> {
                "onboarding_native_callback"
            }
            else -> {
                "unity_native_callback"
            }
        }
        Logger.d(TAG, "callingModuleType:: $callingModuleType $this")

        when (pgEvent.eventData.name) {
            "CHECK_PERMISSION_LOCATION" -> {
                // The reply target is decoded from this event's metaData, which must be EventInfo
                // JSON. The result is therefore sent to whatever event the caller placed there.
                val info = Gson().fromJson<EventInfo>(
                    pgEvent.eventData.metaData,
                    object : TypeToken<EventInfo>() {}.type
                )
                val isValidLocCaller = pgEvent.callbackData?.metaData
                // A successful payload is checked for a blocked region. Its lowercased "result" is
                // looked up in NativeUtil.BLOCKED_STATES, and a hit replaces the payload with an
                // error carrying LOCATION_BLOCKED_STATE. Otherwise, or when the response is not a
                // success, the payload is forwarded unchanged.
                val finalRes: PGEvent = if (RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)) {
                    val jsonObject = JSONObject(pgEvent.payloadInfo)
                    // getString throws JSONException when "result" is absent, unlike the opt reads
                    // used elsewhere.
                    val res = jsonObject.getString("result")
                    if (NativeUtil.BLOCKED_STATES.contains(res.lowercase(Locale.ROOT))) {
                        val errorJsonObject = JSONObject()
                        errorJsonObject.put("isSuccess", false)
                        errorJsonObject.put("errorCode", LOCATION_BLOCKED_STATE)
                        errorJsonObject.put("errorMsg", "")
                        PGEvent(
                            info,
                            errorJsonObject.toString(),
                            EventInfo("na", "na")
                        )
                    } else {
                        PGEvent(
                            info,
                            pgEvent.payloadInfo,
                            EventInfo("na", "na")
                        )
                    }
                } else {
                    PGEvent(
                        info,
                        pgEvent.payloadInfo,
                        EventInfo("na", "na")
                    )
                }
                Logger.d(TAG, "isValidLocCaller:: finalRes:: ${Gson().toJson(finalRes)}")
                // While the add-cash permission flow is active, the result is not returned to the
                // caller. Instead the add-cash permission activity is told to launch add cash.
                if (KrakenApplication.addCashPermission) {
                    val bundle = Bundle()
                    bundle.putString("action", "launchAddCash")
                    NativeUtil.launchAddCashPermissionActivity(bundle)
                    Logger.d(TAG, "launchAddCashPermissionActivity2")

                } else {
                    commInterface.onRouterResponse(finalRes, true, true)
                }
            }
            "askPermission" -> {
                Logger.d(TAG, "ASKED_PERMISSION:: ${Gson().toJson(pgEvent)}")
                if (RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)) {
                    val permissionResult = extractPermissionResult(pgEvent.payloadInfo)
                    val permissionName = extractRequestPermission(pgEvent.payloadInfo)
                    val originId = extractOriginId(pgEvent.eventData.metaData)
                    val isBeforeDialog: Boolean = extractIsBeforeDialog(originId)
                    val isRationalVisibility: PermissionUtility.RATIONALE_VISIBILITY = extractIsRationalVisibility(originId)
                    // A missing callback or missing metadata becomes an empty string, and
                    // JSONObject("") on the next line then throws JSONException.
                    val originalCallbackInfo: String = pgEvent.callbackData?.metaData ?: ""
                    val originalPayload: String = pgEvent.eventData.metaData ?: ""
                    val originalPayloadJson = JSONObject(originalPayload)

                    Logger.d(TAG, "ASKED_PERMISSION:: permissionResult:: $permissionResult, isBeforeDialog:: $isBeforeDialog, isRationalVisibility:: $isRationalVisibility")
                    // RATIONAL and GRANTED first check whether coarse location should be upgraded
                    // to fine. HARD_DENIED goes to handleHardDeniedPermission. Any other status,
                    // including the empty string from a missing "status", is reported as a
                    // failure.
                    when (permissionResult) {
                        "RATIONAL" -> {
                            // isSPCall is false here, so splash origins never trigger the upgrade.
                            // When LOCATION is held only as coarse, the rationale path is reused
                            // to ask again, after the rationale-shown preference is set.
                            if (requestPreciseLocPermission(permissionName, originId, false)) {
                                Logger.d(TAG, "upgrade loc")
                                PreferenceManager.getInstance().setRationaleShown(true)
                                handleRationalPermissions(originId, permissionName, isRationalVisibility, isBeforeDialog, false, originalCallbackInfo, originalPayload)
                            } else {
                                // Entering the rationale path with isPermissionCodeFalse true
                                // tells handleRationalPermissions that the user just declined
                                // rather than being asked for the first time. Outside the add-cash
                                // flow, the caller is told of the failure first.
                                setIsPermissionGranted(permissionName, false)
                                if (!KrakenApplication.addCashPermission) {
                                    sendPermissionFailureEvent(originalPayload, originalCallbackInfo)
                                }
                                handleRationalPermissions(originId, permissionName, isRationalVisibility, isBeforeDialog, true, originalCallbackInfo, originalPayload)
                            }
                        }
                        "HARD_DENIED" -> {
                            setIsPermissionGranted(permissionName, false)
                            handleHardDeniedPermission(originId, permissionName, isRationalVisibility, isBeforeDialog, true, originalCallbackInfo, originalPayload)
                        }
                        "GRANTED" -> {
                            if (requestPreciseLocPermission(permissionName, originId, false)) {
                                Logger.d(TAG, "upgrade loc")
                                PreferenceManager.getInstance().setRationaleShown(true)
                                handleRationalPermissions(originId, permissionName, isRationalVisibility, isBeforeDialog, false, originalCallbackInfo, originalPayload)
                            } else {
                                setIsPermissionGranted(permissionName, true)
                                handlePermissionGrantedAnalytics(originId, permissionName, false)
                                // Callers flagged with isValidateGeoLocationCaller get an
                                // IS_VALID_LOCATION request instead of a success reply, so the
                                // location check finishes the chain. Other callers first trigger a
                                // location fetch and then get the GRANTED reply. Passing null
                                // stored data always makes a LOCATION permission call
                                // sendFetchLocationEvent.
                                if (originalPayloadJson.optBoolean(isValidateGeoLocationCaller)) {
                                    commInterface.onRouterResponse(generateStateNameEvent(originalCallbackInfo, originalPayloadJson.toString()))
                                } else {
                                    checkPermissionNameAndFetchLocation(permissionName, null, null)
                                    commInterface.onRouterResponse(
                                        generatePermissionSuccessEvent(
                                            permissionName,
                                            originalPayload,
                                            "GRANTED",
                                            originalCallbackInfo
                                        ),
                                        true,
                                        true
                                    )
                                }
                            }
                        }
                        else -> {
                            // A declined or unrecognised status clears the GPS flag, replies with
                            // failure and records a declined click.
                            setIsPermissionGranted(permissionName, false)
                            sendPermissionFailureEvent(originalPayload, originalCallbackInfo)

                            AnalyticsUtil.fireNativePermissionPopupClickEvent(
                                originId.toString(),
                                PermissionUtility.convertPermissionNameIntoType(permissionName),
                                false,
                                true,
                                false,
                                true
                            )
                        }
                    }
                } else {
                    Logger.e(TAG, "Permission Response Failed:: ${pgEvent.payloadInfo}")
                }
            }
            "PERMISSION", "checkPermission" -> {
                Logger.d(TAG, " $this CHECK_PERMISSION :: ${Gson().toJson(pgEvent)}")
                val payloadJson = JSONObject(pgEvent.payloadInfo)
                // A missing or non-numeric "originId" reads as 0.
                val originId = payloadJson.optInt("originId")
                if (NativeUtil.isValidAddCashOrigin(originId)) {
                    if ((KrakenApplication.addCashPermission.not() && showAddCashActivity(payloadJson))) {
                        val gson = Gson()
                        val bundle = Bundle()
                        bundle.putString("payload", pgEvent.payloadInfo)
                        bundle.putString("callbackInfo", gson.toJson(pgEvent.callbackData))
                        bundle.putString("eventInfo", gson.toJson(pgEvent.eventData))
                        NativeUtil.launchAddCashPermissionActivity(bundle)
                        Logger.d(TAG, "launchAddCashPermissionActivity")
                        return
                    }
                }
                checkSharedPrefData(pgEvent)
            }
        }
    }

    /**
     * Decides how to answer a checkPermission request. It resets the shared flags, normalises the
     * permission name and loads user and last-location data from preferences. It may then answer
     * at once from a stored location. Otherwise it starts the rx listener, marks this permission
     * as checked in "pgsp" and branches on PermissionUtility.checkForRationalDialog. It requires a
     * current activity, because getCurrentActivity()!! throws when there is none.
     */
    private fun checkSharedPrefData(event: PGEvent) {
        Logger.d(TAG, "checkSharedPrefData")
        // These flags live in the companion object, so each new check clears state left by an
        // earlier flow in any instance.
        isFirstAsk = true
        isHardDeny = false
        val eventInfoPayLoadJson = JSONObject(event.payloadInfo)
        var permissionName = eventInfoPayLoadJson.optString("permissionName")
        // The match ignores case, and the normalised name is written back into the payload further
        // down, so downstream events carry "CONTACTS".
        if (permissionName.equals("CONTACT", true)) {
            permissionName = "CONTACTS"
        }
        locationRequestCount = eventInfoPayLoadJson.optInt("locationSwitch")
        val runtimeVars = KrakenApplication.getRuntimeVars()
        // Records in the shared runtime vars that a permission has been asked at least once.
        runtimeVars[ASKED_PERMISSION_ONCE] = true
        mUserName = PreferenceManager.getInstance().getString(KrakenApplication.applicationContext, "sprefLoggedInOnce", "username", "") ?: ""
        mUserId = PreferenceManager.getInstance().getLong(KrakenApplication.applicationContext, "sprefLoggedInOnce", "user_id", 0L) ?: 0L
        val lastLocData = PreferenceManager.getInstance().unitySharedPref.getString("lastLocData", "")
        val lastLocTime = PreferenceManager.getInstance().unitySharedPref.getLong("lastLocTime", 0)
        // This flag is read before the same key is set to true below, so checkForRationalDialog
        // sees whether the permission was checked on an earlier call. The very first check passes
        // false.
        val permissionSPStatus = PreferenceManager.getInstance().getBoolean(KrakenApplication.applicationContext, "pgsp", permissionName, false)

        // For LOCATION without a current grant, a stored location that lastLocIsValid accepts is
        // sent straight back and nothing else runs.
        if (isStoredLocationValid(
                permissionName,
                Gson().toJson(event.callbackData),
                lastLocData,
                lastLocTime
            )
        ) {
            return
        }
        Logger.d(TAG, "isStartedListening:: $isStartedListening $this")
        // The call does nothing while isStartedListening is true. Running it here puts the
        // listener in place before any rationale dialog below is launched.
        startListeningForSystemPermissionEvent()
        // Here originId comes from the request payload, whereas the askPermission branch reads it
        // from the event's metaData.
        val originId = extractOriginId(event.payloadInfo)
        val isBeforeDialog: Boolean = extractIsBeforeDialog(originId)
        val isRationalVisibility: PermissionUtility.RATIONALE_VISIBILITY = extractIsRationalVisibility(originId)

        PreferenceManager.getInstance().setBoolean(KrakenApplication.applicationContext, "pgsp", permissionName, true)
        // Result strings not matched below reach the empty else branch, so no reply is sent for
        // them.
        val rationalResult = PermissionUtility.checkForRationalDialog(KrakenApplication.getCurrentActivity()!!, permissionName,
            permissionSPStatus == true
        )

        eventInfoPayLoadJson.put("permissionName", permissionName)
        Logger.d(TAG, "checkSP:: rationalResult:: $rationalResult, isBeforeDialog:: $isBeforeDialog, isRationalVisibility:: $isRationalVisibility")

        when (rationalResult) {
            "PERMISSION_FIRST_TIME_ASK" -> {
                Logger.d(TAG, "PERMISSION_FIRST_TIME_ASK")
                setIsPermissionGranted(permissionName, false)
                // On a first ask, isPermissionCodeFalse is false, so handleRationalPermissions
                // either shows a rationale or asks the caller to prompt, depending on the
                // visibility.
                handleRationalPermissions(originId, permissionName, isRationalVisibility, isBeforeDialog, false, Gson().toJson(event.callbackData), eventInfoPayLoadJson.toString())
            }
            "GRANTED" -> {
                Logger.d(TAG, "PERMISSION_STATE_GRANTED")
                setIsPermissionGranted(permissionName, true)
                // With isSPCall true the splash test is skipped, so even splash origins are asked
                // to upgrade coarse location to fine on this path.
                if (requestPreciseLocPermission(permissionName, originId, true)) {
                    PreferenceManager.getInstance().setRationaleShown(true)
                    Logger.d(TAG, "upgrade loc")
                    handleRationalPermissions(originId, permissionName, isRationalVisibility, isBeforeDialog, false, Gson().toJson(event.callbackData), eventInfoPayLoadJson.toString())
                } else {
                    handlePermissionGrantedAnalytics(originId, permissionName, true)
                    // Geo-validation callers get the stored location when it is fresh. Only when
                    // fetchAndSendLastLoc returns false is an IS_VALID_LOCATION request sent.
                    if (eventInfoPayLoadJson.optBoolean(isValidateGeoLocationCaller)) {
                        if (!fetchAndSendLastLoc(lastLocData, lastLocTime, Gson().toJson(event.callbackData))) commInterface.onRouterResponse(
                            generateStateNameEvent(Gson().toJson(event.callbackData), eventInfoPayLoadJson.toString())
                        )
                    } else {
                        // The reply is sent before the location fetch, the reverse of the
                        // askPermission branch. With stored data present, sendFetchLocationEvent
                        // fires only when lastLocIsValid rejects that data.
                        commInterface.onRouterResponse(generatePermissionSuccessEvent(permissionName, eventInfoPayLoadJson.toString(), "GRANTED", Gson().toJson(event.callbackData)), true, true)
                        checkPermissionNameAndFetchLocation(permissionName, lastLocData, lastLocTime)
                    }
                }
            }
            "RATIONAL" -> {
                Logger.d(TAG, "PERMISSION_STATE_RATIONAL")
                setIsPermissionGranted(permissionName, false)
                handleRationalPermissions(originId, permissionName, isRationalVisibility, isBeforeDialog, false, Gson().toJson(event.callbackData), eventInfoPayLoadJson.toString())
            }
            "HARD_DENIED" -> {
                Logger.d(TAG, "PERMISSION_STATE_HARD_DENIED")
                setIsPermissionGranted(permissionName, false)
                val originalCallbackInfo = Gson().toJson(event.callbackData)
                val originalPayload = eventInfoPayLoadJson.toString()

                // isPermissionCodeFalse is false because this is a check, not a denial that has
                // just come back from the prompt.
                handleHardDeniedPermission(originId, permissionName, isRationalVisibility, isBeforeDialog, false, originalCallbackInfo, originalPayload)

            }
            else -> { }
        }
    }

    /**
     * Applies only to LOCATION when checkSelfPermission returns something other than
     * PERMISSION_GRANTED. The result is then whether fetchAndSendLastLoc found and sent a fresh
     * stored location, so true means a reply has already gone out.
     */
    private fun isStoredLocationValid(permissionName: String, originalCallbackInfo: String, lastLocData: String?, lastLocTime: Long?): Boolean =
        if (permissionName.equals("LOCATION", true) && ContextCompat.checkSelfPermission(KrakenApplication.getCurrentActivity()!!, PermissionUtility.fetchSystemPermissionCode(permissionName)) != 0) {
            fetchAndSendLastLoc(lastLocData, lastLocTime, originalCallbackInfo)
        } else false

    /**
     * Acts only for LOCATION. A new location is requested when the stored data or time is null, or
     * when lastLocIsValid rejects them because the data is blank, the time is 0 or the data is too
     * old. Other permissions cause no call.
     */
    private fun checkPermissionNameAndFetchLocation(permissionName: String, lastLocData: String?, lastLocTime: Long?) {
        Logger.d(TAG, "checkPermissionNameAndFetchLocation:: $permissionName")
        if (permissionName.equals("LOCATION", true)) {
            if ((lastLocData != null && lastLocTime != null).not()) sendFetchLocationEvent() else {
                if (lastLocIsValid(lastLocData!!, lastLocTime!!).not()) sendFetchLocationEvent()
            }
        }
    }

    /**
     * The payload's "result" is a JSON string that is parsed a second time, and its "status" is
     * returned, or an empty string when there is none. A missing "result" becomes JSONObject("")
     * and throws.
     */
    @Throws(JSONException::class)
    private fun extractPermissionResult(payload: String): String {
        val jsonObjectWholePermissionObj = JSONObject(payload)
        val permissionResultJson = JSONObject(jsonObjectWholePermissionObj.optString("result"))

        return if (permissionResultJson.has("status")) {
            permissionResultJson.optString("status")
        } else ""
    }

    /**
     * Parses "result" the same way as extractPermissionResult and returns its "permissionName", or
     * an empty string when that key is absent.
     */
    @Throws(JSONException::class)
    private fun extractRequestPermission(payload: String): String {
        val jsonObjectWholePermissionObj = JSONObject(payload)
        val permissionResultJson = JSONObject(jsonObjectWholePermissionObj.optString("result"))
        return if (permissionResultJson.has("permissionName")) {
            permissionResultJson.optString("permissionName")
        } else ""
    }

    /**
     * Round-trips the metaData through JSONObject, so metaData that is not valid JSON throws
     * JSONException.
     */
    @Throws(JSONException::class)
    private fun extractMetaDataFromEvent(info: EventInfo?): String {
        return JSONObject(info?.metaData).toString()
    }

    /**
     * Returns 0 when "originId" is absent. optInt also gives 0 for a value that cannot be read as
     * a number.
     */
    @Throws(JSONException::class)
    private fun extractOriginId(payload: String?): Int {
        val originIdJsonObj = JSONObject(payload)
        return if (originIdJsonObj.has("originId")) {
            originIdJsonObj.optInt("originId")
        } else 0
    }

    /**
     * Reads a top-level "permissionName" and returns an empty string when it is absent.
     */
    @Throws(JSONException::class)
    private fun extractPermissionName(payload: String): String {
        val permissionNameJsonObj = JSONObject(payload)
        return if (permissionNameJsonObj.has("permissionName")) {
            permissionNameJsonObj.optString("permissionName")
        } else ""
    }

    /**
     * For a successful storage response, refreshes the user name and id from the nested "result"
     * JSON string. It returns the boolean stored under key, or false when the response failed or
     * the key is missing.
     */
    @Throws(JSONException::class)
    private fun extractStorageResponse(payload: String, key: String): Boolean {
        var response = false
        if (RouterUtility.checkPgEventResponse(payload)) {
            mUserName = JSONObject(payload).optString("result").let { JSONObject(it).optString("username") }
            mUserId = JSONObject(payload).optString("result").let { JSONObject(it).optLong("user_id") }
            if (JSONObject(payload).has("result") && JSONObject(JSONObject(payload).optString("result")).has(key)) {
                response = JSONObject(JSONObject(payload).optString("result")).optBoolean(key)
            }
        }
        return response

    }

    /**
     * Returns false for the listed KYC, download-team and splash origins and true for every other
     * id, including 0. MEC ids are compared by enum ordinal and RC ids by show().
     */
    private fun extractIsBeforeDialog(originId: Int): Boolean{
        when(originId){
            PermissionUtility.MEC_ORIGIN_IDS.MEC_KYC_CAMERA.ordinal,
            PermissionUtility.MEC_ORIGIN_IDS.MEC_KYC_STORAGE.ordinal,
            PermissionUtility.MEC_ORIGIN_IDS.DOWNLOAD_TEAM_STORAGE.ordinal,
            PermissionUtility.MEC_ORIGIN_IDS.MEC_SPLASH.ordinal,
            PermissionUtility.RC_ORIGIN_IDS.RC_SPLASH_LOCATION.show(),
            PermissionUtility.RC_ORIGIN_IDS.RC_SPLASH_NOTIFICATION.show(),
            PermissionUtility.RC_ORIGIN_IDS.RC_SPLASH_CONTACTS.show() -> {
                return false
            }
        }
        return true
    }

    /**
     * The default is AFTER_SYSTEM on the RC flavor, except for RC_BAF_CONTACT, and BEFORE_SYSTEM
     * otherwise. The listed KYC and download origins force AFTER_SYSTEM, and splash origins force
     * NO_RATIONALE whatever the flavor. For example, MEC_SPLASH on any flavor gives NO_RATIONALE.
     */
    private fun extractIsRationalVisibility(originId: Int): PermissionUtility.RATIONALE_VISIBILITY {
        var permissionRationalVisibility =
                if (FlavorManager.isActiveFlavorRC() && !(originId == PermissionUtility.RC_ORIGIN_IDS.RC_BAF_CONTACT.show())) {
                    PermissionUtility.RATIONALE_VISIBILITY.AFTER_SYSTEM
                }else{
                    PermissionUtility.RATIONALE_VISIBILITY.BEFORE_SYSTEM
                }
        when(originId){
            PermissionUtility.MEC_ORIGIN_IDS.MEC_KYC_CAMERA.ordinal,
            PermissionUtility.MEC_ORIGIN_IDS.MEC_KYC_STORAGE.ordinal,
            PermissionUtility.MEC_ORIGIN_IDS.DOWNLOAD_TEAM_STORAGE.ordinal -> {
                permissionRationalVisibility = PermissionUtility.RATIONALE_VISIBILITY.AFTER_SYSTEM
            }
            PermissionUtility.MEC_ORIGIN_IDS.MEC_SPLASH.ordinal,
            PermissionUtility.RC_ORIGIN_IDS.RC_SPLASH_LOCATION.show(),
            PermissionUtility.RC_ORIGIN_IDS.RC_SPLASH_CONTACTS.show(),
            PermissionUtility.RC_ORIGIN_IDS.RC_SPLASH_NOTIFICATION.show()->{
                permissionRationalVisibility = PermissionUtility.RATIONALE_VISIBILITY.NO_RATIONALE
            }
        }
        Log.e(TAG, "extractIsRationalVisibility :: Permission Rational State is :: $permissionRationalVisibility")
        return permissionRationalVisibility
    }

    /**
     * Chooses the next step for a permission that is not yet granted, or that has just been
     * declined when isPermissionCodeFalse is true. In a running add-cash flow after the first ask,
     * the rationale dialog is launched directly. Otherwise AFTER_SYSTEM asks the caller for the
     * system prompt first. BEFORE_SYSTEM shows the rationale first, and after a decline stops
     * listening and may show a toast. Any other visibility sends splash origins straight to a
     * prompt request.
     */
    private fun handleRationalPermissions(originId: Int,
                                          permissionName: String,
                                          isRationalVisibility: PermissionUtility.RATIONALE_VISIBILITY,
                                          isBeforeDialog: Boolean,
                                          isPermissionCodeFalse: Boolean,
                                          originalCallbackInfo: String,
                                          originalPayload: String) {
        Logger.d(TAG, "handleRationalPermissions")
        // isFirstAsk turns false once generateRequestPermissionEvent has sent a prompt request, so
        // this add-cash shortcut applies only on later passes.
        if (KrakenApplication.addCashPermission && isFirstAsk.not()) {
            Logger.d(TAG, "handleRationalPermissions::acp")
            AnalyticsUtil.fireNativePermissionPopupClickEvent(originId.toString(), PermissionUtility.convertPermissionNameIntoType(permissionName), false,
                    false, false, true)
            AnalyticsUtil.fireRationaleDialogBoxShownEvent(originId.toString(), permissionName, false)
            PermissionUtility.launchRuntimePermissionDialog(permissionName, isBeforeDialog, false, originId, originalCallbackInfo, originalPayload)
        } else {
            when (isRationalVisibility) {
                PermissionUtility.RATIONALE_VISIBILITY.AFTER_SYSTEM -> {
                    Logger.d(TAG, PermissionUtility.RATIONALE_VISIBILITY.AFTER_SYSTEM.name)
                    if (isPermissionCodeFalse) {
                        Logger.d(TAG, "handleRationalPermissions::${PermissionUtility.RATIONALE_VISIBILITY.AFTER_SYSTEM.name}::isPermissionCodeFalse")
                        AnalyticsUtil.fireNativePermissionPopupClickEvent(originId.toString(), PermissionUtility.convertPermissionNameIntoType(permissionName), false,
                                false, false, true)
                        AnalyticsUtil.fireRationaleDialogBoxShownEvent(originId.toString(), permissionName, false)
                        PermissionUtility.launchRuntimePermissionDialog(permissionName, isBeforeDialog, false, originId, originalCallbackInfo, originalPayload)
                    } else {
                        Logger.d(TAG, "handleRationalPermissions::${PermissionUtility.RATIONALE_VISIBILITY.AFTER_SYSTEM.name}::else")
                        AnalyticsUtil.fireNativePermissionPopupShownEvent(originId.toString(), PermissionUtility.convertPermissionNameIntoType(permissionName), false)
                        // The generated event is named askPermission, the same name route handles
                        // with the system result. The rx subscription stays active.
                        commInterface.onRouterResponse(generateRequestPermissionEvent(permissionName, originalPayload, originId, originalCallbackInfo), true)
                    }
                }
                PermissionUtility.RATIONALE_VISIBILITY.BEFORE_SYSTEM -> {
                    Logger.d(TAG, "handleRationalPermissions::${PermissionUtility.RATIONALE_VISIBILITY.BEFORE_SYSTEM.name} $isPermissionCodeFalse")
                    if (isPermissionCodeFalse) {
                        // Clearing the rx subscription ends this flow, so a decline after the
                        // rationale was shown first gets no second dialog.
                        disposeContainer()
                        AnalyticsUtil.fireNativePermissionPopupClickEvent(originId.toString(), PermissionUtility.convertPermissionNameIntoType(permissionName), false,
                                true, false, true)
                        // Splash origins get no deny toast.
                        if (isNotSplash(originId)) {
                            PermissionUtility.showDenyToast(originId, permissionName, KrakenApplication.getCurrentActivity()!!)
                        }
                    } else {
                        AnalyticsUtil.fireRationaleDialogBoxShownEvent(originId.toString(), permissionName, false)
                        PermissionUtility.launchRuntimePermissionDialog(permissionName, isBeforeDialog, false, originId, originalCallbackInfo, originalPayload)
                    }
                }
                else -> {
                    Logger.d(TAG, "handleRationalPermissions::else $isPermissionCodeFalse")
                    if (isPermissionCodeFalse) {
                        disposeContainer()
                        AnalyticsUtil.fireNativePermissionPopupClickEvent(originId.toString(), PermissionUtility.convertPermissionNameIntoType(permissionName), false,
                                false, false, true)
                    } else {
                        // Splash origins skip the in-app dialog and go straight to a prompt
                        // request. Other origins that reach this branch get the rationale dialog
                        // with true as the third argument, as the hard-deny paths use.
                        if ((originId == PermissionUtility.RC_ORIGIN_IDS.RC_SPLASH_LOCATION.show())
                                || (originId == PermissionUtility.RC_ORIGIN_IDS.RC_SPLASH_NOTIFICATION.show())
                                || (originId == PermissionUtility.MEC_ORIGIN_IDS.MEC_SPLASH.ordinal)
                                || (originId == PermissionUtility.RC_ORIGIN_IDS.RC_SPLASH_CONTACTS.show())
                        ) {
                            Logger.d(TAG,"splash screen")
                            AnalyticsUtil.fireNativePermissionPopupShownEvent(originId.toString(), PermissionUtility.convertPermissionNameIntoType(permissionName), false)
                            commInterface.onRouterResponse(generateRequestPermissionEvent(permissionName, originalPayload, originId, originalCallbackInfo), true)
                        } else {
                            Logger.d(TAG,"non splash screen")
                            AnalyticsUtil.fireRationaleDialogBoxShownEvent(originId.toString(), permissionName, true)
                            PermissionUtility.launchRuntimePermissionDialog(permissionName, isBeforeDialog, true, originId, originalCallbackInfo, originalPayload)
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles a permanent denial. Inside the add-cash flow it sets the shared isHardDeny flag, so
     * the listener reports failure instead of prompting again when REQUEST_PERMISSION arrives, and
     * then launches the dialog. Otherwise it first reports failure, except for the
     * MEC_UPDATE_STORAGE WRITE_EXTERNAL_STORAGE journey, and then fires analytics and shows the
     * dialog according to the visibility.
     */
    private fun handleHardDeniedPermission(originId: Int,
                                                  permissionName: String,
                                                  isRationalVisibility: PermissionUtility.RATIONALE_VISIBILITY,
                                                  isBeforeDialog: Boolean,
                                                  isPermissionCodeFalse: Boolean,
                                                  originalCallbackInfo: String,
                                                  originalPayload: String) {
        if(KrakenApplication.addCashPermission){
            Logger.d(TAG, "handleHardDeniedPermission::acp")
            isHardDeny = true
            AnalyticsUtil.fireRationaleDialogBoxShownEvent(originId.toString(), permissionName, false)
            PermissionUtility.launchRuntimePermissionDialog(permissionName, isBeforeDialog, false, originId, originalCallbackInfo, originalPayload)
        }else{
            if (!isUpgradeJourney(originId.toString(), permissionName)) sendPermissionFailureEvent(originalPayload, originalCallbackInfo)
            when (isRationalVisibility) {
                PermissionUtility.RATIONALE_VISIBILITY.AFTER_SYSTEM -> {
                    // The dialog is shown for a fresh check, or after a decline when LOCATION
                    // still lacks fine location. Otherwise only the click is recorded, plus a
                    // toast outside splash.
                    if(!isPermissionCodeFalse || preciseLocPermissionNotGranted(permissionName)) {
                        AnalyticsUtil.fireRationaleDialogBoxShownEvent(originId.toString(), permissionName, true)
                        PermissionUtility.launchRuntimePermissionDialog(
                            permissionName,
                            isBeforeDialog,
                            true,
                            originId,
                            originalCallbackInfo,
                            originalPayload
                        )
                    }else{
                        AnalyticsUtil.fireNativePermissionPopupClickEvent(
                            originId.toString(),
                            PermissionUtility.convertPermissionNameIntoType(permissionName),
                            false,
                            true,
                            false,
                            true
                        )
                        if (isNotSplash(originId)) PermissionUtility.showDenyToast(originId, permissionName, KrakenApplication.getCurrentActivity()!!)
                    }
                }
                PermissionUtility.RATIONALE_VISIBILITY.BEFORE_SYSTEM -> {
                    AnalyticsUtil.fireNativePermissionPopupClickEvent(originId.toString(), PermissionUtility.convertPermissionNameIntoType(permissionName), false,
                            true, false, false)
                    AnalyticsUtil.fireRationaleDialogBoxShownEvent(originId.toString(), permissionName, true)
                    PermissionUtility.launchRuntimePermissionDialog(permissionName, isBeforeDialog, true, originId, originalCallbackInfo, originalPayload)
                }
                else -> {
                    // A denial that has just come back only records analytics. On a check, splash
                    // origins record a click and show nothing, while other origins get the dialog.
                    if (isPermissionCodeFalse) {
                        AnalyticsUtil.fireNativePermissionPopupClickEvent(originId.toString(), PermissionUtility.convertPermissionNameIntoType(permissionName), false,
                                true, false, true)
                    } else {
                        if ((originId == PermissionUtility.RC_ORIGIN_IDS.RC_SPLASH_LOCATION.show())
                                || (originId == PermissionUtility.RC_ORIGIN_IDS.RC_SPLASH_NOTIFICATION.show())
                                || (originId == PermissionUtility.RC_ORIGIN_IDS.RC_SPLASH_CONTACTS.show())
                                || (originId == PermissionUtility.MEC_ORIGIN_IDS.MEC_SPLASH.ordinal)) {
                            AnalyticsUtil.fireNativePermissionPopupClickEvent(originId.toString(),
                                PermissionUtility.convertPermissionNameIntoType(permissionName), false, true, false, false)
                        } else {
                            AnalyticsUtil.fireRationaleDialogBoxShownEvent(originId.toString(), permissionName, true)
                            PermissionUtility.launchRuntimePermissionDialog(permissionName, isBeforeDialog, true, originId, originalCallbackInfo, originalPayload)
                        }
                    }
                }
            }
        }
    }

    /**
     * The shown event fires only when firePopUpShown is true, which the check path passes. On the
     * askPermission path, a shown event was already fired when the prompt was requested.
     */
    private fun handlePermissionGrantedAnalytics(originId: Int, permissionName: String, firePopUpShown: Boolean) {
        if (firePopUpShown) AnalyticsUtil.fireNativePermissionPopupShownEvent(originId.toString(), PermissionUtility.convertPermissionNameIntoType(permissionName), true)
        AnalyticsUtil.fireNativePermissionPopupClickEvent(originId.toString(), PermissionUtility.convertPermissionNameIntoType(permissionName), true, false, true, false)
    }

    /**
     * Returns true only for LOCATION when ACCESS_FINE_LOCATION is not granted, so a coarse-only
     * grant counts as not granted.
     */
    private fun preciseLocPermissionNotGranted(permissionName: String): Boolean {
        if(permissionName.equals("LOCATION", true)){
            if (ContextCompat.checkSelfPermission(
                    KrakenApplication.getCurrentActivity()!!,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Returns true when LOCATION is held only as coarse (fine denied, coarse granted) and the
     * origin is not a splash one. isSPCall skips the splash test. For example, coarse granted and
     * fine denied for RC_SPLASH_LOCATION with isSPCall false gives false.
     */
    private fun requestPreciseLocPermission(permissionName: String, originId: Int, isSPCall: Boolean): Boolean {
        Logger.d(TAG, "requestPreciseLocPermission:: $permissionName")
        if(permissionName.equals("LOCATION", true)){
            if (ContextCompat.checkSelfPermission(KrakenApplication.getCurrentActivity()!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(KrakenApplication.getCurrentActivity()!!, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && isNotSplash(originId, isSPCall)
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Returns true only for the MEC_UPDATE_STORAGE origin asking for WRITE_EXTERNAL_STORAGE. A
     * non-numeric originId string is caught and yields false. The permission name must match
     * exactly, unlike the case-insensitive checks elsewhere.
     */
    private fun isUpgradeJourney(originId: String, permissionName: String): Boolean =
        try {
            (originId.toInt() == PermissionUtility.MEC_ORIGIN_IDS.MEC_UPDATE_STORAGE.ordinal) && (permissionName == "WRITE_EXTERNAL_STORAGE")
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

    /**
     * isSPCall short-circuits to true. Otherwise the result is false for the four splash origins,
     * three RC and one MEC.
     */
    private fun isNotSplash(originId: Int, isSPCall: Boolean = false): Boolean =
        if(isSPCall) true
        else ((originId == PermissionUtility.RC_ORIGIN_IDS.RC_SPLASH_LOCATION.show()).not()
                && (originId == PermissionUtility.RC_ORIGIN_IDS.RC_SPLASH_NOTIFICATION.show()).not()
                && (originId == PermissionUtility.MEC_ORIGIN_IDS.MEC_SPLASH.ordinal).not()
                && (originId == PermissionUtility.RC_ORIGIN_IDS.RC_SPLASH_CONTACTS.show()).not())


    /**
     * First ends an add-cash flow by sending the finish action. It then replies to the callback in
     * originalCallbackInfo with isSuccess false and PERMISSION_DONT_DO_ERROR_CODE, with the
     * original payload carried in a checkPermission EventInfo. originalCallbackInfo must be
     * EventInfo JSON for Gson to decode it.
     */
    private fun sendPermissionFailureEvent(metaData: String, originalCallbackInfo: String) {
        Logger.d(TAG, "sendPermissionFailureEvent to:: $originalCallbackInfo")
        if(KrakenApplication.addCashPermission) finishAddcashPermActivity()
        val eventInfo: EventInfo = Gson().fromJson(originalCallbackInfo, EventInfo::class.java)
        commInterface.onRouterResponse(PGEvent(eventInfo, JSONObject().apply {
            put("isSuccess", false)
            put("errorCode", Constants.PermissionConstants.PERMISSION_DONT_DO_ERROR_CODE)
        }.toString(), EventInfo("checkPermission", "", metaData)), false);

    }

    /**
     * Stops the rx listener first, since the flow ends here. In an add-cash flow it launches add
     * cash and returns an event with "na" infos and an empty JSON payload. Otherwise "result" is
     * nested as a string, e.g.
     * {"isSuccess":true,"result":"{\"permissionName\":\"LOCATION\",\"status\":\"GRANTED\"}"}.
     */
    @Throws(JSONException::class)
    private fun generatePermissionSuccessEvent(permissionName: String, metaData: String?, permissionResult: String, originalCallbackInfo: String?): PGEvent {
        disposeContainer()
        if (KrakenApplication.addCashPermission) {
            val bundle = Bundle()
            bundle.putString("action", "launchAddCash")
            NativeUtil.launchAddCashPermissionActivity(bundle)
            return PGEvent(EventInfo("na", "na"), "{}",
                    EventInfo("na", "na"))
        }
        val eventInfo: EventInfo = Gson().fromJson(originalCallbackInfo, EventInfo::class.java)
        return PGEvent(eventInfo, JSONObject().apply {
            put("isSuccess", true)
            put("result", JSONObject().apply {
                put("permissionName", permissionName)
                put("status", permissionResult)
            }.toString())
        }.toString(), EventInfo("checkPermission", "na", metaData))
    }

    /**
     * Builds the event that asks the caller layer to show the system prompt. Its target is
     * askPermission with the original callback as metaData, its payload holds only permissionName,
     * and its callback carries the request metadata plus originId, so the askPermission branch can
     * recover both. It also clears the shared isFirstAsk flag.
     */
    private fun generateRequestPermissionEvent(permissionName: String, metadata: String, originId: Int, originalCallbackInfo: String): PGEvent {
        Logger.d(TAG, "generateRequestPermissionEvent:: metadata:: $metadata")
        isFirstAsk = false
        JSONObject(originalCallbackInfo).optString("type")
        val metadataJson = JSONObject(metadata)
        Logger.d(TAG, "generateRequestPermissionEvent::callingModuleType $callingModuleType $this")
        val eventInfo = EventInfo("askPermission", "permission", originalCallbackInfo)
        val payload = JSONObject().apply {
            put("permissionName", permissionName)
        }.toString()
        metadataJson.put("originId", originId)
        return PGEvent(eventInfo, payload, EventInfo("askPermission", callingModuleType, metadataJson.toString()))
    }

    /**
     * Sends a storage request through the caller layer that sets the "pgsp" boolean for
     * permissionName to true, the same key checkSharedPrefData writes directly.
     */
    private fun generateSetCheckPermissionStorageEvent(permissionName: String) {
        val commonPGSP = JSONArray()
        commonPGSP.put(RouterUtility.createSingleSPRequest("pgsp", "boolean", "set", permissionName,"true"))
        commInterface.onRouterResponse(PGEvent(EventInfo("spevent", "storage"),
                JSONObject().apply {
                    put("requestArray", commonPGSP)
                }.toString(), EventInfo("na", "na")), true)
    }

    /**
     * Only "Location", in any case, updates the hasGPSPermission runtime var. Other names leave it
     * untouched.
     */
    private fun setIsPermissionGranted(permissionName: String, isPermissionGranted: Boolean) {
        if(permissionName.equals("Location",true))
            KrakenApplication.updateRuntimeVar("hasGPSPermission", isPermissionGranted)
    }

    /**
     * When the stored location is fresh, replies with its "state" as the result, or with
     * LOCATION_BLOCKED_STATE when that state is in BLOCKED_STATES, and returns true. Otherwise it
     * returns false without sending anything. Data that passes lastLocIsValid must be valid JSON,
     * or JSONObject throws.
     */
    private fun fetchAndSendLastLoc(lastLocData: String?, lastLocTime: Long?, originalCallbackInfo: String): Boolean {
        if (lastLocData != null && lastLocTime != null && lastLocIsValid(lastLocData, lastLocTime)) {
            Logger.d(TAG, "fetchAndSendLastLoc -> sending")
            val lastLocJson = JSONObject(lastLocData)
            val resultJson = lastLocJson.optString("state")
            val responseJson = JSONObject()
            responseJson.put("isSuccess", true)
            responseJson.put("result", lastLocJson.optString("state"))
            val eventInfoCallBack = Gson().fromJson<EventInfo>(originalCallbackInfo, object : TypeToken<EventInfo>() {}.type)
            val finalRes: PGEvent = if (NativeUtil.BLOCKED_STATES.contains(resultJson.lowercase(Locale.ROOT))) {
                val errorJsonObject = JSONObject()
                errorJsonObject.put("isSuccess", false)
                errorJsonObject.put("errorCode", LOCATION_BLOCKED_STATE)
                errorJsonObject.put("errorMsg", "")
                PGEvent(
                    eventInfoCallBack,
                    errorJsonObject.toString(),
                    EventInfo("na", "na")
                )
            } else {
                PGEvent(
                    eventInfoCallBack,
                    responseJson.toString(),
                    EventInfo("na", "na")
                )
            }
            commInterface.onRouterResponse(finalRes, true, true)
            return true
        }
        return false
    }

    /**
     * Asks the caller layer for a new location. The validity window comes from the runtime var, or
     * from the default interval when the var is not set.
     */
    private fun sendFetchLocationEvent() {
        Logger.d(TAG, "sendFetchLocationEvent")
        val request = JSONObject().apply {
            put("locationValidity", RunTimeVarsUtility.getLongRunTimeVar("INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS", Constants.Common.DEFAULT_LOCATION_FETCH_INTERVAL_MILLISECONDS))
        }
        commInterface.onRouterResponse(PGEvent(EventInfo("lastloc", "location"), request.toString(), EventInfo("na", "na")))
    }

    // Stored location counts as fresh for two hours
    private fun lastLocIsValid(lastLocData: String, lastLocTime: Long): Boolean = (lastLocData.isBlank()
        .not() && lastLocTime != 0L && (System.currentTimeMillis() - lastLocTime) < Constants.Common.DEFAULT_LOCATION_FETCH_INTERVAL_MILLISECONDS)

    /**
     * Builds an IS_VALID_LOCATION request with locationSwitch 1 and the validity window. Its
     * callback is named CHECK_PERMISSION_LOCATION, the event route's first branch handles, and
     * carries the original callback as metaData, which that branch decodes as the reply target.
     */
    @Throws(JSONException::class)
    fun generateStateNameEvent(originalCallbackInfo: String, originalPayload: String): PGEvent {
        Logger.d(TAG, "generateStateNameEvent::callingModuleType $callingModuleType")
        JSONObject(originalCallbackInfo).optString("type")
        val payloadJson = JSONObject()
        payloadJson.put("locationValidity", RunTimeVarsUtility.getLongRunTimeVar("INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS", Constants.Common.DEFAULT_LOCATION_FETCH_INTERVAL_MILLISECONDS))
        payloadJson.put("locationSwitch", 1)
        return PGEvent(
                EventInfo("IS_VALID_LOCATION", "location", originalPayload),
                payloadJson.toString(),
                EventInfo("CHECK_PERMISSION_LOCATION", callingModuleType, originalCallbackInfo))
    }

    /**
     * Returns true when the permission still needs a first ask or a rationale. It uses the same
     * "pgsp" flag and check as checkSharedPrefData but does not write the flag.
     */
    @Throws(JSONException::class)
    private fun showAddCashActivity(payloadJson: JSONObject): Boolean{
        extractOriginId(payloadJson.toString())
        val permissionName = payloadJson.optString("permissionName")
        val permissionSPStatus = PreferenceManager.getInstance().getBoolean(KrakenApplication.applicationContext, "pgsp", permissionName, false)
        val rationalResult = PermissionUtility.checkForRationalDialog(KrakenApplication.getCurrentActivity()!!, permissionName, permissionSPStatus == true)
        return rationalResult == "PERMISSION_FIRST_TIME_ASK" || rationalResult == "RATIONAL"
    }

    /**
     * Sends the finish action to the add-cash permission activity through the same launcher used
     * to start it.
     */
    private fun finishAddcashPermActivity() {
        Logger.d(TAG, "finishAddcashPermActivity")
        val bundle = Bundle()
        bundle.putString("action", "finish")
        NativeUtil.launchAddCashPermissionActivity(bundle)
    }

    // Listens on the rx bus for the result of the rationale dialog
    private fun startListeningForSystemPermissionEvent() {
        // The flag lives in the companion object, so one subscription serves all instances until
        // disposeContainer resets it.
        if (isStartedListening) {
            return
        }
        Logger.e(TAG, "$this startListeningForSystemPermissionEvent :: Event started to listen...")
        isStartedListening = true
        // Bus delivery happens on the main thread, where the dialog launches and replies below
        // run.
        val observable = KrakenRxBus.toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        val source = observable.doFinally {
            Logger.d(TAG, "KrakenRxBus:: dispose")
        }
        val observer = source.subscribe { event ->
            if (event is RationalPermissionEvent) {
                Logger.e(TAG, "startListeningForSystemPermissionEvent :: Got Event via the Rxbus")
                val originalCallbackInfo = event.originalCallbackInfo
                val metadata = event.metadata
                // REQUEST_PERMISSION means the rationale was accepted. In a hard-denied add-cash
                // flow it is reported as a failure. Otherwise the caller is asked to show the
                // system prompt and the subscription stays active.
                if (event.action == "REQUEST_PERMISSION") {
                    AnalyticsUtil.fireRationaleDialogBoxOkClickEvent(event.originId, PermissionUtility.convertPermissionNameIntoType(event.permissionName))
                    Logger.d(TAG, "startListeningForSystemPermissionEvent:: ${KrakenApplication.addCashPermission} and $isHardDeny")
                    if (KrakenApplication.addCashPermission && isHardDeny) {
                        Logger.d(TAG, "startListeningForSystemPermissionEvent:: failure")
                        sendPermissionFailureEvent(metadata, originalCallbackInfo)
                    } else {
                        Logger.d(TAG, "startListeningForSystemPermissionEvent:: sendPermissionEvent")
                        AnalyticsUtil.fireNativePermissionPopupShownEvent(event.originId, PermissionUtility.convertPermissionNameIntoType(event.permissionName), false)
                        commInterface.onRouterResponse(generateRequestPermissionEvent(event.permissionName, metadata, event.originId.toInt(), originalCallbackInfo), true)
                    }
                } else if (event.isNotNowClick) {
                    AnalyticsUtil.fireRationaleDialogBoxNotNowClickEvent(event.originId, PermissionUtility.convertPermissionNameIntoType(event.permissionName))
                    sendPermissionFailureEvent(metadata, originalCallbackInfo)
                    disposeContainer()
                } else {
                    sendPermissionFailureEvent(metadata, originalCallbackInfo)
                    disposeContainer()
                }
            }
        }
        // The subscription is added to the shared container, so a disposeContainer call from any
        // instance ends it.
        compositeDisposable.add(observer)
    }

    /**
     * clear() disposes the current subscriptions but keeps the container usable, and resetting the
     * flag lets the next check subscribe again.
     */
    private fun disposeContainer() {
        Logger.d(TAG, "disposeContainer $this")
        compositeDisposable.clear()
        isStartedListening = false
    }
    companion object {
        val TAG: String = "CPRouter"
        /**
         * Event names this router is listed for, which the caller layer can match against.
         */
        val supportedEvents: List<String> = listOf("checkPermission", "check_Permission_Storage", "askPermission", "CHECK_PERMISSION_LOCATION")
        val ASKED_PERMISSION_ONCE = "AskedLoginRegOnce"
        /**
         * Shared by all instances and emptied only by disposeContainer.
         */
        private val compositeDisposable: CompositeDisposable = CompositeDisposable()
        /**
         * Stays true until a prompt request is generated, and is reset by each
         * checkSharedPrefData.
         */
        private var isFirstAsk = true
        private var isStartedListening = false
        /**
         * Set only in the add-cash hard-deny path, and read by the listener when
         * REQUEST_PERMISSION arrives.
         */
        private var isHardDeny = false
        /**
         * The name of a boolean key in the request payload, read with optBoolean, so it is false
         * when the key is absent.
         */
        const val isValidateGeoLocationCaller = "isValidateGeoLocationCaller"
        const val isUpgradeJourney = "isUpgradeJourney"
        const val LOCATION_ERROR_CODE = "408"
        /**
         * The error code returned in place of a result when the location's state is in
         * NativeUtil.BLOCKED_STATES.
         */
        const val LOCATION_BLOCKED_STATE = "LOCATION_BLOCKED_STATE"
    }
}
