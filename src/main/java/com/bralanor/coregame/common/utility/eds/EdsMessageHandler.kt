/*
 * Receives notifier add and delete events, publishes selected zones to a replaying stream, reacts
 * to tutorial-related zone messages, and forwards every event to Unity once processing is enabled.
 * addMessages routes by zone: on RC flavors a new-geo zone is parsed for tutorial message types,
 * while add-cash, KYC, PAN and GST zones go to the ReplaySubject that getEDSMessageObservable
 * exposes. Add and delete events are both appended to a synchronized queue. handleEdsMessage
 * drains that queue and sends its contents to Unity, but only when no deep link data is pending
 * and the current activity passes the Unity check. Until setIsProcessMessage(true) is called,
 * events only accumulate in the queue.
 */
package com.bralanor.coregame.common.utility.eds

import android.net.Uri
import android.text.TextUtils
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.handler.DefaultDeepLinkHandler
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.contants.AppConstants
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.json.JsonUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.nativenotifierClient.handlers.INotifierMessageHandler
import com.bralanor.nativenotifierClient.util.NotifierAddObject
import com.bralanor.nativenotifierClient.util.NotifierDeleteObject
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.subjects.ReplaySubject
import io.reactivex.Observable
import org.json.JSONException
import org.json.JSONObject
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * As a Kotlin object, a single instance holds the queue, callback and flags for the whole process,
 * so state set by one caller, such as setPostLoginRegister, affects every later message.
 */
object EdsMessageHandler : INotifierMessageHandler {
    private const val TAG = "EdsMessageHandler"
    /**
     * Holds NotifierAddObject and NotifierDeleteObject entries in arrival order until
     * handleEdsMessage drains them. The Collections.synchronizedList wrapper locks on itself, so
     * the explicit synchronized(threadSafeQueue) blocks share that lock and make drain-and-clear
     * atomic with respect to add.
     */
    private val threadSafeQueue =
        Collections.synchronizedList(arrayListOf<Any?>())
    /**
     * One-shot receiver for the post-login tutorial: parseEdsTypes clears it after the first
     * POST_LOGIN_TYPE delivery, so setEdsMessageCallback must be called again before another
     * delivery can happen.
     */
    private var edsMessageCallback: EDSMessageCallback? = null
    /**
     * Defaults to true; POST_LOGIN_TYPE messages are acted on only while this is true.
     */
    private var isPostLoginRegister = true
    /**
     * Replays every published add object to each new subscriber. It is a var because
     * deleteMessages can replace it, and callers that obtained the stream earlier keep the
     * previous instance.
     */
    private var onEDSEventObservable = ReplaySubject.create<NotifierAddObject>()
    /**
     * Gate for forwarding queued events to Unity; while false, addMessages and deleteMessages only
     * enqueue.
     */
    private var canProcessMessage = false

    /**
     * Zone identifiers are compared as strings with NotifierAddObject.zone in addMessages.
     */
    private const val ADD_CASH_ZONE_ID = "905"
    private const val KYC_ZONE_ID = "101"
    private const val NEW_GEO_ZONE_ID = "904"
    private const val KYC_LANDING_PAGE = "700"
    private const val KYC_LANDING_PAGE_EXIT = "701"
    private const val PAN_ZONE_ID = "102"
    private const val EDS_GST_RC_ZONE_ID = "922"
    /**
     * Values of the integer type field inside each message JSON; a missing type reads as 0 through
     * optInt and matches none of them.
     */
    private const val POST_LOGIN_TYPE = 1
    private const val LEAVE_TABLE_TYPE = 2
    private const val WIDGET_VISIBLE_TYPE = 3
    private const val LEARN_RUMMY_PATH_TYPE = 4
    private const val SWITCH_FROM_MEC_TYPE = 5

