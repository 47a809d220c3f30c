/*
 * Bridges the host app and the poker SDK in both directions. On launch it checks the OS level,
 * reads the launch fields from a JSON payload and copies them into the shared AppLogger object,
 * then sends a switch event and an authentication request. The AppLogger stage counter orders this
 * work: stage 0 stores the settings, stage 1 starts authentication, and each step raises the
 * counter so a later launch repeats neither. Callbacks from the SDK come back through the object
 * built by getInternalCommunicationInterface, which packs each one into a JSON string for the host
 * listener.
 */
package com.bralanor.coregame.common.utility.poker

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import bg.AppLogger
import bg.FileStatusCheckable

import com.bralanor.coregame.common.utility.json.JsonUtility
import com.bralanor.coregame.common.utility.log.Logger

import app.auth.BiEvent
import app.auth.UserAuthRequestData
import app.auth.WebviewData

import fc.ApiInterface

import gc.InternalCommunicationInterface

import org.json.JSONException
import org.json.JSONObject

import sk.q_2

import retrofit2.Retrofit

@SuppressLint("StaticFieldLeak", "HardwareIds")
class PokerUtility(private val mPokerConfig: PokerConfig) {

    private val TAG = PokerUtility::class.java.simpleName

    @SuppressLint("StaticFieldLeak")
    companion object {

        private lateinit var mInstance: PokerUtility
        /**
         * Only the first call's config is used; later calls return that same instance even when
         * they pass a different PokerConfig.
         */
        fun getInstance(config: PokerConfig): PokerUtility {
            if (!::mInstance.isInitialized) {
                PokerUtility.mInstance = PokerUtility(config)
            }
            return PokerUtility.mInstance
        }
    }



    private fun getRetrofit(): Retrofit {
        return Retrofit.Builder().build()
    }

    /**
     * Builds the callbacks through which the poker SDK reports back to the host
     * @param commInterface PokerCommunicationListener
     * */
    internal fun getInternalCommunicationInterface(commInterface: PokerCommunicationListener):
            InternalCommunicationInterface {
        // Each callback reads mPokerConfig when it is called, so it reports the values this
        // instance was built with, and it delivers its JSON text to the listener given to this
        // method.
        val networkInterface = object : InternalCommunicationInterface {
            override fun getGeoLocState(): String {
                return mPokerConfig.geoLocState
            }

            override fun getContext(): Context {
                return mPokerConfig.mContext
            }

            override fun getPackageName(): String {
                // Returns a fixed package name rather than the one from the stored context.
                return "com.my11circle.android"
            }

            /**
             * Send back auth error to Host via commInterface
             * @param errorType e.g uservalidation error or token failure
             * */
            override fun onAuthError(errorType: Int) {
                val json = JSONObject()
                json.put("action", "POKER_AUTH_ERROR")
                // For example, errorType 1 sends status USER_BLOCKED and 0 sends TOKEN_FAILURE;
                // any other value sends only the action with no status key.
                when (errorType) {
                    1 -> {
                        json.put("status", "USER_BLOCKED")
                    }
                    0 -> {
                        json.put("status", "TOKEN_FAILURE")
                    }
                }
                commInterface.onPokerResponse(json.toString())
            }

            /**
             * Send back bi events to host via commInterface
             * @param json JSON object data of the event
             * @param appId sent on as the event's channelId
             * */
            override fun onBIEventReceived(json: String, appId: Int) {
                // Throws JSONException if json is not a JSON object; the keys put below replace
                // any same-named keys from the event.
                val jsonObject = JSONObject(json)
                jsonObject.put("action", "POKER_BI_EVENT")
                jsonObject.put("userId", mPokerConfig.userId)
                jsonObject.put("channelId", appId)
                jsonObject.put("ip", mPokerConfig.ipAddress)
                jsonObject.put("geoLat", mPokerConfig.geoLat)
                jsonObject.put("geoLong", mPokerConfig.geoLong)
                jsonObject.put("geoLocState", mPokerConfig.geoLocState)
                jsonObject.put("appsessionId", mPokerConfig.sessionId)
                commInterface.onPokerResponse(jsonObject.toString())
            }
            override fun onWebViewRequest(webviewData: WebviewData) {
                val json = q_2()
                json.j("action","POKER_WEBVIEW_REQUEST")
                json.j("key", "LAUNCH_VENDOR_WEBVIEW_JOURNEYS")
                json.j("journey", webviewData.journeyParam)
                json.h(webviewData.channelId, "channelId")

                commInterface.onPokerResponse(json.toString())
            }

            override fun onPokerAppClosed() {
                val json = q_2()
                json.j("action", "POKER_APP_CLOSED")
                json.j("key", "RESUME_MEC_LOBBY")
                commInterface.onPokerResponse(json.toString())
            }

            override fun onPokerCrashEvent(intent: Intent, channelId: Int) {
                val json = q_2()
                json.j("action", "POKER_APP_CRASHED")
                json.j("key","LAUNCH_VENDOR_JOURNEYS")
                json.j("journey", "VENDOR_CRASH_ALERT")
                json.h(channelId, "channelId")
                commInterface.onPokerResponse(json.toString())
            }
        }
        return networkInterface
    }

