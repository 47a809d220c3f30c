/*
 * Dispatches events from the complex communication layer, by event name, to asset downloads, unzip
 * requests, game launches, security checks, settings screens and small query replies for SNL,
 * Poker and Ludo. route is the single entry point. Most branches parse pgEvent.payloadInfo as a
 * JSON string and then either start an activity or answer through commInterface.onRouterResponse
 * with an {isSuccess, result} payload tied to the incoming callback metadata. A Poker or Ludo
 * download that reports SUCCEEDED becomes an unzip request, and its callback name
 * (LOAD_POKER_UNZIP or LOAD_LUDO_UNZIP) brings the outcome back into route. SECURITY_VALIDATION
 * writes two instance fields that sendSecurityEventsDatatoRN then reads, so that order must be
 * kept.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.pc

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.routers.permission.CheckPermissionEventComplexRouter
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.model.payload.NativeToJSHandlerModel
import com.bralanor.coregame.common.pc.PCSecurityBotsModel
import com.bralanor.coregame.common.pc.downloadAssets.AssetDownloadManager
import com.bralanor.coregame.common.pc.downloadAssets.enums.GameTypeEnum
import com.bralanor.coregame.common.pc.models.DownloadAssetsCallbackModel
import com.bralanor.coregame.common.pc.security.GameSecurityPriorityEnum
import com.bralanor.coregame.common.pc.security.SecurityUtilities
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.common.utility.toMap
import com.bralanor.coregame.unitymodule.comm.bridge.GameIdentifierBridge
import com.bralanor.dynamic_rn.communications.complex.routers.pc.ludo.LudoWebViewActvity
import com.bralanor.dynamic_rn.communications.complex.routers.pc.pokerWebView.PokerWebViewActvity
import com.bralanor.dynamic_rn.rncore.reverie.rnbridge.RNCommunicationModule
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

class PCGameRouter {

    companion object {
        val TAG = "PCGameRouter"
        /**
         * Event names the router declares. route matches on these same exact, case-sensitive
         * strings (for example LAUNCH_Poker_GAME), so a new event needs both an entry here and a
         * matching branch.
         */
        val supportedEvents: List<String> = listOf("START_UNITY_ASSETS_DOWNLOAD", "GET_ASSETS_DOWNLOAD_STATUS",
                "LAUNCH_SNL_GAME", "LOAD_POKER_UNZIP", "LOAD_LUDO_UNZIP", "VENDOR_JOURNEY_ACK",
                "LAUNCH_Poker_GAME", "LAUNCH_Ludo_GAME", "UPDATE_ACTIVE_TABLES", "SECURITY_VALIDATION",
                "OPEN_DEVELOPER_OPTIONS_SETTINGS", "OPEN_ACCESSIBILITY_SETTINGS", "PARSE_COOKIES", "BASE_URL",
                "GET_NUM_OF_GAME_APPLICATIONS", "PERMISSION", "GET_LAT_LONG", "START_POKER_ASSET_DOWNLOAD_SUCCESS",
                "START_LUDO_ASSET_DOWNLOAD_SUCCESS", "START_SNL_ASSET_DOWNLOAD_SUCCESS")
        private val compositeDisposable = CompositeDisposable()
        /**
         * Lives in the companion, so every router instance shares it. VENDOR_JOURNEY_ACK reads it
         * as status 0 when true and 1 when false, then always resets it to false.
         */
        var addCashSucess = false
    }

    /**
     * Set only by the SECURITY_VALIDATION branch and read by sendSecurityEventsDatatoRN. It keeps
     * its last value between events on the same instance.
     */
    private var isValidSecurity = false
    private var gameSecurityProirityValue = GameSecurityPriorityEnum.NONE.name

    /**
     * Has no else branch, so an unmatched name does nothing. JSON and cast failures while parsing
     * the payload propagate to the caller, except in UPDATE_ACTIVE_TABLES, which catches them.
     */
    fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent, context: Context) {
        Logger.d("PC Router", Gson().toJson(pgEvent, PGEvent::class.java))
        when (pgEvent.eventData.name) {
            "GET_ASSETS_DOWNLOAD_STATUS" -> {
                // getInt throws if gameId is missing or not numeric, so no reply is sent in that
                // case.
                val gameId: Int = JSONObject(pgEvent.payloadInfo as String).getInt("gameId")
                val gameName = GameTypeEnum.getGameNameBasedOnGameId(gameId!!)
                // This EventInfo carries the caller's callback metaData and is the one used to
                // route the reply. The third EventInfo below has no metadata.
                val eventInfo = EventInfo("GET_ASSETS_DOWNLOAD_STATUS", pgEvent.eventData.type ?: "", pgEvent.callbackData?.metaData)
                val jsonobj = JSONObject()
                jsonobj.put("isSuccess", true)
                var downloadStatus: DownloadAssetsCallbackModel? = null
                val assetDownloadManager = AssetDownloadManager.getInstance(gameName)
                var rnString: String? = null
                // runCatching turns a throwing status getter into null. When there is no status,
                // rnString stays null and org.json's put with a null value drops the key, so the
                // reply is {"isSuccess":true} with no result.
                downloadStatus = runCatching { assetDownloadManager?.downloadStatus }.getOrNull()
                if (assetDownloadManager != null && downloadStatus != null) {
                    // result holds the status model as a JSON string nested inside the outer JSON,
                    // not as an object.
                    rnString = Gson().toJson(downloadStatus, DownloadAssetsCallbackModel::class.java)
                }
                jsonobj.put("result", rnString)
                val payLoadJsonCallBack = jsonobj.toString()
                val eventInfoCallBack = EventInfo("GET_ASSETS_DOWNLOAD_STATUS", pgEvent.eventData.type ?: "")
                commInterface.onRouterResponse(PGEvent(eventInfo, payLoadJsonCallBack, eventInfoCallBack), false, true)
            }
            "START_UNITY_ASSETS_DOWNLOAD" -> {
                val gameId: Int = JSONObject(pgEvent.payloadInfo as String).getInt("gameId")
                val gameName = GameTypeEnum.getGameNameBasedOnGameId(gameId)
                val assetDownloadManager = AssetDownloadManager.getInstance(gameName)
                // Does nothing when getInstance returns null. Otherwise the manager gets both the
                // game name and its id, along with commInterface and the event, so it can reply to
                // this same event.
                assetDownloadManager?.downloadPCUnityAssets(context, gameName, gameName.gameID, commInterface, pgEvent)
            }
            "START_SNL_ASSET_DOWNLOAD_SUCCESS" -> {
                // optJSONObject returns null when result is missing or not an object, and the cast
                // then throws. Any status other than SUCCEEDED is ignored.
                val result = JSONObject(pgEvent.payloadInfo as String).optJSONObject("result") as JSONObject
                if (result.optString("status").equals("SUCCEEDED")) {
                    // Uses the literal game id 4 to look up the manager, whereas the Poker and
                    // Ludo branches use the enum's gameID.
                    val assetDownloadManager = AssetDownloadManager.getInstance(GameTypeEnum.getGameNameBasedOnGameId(4))
                    assetDownloadManager?.sendAssetsStatus(pgEvent, commInterface)
                }
            }
            "LAUNCH_SNL_GAME" -> {
                val jsonObject = JSONObject(pgEvent.payloadInfo as String)
                val index = jsonObject.getInt("gameIndex")
                val launchDataString = jsonObject.getString("launchData")
                val launchDataJsonObject = JSONObject(launchDataString)
                val launchDataMap = launchDataJsonObject.toMap() as HashMap<String, Any>
                // The runtime vars and GAME_IDENTIFIER are written before launchUnity, so the
                // launched game can read the index and launch data as soon as it starts.
                KrakenApplication.updateRuntimeVar("game_identifier", index)
                KrakenApplication.updateRuntimeVar("PC_PAYLOAD_DATA", launchDataMap)
                GameIdentifierBridge.GAME_IDENTIFIER = index
                NativeUtil.launchUnity(KrakenApplication.getCurrentActivity(), null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            }
            "START_POKER_ASSET_DOWNLOAD_SUCCESS" -> {
                val result = JSONObject(pgEvent.payloadInfo as String).optJSONObject("result") as JSONObject
                if (result.optString("status").equals("SUCCEEDED")) {
                    unzipPoker(pgEvent, commInterface)
                }
            }
            "START_LUDO_ASSET_DOWNLOAD_SUCCESS" -> {
                val result = JSONObject(pgEvent.payloadInfo as String).optJSONObject("result") as JSONObject
                // For example, {"status":"RUNNING","progress":42} forwards 42 to RN. A RUNNING
                // event with progress above 100 falls to the SUCCEEDED check, fails it, and sends
                // nothing. Other statuses are ignored.
                if (result.optString("status").equals("RUNNING") && result.optInt("progress") <= 100) {
                    sendLudoDownloadProgress(result.optInt("progress"))
                } else if (result.optString("status").equals("SUCCEEDED")) {

                    val workerResult = result.optString("workerResult")
                    // workerResult is a string holding a JSON array. optString yields "" when it
                    // is absent, and JSONArray("") throws rather than producing an empty array.
                    val arrayWorkerResult = JSONArray(workerResult)
                    if (arrayWorkerResult.length() < 1) {
                        Logger.d(TAG, "START_LUDO_ASSET_DOWNLOAD_SUCCESS: workerResult data is missing!")
                        val assetsManager = AssetDownloadManager.getInstance(GameTypeEnum.getGameNameBasedOnGameId(GameTypeEnum.LUDO.gameID))
                        assetsManager?.sendErrorStateToRN()
                        // return exits route itself. That is harmless here only because this is
                        // the final action of the branch.
                        return
                    }
                    val resultObj = (arrayWorkerResult.get(0) as JSONObject)
                    // isDownloaded defaults to false, so a first entry without the flag is
                    // reported to RN as an error.
                    val gameTable = resultObj.optBoolean("isDownloaded", false)
                    if (gameTable == false) {
                        Logger.d(TAG, "START_LUDO_ASSET_DOWNLOAD_SUCCESS: Error in downloading - Couldn't download the gametable")
                        val assetsManager = AssetDownloadManager.getInstance(GameTypeEnum.getGameNameBasedOnGameId(GameTypeEnum.LUDO.gameID))
                        assetsManager?.sendErrorStateToRN()
                        return
                    }
                    // Progress 100 is sent before the RouterUtility checks, so RN sees completion
                    // even when those checks reject the event and no unzip is requested.
                    sendLudoDownloadProgress(100)
                    if (RouterUtility.checkPgEventResponse(pgEvent.payloadInfo) && RouterUtility.checkDownloadStatus(pgEvent)) {
                        unzipLudo(pgEvent, commInterface)
                    }
                }
            }
            "LOAD_POKER_UNZIP" -> {
                // Reached through the unzip request's callback name set in unzipPoker. The manager
                // reports the unzip outcome back through commInterface.
                val assetDownloadManager = AssetDownloadManager.getInstance(GameTypeEnum.getGameNameBasedOnGameId(GameTypeEnum.POKER.gameID))
                assetDownloadManager?.sendAssetsStatus(pgEvent, commInterface)
            }
            "LOAD_LUDO_UNZIP" -> {
                // Reached through the LOAD_LUDO_UNZIP callback name set in unzipLudo.
                val assetDownloadManager = AssetDownloadManager.getInstance(GameTypeEnum.getGameNameBasedOnGameId(GameTypeEnum.LUDO.gameID))
                assetDownloadManager?.sendAssetsStatus(pgEvent, commInterface)
            }
            "PERMISSION" -> {
                CheckPermissionEventComplexRouter().route(context, commInterface, pgEvent)
            }
            "VENDOR_JOURNEY_ACK" -> {
                // Takes the last entry of activityStack, which throws on an empty stack. The value
                // is only logged.
                val topActivity = KrakenApplication.activityStack[KrakenApplication.activityStack.size - 1] as Activity
                Logger.d(PCGameRouter.Companion.TAG, "topActivity = " + topActivity)
                // The Poker screen is reopened only when startedVendorJourney is true, but
                // addCashSucess is cleared in both cases.
                if (RunTimeVarsUtility.getBooleanRunTimeVar("startedVendorJourney", false)) {
                    var status: Int
                    if (addCashSucess) {
                        status = 0
                    } else {
                        status = 1
                    }
                    val intent = DynamicFeatureCommunicator.getPokerIntent()
                    intent.putExtra("INIT_POINT", "VENDOR_JOURNEY")
                    intent.putExtra("status", status)
                    // addFlags keeps any flags getPokerIntent already set. The LAUNCH branches
                    // below assign intent.flags, which replaces them.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    KrakenApplication.getCurrentActivity()?.startActivity(intent)
                }
                addCashSucess = false
            }
            "LAUNCH_Poker_GAME" -> {
                val jsonObject = JSONObject(pgEvent.payloadInfo as String)
                // GAME_IDENTIFIER is set before startActivity so the launched screen sees the new
                // index. Missing gameIndex or launchData keys throw before anything is launched.
                GameIdentifierBridge.GAME_IDENTIFIER = jsonObject.getInt("gameIndex")
                val intent = DynamicFeatureCommunicator.getPokerIntent()
                intent.putExtra("data", jsonObject.getString("launchData"))
                intent.putExtra("INIT_POINT", "NEW")
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP
                KrakenApplication.getCurrentActivity()?.startActivity(intent)
            }
            "LAUNCH_Ludo_GAME" -> {
                val jsonObject = JSONObject(pgEvent.payloadInfo as String)
                GameIdentifierBridge.GAME_IDENTIFIER = jsonObject.getInt("gameIndex")
                val intent = Intent(KrakenApplication.getCurrentActivity(), LudoWebViewActvity::class.java)
                intent.putExtra("data", jsonObject.getString("launchData"))
                intent.putExtra("INIT_POINT", "NEW")
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP
                KrakenApplication.getCurrentActivity()?.startActivity(intent)
            }
            "UPDATE_ACTIVE_TABLES" -> {
                // The Reverie primary flavor parses tables into PokerWebViewActvity.activeTables
                // directly. Other flavors forward the raw payload to the dynamic poker module.
                if (FlavorManager.isReveriePrimaryFlavor()) {
                    try {
                        // Worked example: "[12,34,]" becomes "12,34,", splits into ["12","34",""],
                        // and dropLastWhile removes the trailing "", giving 12 and 34. "[]" yields
                        // an empty list, which just clears the tables.
                        val replaceLeft = pgEvent.payloadInfo.replace("]", "")
                        val replacedActiveTables = replaceLeft.replace("[", "")
                        val temperList = Regex(",").split(replacedActiveTables)
                        val activetables: List<String> = temperList.dropLastWhile { obj -> obj.isEmpty() }

                        val arrayListString = activetables.toTypedArray()
                        // The list is cleared before parsing finishes. With "[12, 34]", the
                        // element " 34" fails toLong, the catch logs it, and the list is left
                        // holding only 12.
                        PokerWebViewActvity.activeTables.clear()
                        for (i in arrayListString.indices) {
                            PokerWebViewActvity.activeTables.add(arrayListString[i].toLong())
                        }
                    } catch (e: Exception) {
                        Logger.d("ACTIVE_TABLE", PokerWebViewActvity.activeTables.toString() + "  " + e)
                    }
                } else {
                    sendDynamicPokerEvent("UPDATE_ACTIVE_TABLES_DYNAMIC_POKER", pgEvent.payloadInfo, commInterface)
                }
            }
            "SECURITY_VALIDATION" -> {
                val jsonObject = JSONObject(pgEvent.payloadInfo as String)
                val gameId = jsonObject.getInt("gameId")
                var securityData: Pair<Boolean, String>? = null
                // isPracticeGame selects the practice or regular security config. getBoolean
                // throws if the key is missing.
                securityData =
                        if (jsonObject.getBoolean("isPracticeGame")) SecurityUtilities.computeDataBasedOnConfigPracticeGame(GameTypeEnum.getGameLookupNameBasedOnGameId(gameId))
                        else SecurityUtilities.computeDataBasedOnConfig(GameTypeEnum.getGameLookupNameBasedOnGameId(gameId))
                // A null result sends no reply at all, and both security fields keep their
                // previous values.
                if (securityData != null) {
                    // If first is true, security is valid. If first is false, it is valid only
                    // when second equals NONE. For example, (false, "NONE") is valid and (false,
                    // any other value) is invalid.
                    if (!securityData.first) {
                        if (securityData.second.equals(GameSecurityPriorityEnum.NONE.name)) {
                            isValidSecurity = true
                        } else {
                            isValidSecurity = false
                        }

                    } else {
                        isValidSecurity = true
                    }
                    gameSecurityProirityValue = securityData.second
                    // Must come after the two field writes above, because the sender reads the
                    // fields rather than taking securityData as an argument.
                    sendSecurityEventsDatatoRN(commInterface, pgEvent)
                }

            }
            "OPEN_DEVELOPER_OPTIONS_SETTINGS" -> {
                context?.let { context.startActivity(Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)) }

            }
            "OPEN_ACCESSIBILITY_SETTINGS" -> {
                context?.let { context.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)) }
            }
            "GET_NUM_OF_GAME_APPLICATIONS" -> {
                var otherPokerApps = 0

                // toString turns a missing PC_CONFIG into "null", and JSONObject("null") throws. A
                // missing poker object or app array falls back to an empty JSONArray.
                val rootJsonConfig = JSONObject(KrakenApplication.runtimeVars["PC_CONFIG"].toString())
                val aboutSharkObject = rootJsonConfig.optJSONObject("poker")
                val arrayOfAppsPackage = aboutSharkObject?.optJSONArray("otherPokerAppsToCheck")
                        ?: JSONArray()

                // The reply's result is the string form of {"count":n}, nested inside the outer
                // object.
                val jsonobjMain = JSONObject()
                val jsonobj = JSONObject()
                jsonobj.put("count", otherPokerApps)
                val eventInfo = EventInfo("GET_NUM_OF_GAME_APPLICATIONS", pgEvent.eventData.type ?: "", pgEvent.callbackData?.metaData)
                jsonobjMain.put("isSuccess", true)
                val rnString = jsonobj.toString()
                jsonobjMain.put("result", rnString)
                val payLoadJsonCallBack = jsonobjMain.toString()
                val eventInfoCallBack = EventInfo("GET_NUM_OF_GAME_APPLICATIONS", pgEvent.eventData.type ?: "")
                commInterface.onRouterResponse(PGEvent(eventInfo, payLoadJsonCallBack, eventInfoCallBack), false, true)
            }
            "BASE_URL" -> {
                val eventInfo = EventInfo("BASE_URL", pgEvent.eventData.type ?: "", pgEvent.callbackData?.metaData)
                val jsonobj = JSONObject()
                jsonobj.put("isSuccess", true)
                // Unlike the other replies, result here is the plain URL string rather than nested
                // JSON text.
                jsonobj.put("result", UrlUtility.getMrcUrl())
                val payLoadJsonCallBack = jsonobj.toString()
                val eventInfoCallBack = EventInfo("BASE_URL", pgEvent.eventData.type ?: "")
                commInterface.onRouterResponse(PGEvent(eventInfo, payLoadJsonCallBack, eventInfoCallBack), false, true)
            }
        }
    }

    /**
     * Re-reads result with optString and parses it again, which accepts result whether it arrived
     * as an object or as a JSON string. It asks the downloader to unzip the first worker result
     * into that file's own directory. For example, a downloadPath of /a/b/ludo.zip gives fileDest
     * /a/b and downloadFileName ludo.zip.
     */
    private fun unzipLudo(pgEvent: PGEvent, commInterface: ComplexLayerCommInterface) {


        val result = JSONObject(JSONObject(pgEvent.payloadInfo as String).optString("result"))
        val workerResult = result.optString("workerResult")
        val arrayWorkerResult = JSONArray(workerResult)
        // Returns without notifying RN, whereas the route branch reports an error for the same
        // case.
        if (arrayWorkerResult.length() < 1) {
            return
        }
        val resultObj = (arrayWorkerResult.get(0) as JSONObject)
        val downloadPath = resultObj.optString("downloadPath")
        val fileToUnRar = File(downloadPath)
        val newDestinationFileloop = fileToUnRar.parent
        val metaData = JSONObject()
        metaData.put("fileVersion", "v2")
        metaData.put("downloadFileName", fileToUnRar.name)
        metaData.put("fileUrl", downloadPath)
        // The callback EventInfo named LOAD_LUDO_UNZIP with type rn_native_callback is what routes
        // the unzip outcome back into route.
        val unzipEvent = PGEvent(EventInfo("unzip", "downloader"), "{\"fileSource\" : \"" + downloadPath + "\", \"fileDest\" : \"" + newDestinationFileloop + "\"}", EventInfo("LOAD_LUDO_UNZIP", "rn_native_callback", metaData.toString()))

        commInterface.onRouterResponse(unzipEvent)

    }


    /**
     * Builds the same unzip request as unzipLudo, but with the LOAD_POKER_UNZIP callback. Its
     * caller does not check isDownloaded or run the RouterUtility checks before calling it.
     */
    private fun unzipPoker(pgEvent: PGEvent, commInterface: ComplexLayerCommInterface) {


        val result = JSONObject(JSONObject(pgEvent.payloadInfo as String).optString("result"))
        val workerResult = result.optString("workerResult")
        val arrayWorkerResult = JSONArray(workerResult)
        if (arrayWorkerResult.length() < 1) {
            return
        }
        val resultObj = (arrayWorkerResult.get(0) as JSONObject)
        val downloadPath = resultObj.optString("downloadPath")
        val fileToUnRar = File(downloadPath)
        val newDestinationFileloop = fileToUnRar.parent
        val metaData = JSONObject()
        metaData.put("fileVersion", "v2")
        metaData.put("downloadFileName", fileToUnRar.name)
        metaData.put("fileUrl", downloadPath)
        val unzipEvent = PGEvent(
                EventInfo("unzip", "downloader"),
                "{\"fileSource\" : \"" + downloadPath + "\", \"fileDest\" : \"" + newDestinationFileloop + "\"}",
                EventInfo("LOAD_POKER_UNZIP", "rn_native_callback", metaData.toString())
        )

        commInterface.onRouterResponse(unzipEvent)

    }

    /**
     * Reports the current values of isValidSecurity and gameSecurityProirityValue as a Gson string
     * in result. The event type is fixed to "snl", whatever gameId was validated.
     */
    private fun sendSecurityEventsDatatoRN(complexLayerCommInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        var securityBotModel = PCSecurityBotsModel(isValidSecurity, gameSecurityProirityValue);
        val eventInfo = EventInfo("SECURITY_VALIDATION", "snl", pgEvent.callbackData?.metaData)
        val jsonobj = JSONObject()
        jsonobj.put("isSuccess", true)
        val rnString = Gson().toJson(securityBotModel, PCSecurityBotsModel::class.java)
        jsonobj.put("result", rnString)
        val payLoadJsonCallBack = jsonobj.toString()
        val eventInfoCallBack = EventInfo("SECURITY_VALIDATION", "snl")
        complexLayerCommInterface.onRouterResponse(PGEvent(eventInfo, payLoadJsonCallBack, eventInfoCallBack), false, true)
    }

    /**
     * Gson serializes the number as plain JSON, so 42 becomes "42" under result. The message goes
     * straight to RN on the NativeToJSHandlerLudo channel rather than through commInterface, so it
     * carries no callback metadata.
     */
    private fun sendLudoDownloadProgress(downloadProgress: Number) {
        var message = JSONObject()
        val rnLudoDownloadProgressString = Gson().toJson(downloadProgress, Number::class.java)
        message.put("result", rnLudoDownloadProgressString)
        val rnString: String = message.toString()
        val nativeToJSHandlerModel = NativeToJSHandlerModel()
        // NativeToJSHandlerModel is newly constructed here, so the !! checks are never reached
        // with null.
        nativeToJSHandlerModel!!.key = "LUDO_DOWNLOAD_PROGRESS_RESPONSE"
        nativeToJSHandlerModel!!.payload = rnString
        val nativeToJSHandlerModelString: String = Gson().toJson(nativeToJSHandlerModel)
        RNCommunicationModule.sendInfoToRNLayer("NativeToJSHandlerLudo", nativeToJSHandlerModelString)
    }

    /**
     * Forwards the payload unchanged under the given event name with type DYNAMIC_POKER. Its
     * callback EventInfo only holds "na" values, so no reply is tied to the original event.
     */
    private fun sendDynamicPokerEvent(eventName: String, payload: String, commInterface: ComplexLayerCommInterface) {
        val eventInfoFromMain = EventInfo(eventName, "DYNAMIC_POKER")
        val eventFromMainToDMD = PGEvent(eventInfoFromMain, payload, EventInfo("na", "na"))
        commInterface.onRouterResponse(eventFromMainToDMD)
    }

    /**
     * Copies each element with getString, which converts non-string entries to their string form
     * and throws on a null element.
     */
    private fun toArrayList(array: JSONArray): ArrayList<String> {
        val list = ArrayList<String>()
        for (i in 0 until array.length()) {
            list.add(array.getString(i))
        }
        return list
    }
}