    /**
     * Only the first element of zoneDataList is used, and each entry of its dataList carries a
     * message string that is itself JSON with a numeric type. The method does nothing while deep
     * link data is available. A JSONException anywhere, including a message string that is not
     * valid JSON, stops the remaining entries and is logged to Crashlytics.
     */
    private fun parseEdsTypes(zoneMessage: String) {
        Logger.d(TAG, "parseEdsTypes :: zoneMessage :: $zoneMessage")
        if (DeepLinkRepository.isDeepLinkDataAvailable()) {
            return
        }
        try {
            val jsonObject = JSONObject(zoneMessage)
            val zoneData = jsonObject.optJSONArray("zoneDataList")?.optJSONObject(0)
            val dataList = zoneData?.optJSONArray("dataList") ?: return
            // For an empty dataList the range is 0..-1, so the loop body does not run.
            for (index in 0..dataList.length()-1) {
                val psType = dataList.getJSONObject(index).optString("psType")
                if(!validPSType(psType))
                {
                    Logger.d(TAG, "EDS message not having validPS Type ");
                    continue
                }
                // The message field holds JSON as a string, so it is parsed a second time here.
                var messageJSON = JSONObject(dataList.optJSONObject(index).optString("message").toString())
                val currentTime = System.currentTimeMillis()
                val messageType = messageJSON.optInt("type")
                Logger.d(
                    TAG,
                    "parseEdsTypes :: Lrv Event time :: ${currentTime - AppConstants.edsConnectionStartTime}"
                )

                // Reports the delay from EDS connection start to the first tutorial message only
                // once, because the start time is set to -1 afterwards. Example: a start of 1000
                // ms and a current time of 3500 ms put 2500 ms into the metadata.
                if (AppConstants.edsConnectionStartTime > 0L) {
                    val metaData = NativeUtil.getEDSTutorialMessageMetaData(KrakenApplication.applicationContext, (currentTime - AppConstants.edsConnectionStartTime), messageType)
                    val viewDisplayed = JsonUtility.getStringifyJsonModified("view_displayed", "splash/login-register/timeTillTutorialMsgReceived", metaData, null, System.currentTimeMillis().toString(), "splash/login-register/lobby")
                    sendEdsAnalyticsEvent(viewDisplayed)
                    AppConstants.edsConnectionStartTime = -1L
                }

                Logger.d(
                    TAG,
                    "parseEdsTypes(): POST_LOGIN_TYPE: $messageType isPostLoginRegister: $isPostLoginRegister edsMessageCallback: $edsMessageCallback"
                )


                when (messageType) {
                    POST_LOGIN_TYPE -> {
                        // Delivers the tutorial start with a fixed end of ADDCASH, then drops the
                        // callback so that a repeated POST_LOGIN_TYPE message is ignored until a
                        // new callback is set.
                        if(isPostLoginRegister && edsMessageCallback!=null)
                        {
                            val tutorialStart = messageJSON.optString("tutorial_start")
                            val tutorialEnd = "ADDCASH"
                            if(tutorialStart.isEmpty() && tutorialEnd.isEmpty()) {
                                val params = NativeUtil.getAnalyticsMetadata(KrakenApplication.applicationContext,
                                    "", "start and end empty in EDS message: start = $tutorialStart end = $tutorialEnd")
                                val json = NativeUtil.getStringifyJson(
                                    "action_failed",
                                    null, null, null, null, "splash/login-register/tutorialLoad", params, null, System.currentTimeMillis().toString(), "splash/login-register/lobby")
                                sendEdsAnalyticsEvent(json)
                            }

                            edsMessageCallback?.sendZoneMessage(tutorialStart,tutorialEnd)
                            edsMessageCallback = null
                            Logger.e(TAG,"parseEdsTypes :: Tutorial Callback Send from EdsCallbackManager")
                        }
                    }

                    LEAVE_TABLE_TYPE -> {
                        if(!isPostLoginRegister)
                        {
                            val end = messageJSON.optString("tutorial_start")
                        }
                    }
                    LEARN_RUMMY_PATH_TYPE -> {
                        // The path is stored as a runtime var; when it equals IGD, the callback,
                        // if set, receives null start and end, and unlike the post-login case the
                        // callback is kept.
                        val path = messageJSON.optString("tutorialPath")
                        KrakenApplication.updateRuntimeVar("USER_TUTORIAL_PATH", path)
                        if (KrakenApplication.runtimeVars["USER_TUTORIAL_PATH"] == "IGD") {
                            edsMessageCallback?.sendZoneMessage(null, null)
                        }
                    }
                    SWITCH_FROM_MEC_TYPE -> {
                        // The runtime var is read through toString, so an absent value becomes the
                        // text null and counts as false. The flag is reset first, so one switch
                        // produces at most one tutorial.
                        if (KrakenApplication.runtimeVars["isComingFromSwitch"].toString()
                                .toBoolean()
                        ) {
                            KrakenApplication.updateRuntimeVar("isComingFromSwitch", false)
                            val tutorialStart: String = messageJSON.optString("tutorial_start")
                            KrakenApplication.updateRuntimeVar("tutorialStart", tutorialStart)
                            KrakenApplication.updateRuntimeVar("tutorialEnd", "ADDCASH")
                            val campaignInfo = dataList.optJSONObject(index).optString("id")
                            NativeUtil.setUserSessionVar(
                                "CAMPAIGN_INFO_TUTORIAL_ON_SWITCH_FROM_MEC",
                                campaignInfo
                            )
                            // While the lobby is still loading, only tutorialToBeLoaded is set and
                            // the values stored above are left in place; otherwise the tutorial
                            // deep link is opened now.
                            if (KrakenApplication.runtimeVars["isLobbyLoadInProgress"].toString()
                                    .toBoolean()
                            ) {
                                KrakenApplication.updateRuntimeVar("tutorialToBeLoaded", true)
                            } else {
                                // Deep link handling runs on the current activity's UI thread. The
                                // URL is built from the runtime and session vars just stored, and
                                // the campaign var is removed once the link has been handled.
                                KrakenApplication.currentActivity!!.runOnUiThread(
                                    Runnable {
                                        DeepLinkRepository.setDlSource("SWITCH_FROM_MEC")
                                        var newGeoDeepLink: Uri =
                                            Uri.parse(
                                                "https://www.app.example/newGeoTutorial?tutorial_end=${
                                                    KrakenApplication.runtimeVars["tutorialEnd"]
                                                }&tutorialStart=${
                                                    KrakenApplication.runtimeVars["tutorialStart"]
                                                }&campaign_info=${
                                                    NativeUtil.getUserSessionVar(
                                                        "CAMPAIGN_INFO_TUTORIAL_ON_SWITCH_FROM_MEC"
                                                    )
                                                }"
                                            )
                                        DefaultDeepLinkHandler.handle(newGeoDeepLink)
                                        NativeUtil.removeUserSessionVar("CAMPAIGN_INFO_TUTORIAL_ON_SWITCH_FROM_MEC")
                                    }
                                )
                            }
                        }
                    }

                }
            }
        } catch (ex: JSONException) {
            ex.printStackTrace()
            CrashlyticsUtility.logException(ex)
        }
    }

    /**
     * When deep link data is pending or the activity fails the Unity check, the queue is left
     * untouched and waits for the next add, delete or setIsProcessMessage(true) trigger.
     */
    private suspend fun handleEdsMessage() {
        if (!DeepLinkRepository.isDeepLinkDataAvailable() && DynamicFeatureCommunicator.checkIfActivityUnity(
                KrakenApplication.currentActivity
            )
        ) {
            // coroutineScope waits for the IO child, so callers such as processMessage return only
            // after draining and forwarding finish.
            coroutineScope {
                launch(Dispatchers.IO) {
                    val dequedElements = ArrayList<Any?>()
                    // Copying and then clearing under the same lock means an element added
                    // concurrently either joins this batch or stays for the next one. The while
                    // loop runs once, because clear empties the list inside the lock.
                    synchronized(threadSafeQueue) {
                        try {
                            while (threadSafeQueue.isNotEmpty()) {
                                dequedElements.addAll(threadSafeQueue)
                                threadSafeQueue.clear()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            FirebaseCrashlytics.getInstance().recordException(e)
                            return@launch
                        }
                    }

                    if (!dequedElements.isNullOrEmpty()) {
                        // Each element is sent separately; a failure on one is logged and the loop
                        // continues with the rest. Null entries are skipped.
                        for (element in dequedElements) {
                            try {
                                Logger.d(TAG, "handleEdsMessage() :: Handling $element Element")
                                if (element is NotifierAddObject) {
                                    EDSUtility.sendMessageToUnity(element.getNtfrMsgsInJsonFmt())
                                } else if (element is NotifierDeleteObject) {
                                    EDSUtility.sendMessageToUnity(element.ntfrMsgsInJsonFmt)
                                } else if (element == null) {
                                } else {
                                    Logger.e(
                                        TAG,
                                        "handleEdsMessage :: Eds Message cannot be handled :: $element"
                                    )
                                }
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                                CrashlyticsUtility.logException(ex)
                            }

                        }
                    }
                }
            }

        }
    }

    /**
     * Thread.sleep blocks the underlying worker thread for 200 ms rather than suspending it, then
     * the queue is drained.
     */
    private suspend fun processMessage() = coroutineScope {
        Logger.e(TAG, "processMessage :: Sleeping Thread for 200 MS...")
        Thread.sleep(200)
        handleEdsMessage()
    }

    /**
     * Zone routing is skipped for the RC lite flavour, but the object is still queued. On RC
     * flavors a new-geo message goes only to parseEdsTypes and is not published. An add-cash
     * message goes both to sendEdsDataToAddCash and to the stream.
     */
    override fun addMessages(notifierAddObject: NotifierAddObject) {
        Logger.i(TAG, "addMessages :: $notifierAddObject")
        if(!NativeUtil.isRCLiteFlavour()) {
            if(FlavorManager.isAnyRCFlavor() && NEW_GEO_ZONE_ID == notifierAddObject.zone)
                parseEdsTypes(notifierAddObject.ntfrMsgsInJsonFmt)
            else if (ADD_CASH_ZONE_ID == notifierAddObject.zone ) {
                sendEdsDataToAddCash(notifierAddObject)
                // Publishing holds the object lock so it cannot interleave with deleteMessages
                // replacing the subject.
                synchronized(this) { onEDSEventObservable.onNext(notifierAddObject) }
            } else if (KYC_ZONE_ID == notifierAddObject.zone || KYC_LANDING_PAGE == notifierAddObject.zone || KYC_LANDING_PAGE_EXIT == notifierAddObject.zone || PAN_ZONE_ID == notifierAddObject.zone || EDS_GST_RC_ZONE_ID == notifierAddObject.zone) {
                synchronized(this) { onEDSEventObservable.onNext(notifierAddObject) }
            }
        }

        // Every add object is queued for Unity, whatever its zone.
        synchronized(threadSafeQueue) {
            threadSafeQueue.add(notifierAddObject)
        }
        if (canProcessMessage && !threadSafeQueue.isNullOrEmpty()) {
            GlobalScope.launch {
                handleEdsMessage()
            }
        }
    }

    private fun sendEdsDataToAddCash(notifierAddObject: NotifierAddObject){
    }

    /**
     * Wraps an already stringified event in the click-stream envelope sent through AnalyticsUtil:
     * the event URL, a fixed event type, and the event string as eventData.
     */
    private fun sendEdsAnalyticsEvent(result : String)
    {
        var edsAnalyticData = JSONObject()
        edsAnalyticData.put("eventUrl", NativeUtil.getClickStreamUrl())
        edsAnalyticData.put("eventType", "event_type_clickstream")
        edsAnalyticData.put("eventData", result)
        val pushAnalyticsJson = edsAnalyticData.toString()
        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", AnalyticsUtil.createAnalyticsPayload(pushAnalyticsJson))
    }

    /**
     * Drops every pending event without forwarding it.
     */
    fun clearMessageQueue()
    {
        try {
            synchronized(threadSafeQueue) {
                threadSafeQueue.clear()
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Delete events are queued for Unity like add events; then any replayed add objects from the
     * same zone are removed from the stream.
     */
    override fun deleteMessages(notifierDeleteObject: NotifierDeleteObject) {
        Logger.i(
            TAG, "deleteMessages :: notifierDeleteObject is " +
                    "${notifierDeleteObject.ntfrMsgsInJsonFmt}"
        )
        synchronized(threadSafeQueue) {
            threadSafeQueue.add(notifierDeleteObject)
        }
        if (canProcessMessage && !threadSafeQueue.isNullOrEmpty()) {
            GlobalScope.launch {
                handleEdsMessage()
            }
        }
        try {
            synchronized(this) {
            var isMessagePresent = false
            // ReplaySubject.values gives a snapshot of everything replayed so far. Example:
            // replayed zones 905, 101 and 905, followed by a delete for 905, leave a new subject
            // replaying only 101.
            val allMessages = onEDSEventObservable.values
            val normalMessages = ArrayList<NotifierAddObject>()
            for (message in allMessages) {
                message?.let {
                    if (it is NotifierAddObject) {
                        if (it.zone == notifierDeleteObject.zone) {
                            isMessagePresent = true
                        }
                        normalMessages.add(it)
                    }
                }
            }
            // Rebuild the replayed messages without the deleted zone
            if (isMessagePresent) {
                // The subject is replaced only when the zone was present; otherwise the existing
                // instance and its subscribers stay as they are.
                onEDSEventObservable = ReplaySubject.create()
                for (normalMessage in normalMessages) {
                    if (normalMessage.zone != notifierDeleteObject.zone) {
                        onEDSEventObservable.onNext(normalMessage)
                    }
                }
            }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            CrashlyticsUtility.logError("EDSMessageHandle :: deleteMessages :: ${exception.message}")
        }
    }

    /**
     * Errors from the notifier client are only logged; the queue and stream are unchanged.
     */
    override fun errorCallback(e: Throwable?) {
        Logger.i("EDS", "errorCallback :: Error is :: $e")
    }


    /**
     * Setting true enables forwarding of future events and also starts a drain of the events
     * queued so far, after the 200 ms delay in processMessage. Setting false stops forwarding, but
     * events keep being queued.
     */
    fun setIsProcessMessage(isProcessMessages: Boolean) {
        canProcessMessage = isProcessMessages
        if (isProcessMessages) {
            GlobalScope.launch {
                processMessage()
            }
        }
    }

    fun getEDSMessageObservable(): Observable<NotifierAddObject> {
        return onEDSEventObservable
    }

    fun isPostLoginRegister() = isPostLoginRegister

    fun setPostLoginRegister(postLoginRegister: Boolean) {
        isPostLoginRegister = postLoginRegister
    }

    /**
     * Wakes any threads waiting on the queue's monitor; notifyAll must be called while holding
     * that monitor, hence the synchronized block.
     */
    fun handleNotify() {
        Logger.d(TAG, "HandleNotify :: Method Called")
        synchronized(threadSafeQueue) {
            (threadSafeQueue as java.lang.Object).notifyAll()
        }
    }

    fun setEdsMessageCallback(edsMessageCallback: EDSMessageCallback?) {
        this.edsMessageCallback = edsMessageCallback
    }

    // PS builds reject psType "2", other builds reject psType "1"
    private fun validPSType(psType :  String) : Boolean{

        // An empty psType is accepted. Beyond that, values other than 1 and 2 pass on every build,
        // for example 3.
        if (TextUtils.isEmpty(psType)){
            return true;
        }

        val isPSBuild = FlavorManager.isAnyPSBuild()

        if(isPSBuild && psType =="2" ){
            return false
        }

        if(!isPSBuild && psType =="1" ){
            return false
        }

        return true
    }
}