    /**
     * Launch Poker request
     * @param commInterface PokerCommunicationListener
     * @param payload it contains the launch parameters: balance, landing page, invite code, web url
     * */
    fun launchPoker(commInterface: PokerCommunicationListener, payload: String) {
        // Devices below API 24 get an ANDROID_OS_INCOMPATIBLE message and nothing else happens on
        // them.
        if (Build.VERSION.SDK_INT < 24) {
            val json = JSONObject()
            try {
                json.put("action", "ANDROID_OS_INCOMPATIBLE")
                json.put("status", "ANDROID_OS_INCOMPATIBLE")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            commInterface.onPokerResponse(json.toString())
        } else {
            val mInternalCommInterface: InternalCommunicationInterface = getInternalCommunicationInterface(commInterface)
            // Throws JSONException if payload is not valid JSON, before any shared state is
            // touched.
            val json = JSONObject(payload)
            val balance = JsonUtility.getBalance(json)
            val landingPage = JsonUtility.getLandingPage(json)
            val invite_code = JsonUtility.getInviteCode(json)
            val weburl = JsonUtility.getWebUrl(json)
            val userId = mPokerConfig.userId.toString()
            Logger.d(TAG, " Balance is :: $balance \n  Landing Page is :: $landingPage" +
                    "  \n  Invite Code is :: $invite_code"+" \n   WebUrl is :: $weburl")

            val retrofit = getRetrofit()
            val url = mPokerConfig.pokerDownloadUrl
            val stage = AppLogger.stage
            // Stage 0 means no launch has stored its settings yet; raising the counter first makes
            // this block run once per process, so later launches keep the first launch's balance,
            // invite code and URLs.
            if (stage == 0) {
                AppLogger.stage = stage + 1
                AppLogger.communicationInterface = mInternalCommInterface
                AppLogger.retrofit = retrofit
                Log.d("POKER", "Balance is " + balance)
                AppLogger.inviteCode = invite_code
                AppLogger.landingPage = landingPage
                AppLogger.webUrl = weburl
                AppLogger.userId = userId
                // Fixed client version string stored for later use by AppLogger.
                AppLogger.clientVersion = "102.43"
                AppLogger.pokerDownloadUrl = url
                // Built from the Retrofit just stored, so authenticateUser below depends on this
                // block having run.
                AppLogger.apiInterface =
                    AppLogger.retrofit.create<ApiInterface>(ApiInterface::class.java)
            }

            // Set on every launch, unlike the stage-gated fields, by checking whether the download
            // URL contains "docker".
            AppLogger.isDockerUrl = mPokerConfig.pokerDownloadUrl.contains("docker")
            val launchStage = AppLogger.stage
            // Example: on a first launch the stage goes from 0 to 1 above and from 1 to 2 here, so
            // both blocks run; on a second launch the stage is 2, so neither runs and only
            // isDockerUrl changes.
            if (launchStage == 1) {
                AppLogger.stage = launchStage + 1
                val journeyJson = BiEvent("switch_to_poker", null)
                AppLogger.sendEvent(journeyJson)
                // Falls back to an empty string when no communication interface is stored.
                val geoLocState = AppLogger.communicationInterface?.getGeoLocState()?:""
                // A blank state, such as "" or whitespace, is sent as null instead of an empty
                // value.
                val userAuthRequestData = UserAuthRequestData(state = if (geoLocState.isBlank()) null else geoLocState)
                // The request runs asynchronously, and its result is handled by a new
                // FileStatusCheckable callback.
                AppLogger.apiInterface.authenticateUser(userAuthRequestData).enqueue(FileStatusCheckable())
            }

        }
    }
}
