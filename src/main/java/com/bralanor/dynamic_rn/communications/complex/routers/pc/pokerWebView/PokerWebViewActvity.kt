/*
 * Shows a poker table page stored in the app's files directory in a WebView, and carries messages
 * between that page and the React Native layer. The first intent's JSON "data" extra (partnerUrl,
 * tableId, authToken, activeTables) becomes the page's query string. Later intents either post a
 * LOAD_TABLE message to the page already loaded or reload it, depending on whether the auth token
 * changed. The page's bridge is built with this activity and the balance and BI use cases. Exit
 * payloads are batched in exitGTMultiList, and the companion activeTables set decides when table
 * acks hide the loader.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.pc.pokerWebView

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.payload.NativeToJSHandlerModel
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.dynamic_rn.rncore.reverie.rnbridge.RNCommunicationModule
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PokerWebViewActvity : AppCompatActivity(), OnPokerCommunicateEventInterface {
    lateinit var webView: WebView
    private lateinit var loader: ImageView
    /**
     * Counts onTableAck calls since the last reset, and goes back to zero once it equals the size
     * of activeTables.
     */
    var totalAcks = 0
    /**
     * Holds exit payloads while other tables are still open; onExitCode sends the whole array and
     * replaces it on the final exit.
     */
    var exitGTMultiList = JSONArray()
    /**
     * Journey name saved by triggerVendorJourneys and used as the message key when the vendor
     * journey returns; it is empty until a journey starts.
     */
    private var initPointVendor = ""
    private val WEBVIEW_SUCCESS_STATUS = 200
    /**
     * authToken from the last full page load; onNewIntent compares incoming tokens with it to
     * choose between reuse and reload.
     */
    var auth = ""

    companion object {
        const val TAG = "PokerWebViewActvity"
        /**
         * Lives in the companion, so it is shared by every instance and outlives a single
         * activity. onCreate and launchSubsequentGameTable clear it. As a HashSet it collapses
         * duplicate ids, and its iteration order is not insertion order.
         */
        val activeTables = HashSet<Long>()

        /**
         * Evaluated once, when the class is initialised, from the build flavor.
         */
        val POKER_CHANNEL_ID = getPokerChannelId()

        private fun getPokerChannelId(): Int {
            return if (FlavorManager.isAnyRCFlavor()) 3004003 else 2004003
        }

    }
    /**
     * The use case's callback posts each balance result to the page through
     * sendGetBalancePostMessage.
     */
    private val getBalanceUseCase: GetBalanceUseCase = GetBalanceUseCaseImpl(this){
        sendGetBalancePostMessage(it)

    }
    private val sendBIEventUseCase : SendBIEventUseCase = SendBIEventUseCaseImpl(this)

    /**
     * The MEC branch and the fallback both return "mec", so only an RC flavor yields "rc".
     */
    private fun getSourceApp(): String {

        return if (FlavorManager.isAnyRCFlavor()) {
            "rc"
        } else if (FlavorManager.isAnyMECFlavor()) {
            "mec"
        } else {
            "mec"
        }
    }


    @SuppressLint("HardwareIds")
    private fun launchGameTable(intent: Intent?) {
        if (intent == null) return
        // The "data" extra is parsed again for each field. getString throws JSONException when a
        // key is missing, and nothing here catches it.
        val partnerUrl = JSONObject(intent.getStringExtra("data").toString()).getString("partnerUrl")
        val configUrl = partnerUrl +"/html5/config.json"
        val activeTableId = JSONObject(intent.getStringExtra("data").toString()).getString("tableId")
        auth = JSONObject(intent.getStringExtra("data").toString()).getString("authToken")
        val sourceApp = getSourceApp()
        val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        var url =
            "file:///"+this.getFilesDir().toString()+"/poker/html5/tables.html?configURL=${configUrl}&frontendServerURL=${partnerUrl.replace("https", "wss")}&sessionId=${PreferenceManager.getInstance().getSSID()}&deviceId=${deviceId}&auth=${JSONObject(intent.getStringExtra("data").toString()).getString("authToken")}&activeTableId=${activeTableId}&sourceApp=${sourceApp}"
        // add activeTables
        try {
            // The activeTables array is optional. If it is missing, or an element is not an Int,
            // the exception is caught and the ids added so far stay in the set.
            var activeTablesFromPlugin =
                JSONObject(intent.getStringExtra("data").toString()).getJSONArray("activeTables")
            for (i in 0 until activeTablesFromPlugin.length()) {
                activeTables.add((activeTablesFromPlugin.get(i) as Int).toLong())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The current table is added after the plugin list; if it was already listed, the set
        // keeps one copy.
        activeTables.add(
            JSONObject(
                intent.getStringExtra("data").toString()
            ).getString("tableId").toLong()
        )
        // Builds a comma-separated list: the set {12, 34} gives "&tableIds=12,34". The counter i
        // leaves out the comma after the last id.
        url = url+"&tableIds="
        var i = 0
        activeTables.forEach {
            url = url+"${it}${ if (i == activeTables.size-1) "" else "," }"
            i++
        }
        Log.d("url webview", "$url")
        // Needs webView to be initialised, so this may only run after setContentView in onCreate.
        webView.loadUrl(url)
    }


    /**
     * Loads another table into the page already running by posting a message, without reloading
     * the page.
     */
    private fun launchSubsequentGameTable(intent: Intent) {

        // Clearing the shared set makes tableIds reflect only this intent.
        activeTables.clear()

        val data = JSONObject()
        data.put("key", "LOAD_TABLE")

        val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        // toInt throws NumberFormatException for a tableId that is not a valid Int.
        val activeTableId =
            JSONObject(intent.getStringExtra("data").toString()).getString("tableId").toInt()
        val payload = JSONObject()
        payload.put("activeTableId", activeTableId)
        payload.put("deviceId", deviceId)

        activeTables.add(
            JSONObject(
                intent.getStringExtra("data").toString()
            ).getString("tableId").toLong()
        )

        // Both branches put the same tableIds array, so the payload always has it, even when
        // activeTables is missing or holds a non-Int.
        try {
            var activeTablesFromPlugin =
                JSONObject(intent.getStringExtra("data").toString()).getJSONArray("activeTables")
            for (i in 0 until activeTablesFromPlugin.length()) {
                activeTables.add((activeTablesFromPlugin.get(i) as Int).toLong())
            }
            val jsonArray = JSONArray()
            activeTables.forEach {
                jsonArray.put(it as Long)
            }
            payload.put("tableIds", jsonArray)
        } catch (e: Exception) {
            val jsonArray = JSONArray()
            activeTables.forEach {
                jsonArray.put(it as Long)
            }
            payload.put("tableIds", jsonArray)
        }
        payload.put(
            "auth",
            JSONObject(intent.getStringExtra("data").toString()).getString("authToken")
        )

        data.put("payload", payload)

        Log.d("ACTIVE_TABLE", "" + activeTables.toString() + data)
        // The posted object looks like
        // {"key":"LOAD_TABLE","payload":{"activeTableId":5,"deviceId":"…","tableIds":[5,7],"auth":"…"}}.
        // JSONObject.toString is spliced in as a JavaScript object literal.
        this.webView.evaluateJavascript(
            "window.postMessage(${data})",
        ) {}
    }

    /**
     * Posts a POKER_EXIT_CODE_ACK message with an empty message field to the page.
     */
    private fun sendExitCodeAck() {
        val executionData = JSONObject()
        executionData.put("key", "POKER_EXIT_CODE_ACK")
        val payloadForExitCodeAck = JSONObject()
        payloadForExitCodeAck.put("message", "")
        executionData.put("payload", payloadForExitCodeAck)
        this.webView.evaluateJavascript(
            "window.postMessage(${executionData})",
        ) {}
    }

    private fun sendGetBalancePostMessage(getBalanceData: GetBalanceData) {

        val executionData = JSONObject()
        executionData.put("key", "GET_BALANCE")
        val payloadForExitCodeAck = JSONObject()

        val payload = JSONObject()
        // Nothing is posted when the result has no data.
        if (getBalanceData.data == null) return
        // The outer object carries status 200, the current time in milliseconds and the balance
        // fields nested under "payload". The whole object becomes the GET_BALANCE message's
        // payload.
        payloadForExitCodeAck.put("status", 200)
        payloadForExitCodeAck.put("timestamp",System.currentTimeMillis())
        payload.put("totalBalance", getBalanceData.data?.getBalance?.totalBalance)
        payload.put("userId", getBalanceData.data?.getBalance?.userId)
        payload.put("balanceApplicable", getBalanceData.data?.getBalance?.balanceApplicable)
        getBalanceData.data?.getBalance?.message?.let {
            // message is turned into JSON by Gson and parsed back, so it must serialise to a JSON
            // object or the JSONObject constructor throws.
            payload.put("message", JSONObject(Gson().toJson(it ?: "{").toString()))
        }
        getBalanceData.data?.getBalance?.promoCashDetails?.let {
            // copy leaves the original details unchanged and replaces statusMessage;
            // promoCashApplicable 50 gives "Offer cash of 50 applied".
            payload.put("promoCashDetails",JSONObject(Gson().toJson(it.copy(statusMessage = "Offer cash of " + it.promoCashApplicable + " applied"), PromoCashDetails::class.java)))
        }
        payloadForExitCodeAck.put("payload", payload)
        executionData.put("payload", payloadForExitCodeAck)
        Log.d(PokerWebViewActvity::class.java.simpleName,"getbal call "+executionData)
        this.webView.evaluateJavascript(
            "window.postMessage(${executionData})",
        ) {}
    }


    /**
     * Tells the page a vendor journey has finished, using the journey name saved in
     * initPointVendor as the key.
     */
    private fun sendVendorJourneyPostMessage(intent: Intent?) {
        if (this.intent == null)
            return
        val executionData = JSONObject()
        executionData.put("key", initPointVendor)
        val payloadForVendorExit = JSONObject()
       // status comes from the intent's "status" extra and is 0 when the extra is absent.
       payloadForVendorExit.put("status", intent?.getIntExtra("status",0))
        payloadForVendorExit.put("message", "")
        executionData.put("payload", payloadForVendorExit)
        this.webView.evaluateJavascript(
            "window.postMessage(${executionData})",
        ) {}
    }

    /**
     * Goes back in the page history first. When there is none, it builds a BACK_TO_LOBBY exit with
     * no activeTableRemaining, so onExitCode takes its flush branch and returns to React Native.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            val jsonObject = JSONObject()
            jsonObject.put("exitCode", "BACK_TO_LOBBY")
            jsonObject.put("message", "")
            onExitCode("POKER_EXIT_CODE", jsonObject.toString())
        }
    }


    /**
     * Before super.onCreate, resets the vendor-journey flag, sets the analytics URLs and clears
     * table ids left by an earlier instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        KrakenApplication.updateRuntimeVar("startedVendorJourney",false)
        ZKUtil.setAnalyticsUrl(UrlUtility.getNewAnalyticsUrl(), UrlUtility.getTpgAnalyticsUrl())
        activeTables.clear()
        super.onCreate(savedInstanceState)



        setContentView(R.layout.activity_poker_web_view_actvity)
        webView = findViewById<WebView>(R.id.web)
        loader = findViewById(R.id.loader)

        webView.settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccessFromFileURLs = true
            allowUniversalAccessFromFileURLs = true


        }
        webView.settings.domStorageEnabled = true

        webView.settings.allowContentAccess = true
        webView.settings.allowFileAccess = true

        // LOAD_NO_CACHE makes every load go to the network instead of the cache.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE


        // Calls the universal file-access setter again, this time through reflection.
        val method = webView.settings.javaClass.getMethod(
            "setAllowUniversalAccessFromFileURLs",
            Boolean::class.javaPrimitiveType
        );
        if (method != null) {
            method.invoke(webView.settings, true);
        }
        webView.settings.setDatabasePath(applicationContext.filesDir.absolutePath + "/databases")
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
            }


            // Below API 26 it returns false, which leaves the renderer loss to the system.
            // Otherwise it logs the cause, reports a webview_crash BI event and removes and
            // destroys the view. It then reopens React Native with the original table data and
            // finishes; returning true marks the loss as handled.
            override fun onRenderProcessGone(
                view: WebView?,
                detail: RenderProcessGoneDetail?
            ): Boolean {
                Logger.e(TAG, "onRenderProcessGone")
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    FirebaseCrashlytics.getInstance().log("Poker Webview Crash on Build.VERSION.SDK_INT < Build.VERSION_CODES.O")
                    return false;
                }

                if (detail?.didCrash() == true) {
                    Logger.e(TAG, "The WebView rendering process crashed.")
                } else {
                    Logger.e(
                        TAG,
                        "The WebView rendering process was killed by the system."
                    )
                }

                val data =
                    this@PokerWebViewActvity.intent.getStringExtra("data")
                data?.let { sendBIEventUseCase.sendEvent("webview_crash" , it) }
                FirebaseCrashlytics.getInstance().log("onRenderProcessGone: Poker Stopping WebView crash ")
                // With no view there is nothing to remove, so it returns true without reopening
                // React Native or finishing.
                if (view == null) {
                    return true
                }

                Logger.d(TAG, "getStringExtra data = " + this@PokerWebViewActvity.intent.getStringExtra("data"))
                // Remove the WebView from the view hierarchy.
                if (view.parent != null) {
                    try {
                        val webView_parentLayout = view.parent as ViewGroup?
                        webView_parentLayout!!.removeView(view)
                        // clean up to avoid memory leak
                        view.destroy()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Return to the RN layer with the table data so it can recover
                val returnIntent = DynamicFeatureCommunicator.getRNIntent()
                // HAS_CRASHED_WEBVIEW and dataForPoker give the React Native layer the tables that
                // were lost.
                returnIntent.putExtra("HAS_CRASHED_WEBVIEW", true)
                returnIntent.putExtra(
                    "dataForPoker",
                    this@PokerWebViewActvity.intent.getStringExtra("data")
                )
                // SINGLE_TOP together with REORDER_TO_FRONT brings an existing React Native
                // activity forward instead of stacking a new one.
                returnIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                val returnFlags = returnIntent.flags
                val extras = returnIntent.extras
                NativeUtil.launchRN(this@PokerWebViewActvity, extras, returnFlags)
                finish()

                return true
            }
        }


        // A JavaScript interface takes effect on the next page load, so it is registered before
        // launchGameTable loads the page.
        webView.addJavascriptInterface(
            PokerWebInterface(this,this,getBalanceUseCase,sendBIEventUseCase),
            "PokerInterface"
        )
        launchGameTable(intent)


        // The loader GIF URL comes from the PC_CONFIG runtime variable. A missing poker object or
        // gameTableGifUrl throws JSONException.
        val url = JSONObject(KrakenApplication.getRuntimeVars()["PC_CONFIG"].toString()).getJSONObject("poker").getString("gameTableGifUrl")
        val gifRequest = Glide.with(this).asGif().load(url)
        gifRequest.into(loader)


    }

    /**
     * An EXIT_GAMETABLE or USER_KICKEDOUT_TRN exit with activeTableRemaining above 0 is only
     * queued. Any other exit, or a missing remaining count (optInt gives 0), queues the payload
     * and then sends the whole array. With two tables, a first exit with remaining 1 waits, and a
     * second with remaining 0 sends both as one POKER_EXIT_CODE message.
     */
    override fun onExitCode(key: String, payload: String) {
        if ((JSONObject(payload).optString("exitCode") == "EXIT_GAMETABLE" || JSONObject(
                payload
            ).optString("exitCode") == "USER_KICKEDOUT_TRN") && JSONObject(payload).optInt(
                "activeTableRemaining"
            ) > 0
        ) {
            exitGTMultiList.put(JSONObject(payload))
        } else {
            exitGTMultiList.put(JSONObject(payload))
            val nativeToJSModel = NativeToJSHandlerModel()
            nativeToJSModel.key = "POKER_EXIT_CODE"
            nativeToJSModel.payload = exitGTMultiList.toString()
            // A new array makes the next batch start empty.
            exitGTMultiList = JSONArray()
            val jsonData = Gson().toJson(nativeToJSModel)

            RNCommunicationModule.sendInfoToRNLayer("NativeToJSHandlerPoker", jsonData)
            loader.visibility = View.GONE
            var returnIntent = DynamicFeatureCommunicator.getRNIntent()
            returnIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            NativeUtil.launchRN(this, flags = returnIntent.flags)
        }
    }

    /**
     * A return from a vendor journey clears the flag and reports the status. Any other intent
     * shows the loader for about 1.6 s. It then either reuses the page or fully reloads it,
     * depending on the auth token. A null intent parses "null" and throws JSONException.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if(intent?.getStringExtra("INIT_POINT") == "VENDOR_JOURNEY"){
            KrakenApplication.updateRuntimeVar("startedVendorJourney",false)
            sendVendorJourneyPostMessage(intent)
        }else{
            loader.visibility = View.VISIBLE
            CoroutineScope(Dispatchers.Main).launch {
                delay(1600)
                loader.visibility = View.GONE

            }
            // Same token: post LOAD_TABLE to the running page. Different token: clear the cache,
            // blank the document, and clear history 100 ms later before loading the page again
            // with the new query.
            if(JSONObject(intent?.getStringExtra("data").toString()).getString("authToken") == auth){
                intent?.let { launchSubsequentGameTable(it) }
            }
            else{
                CoroutineScope(Dispatchers.Main).launch {
                    webView.clearCache(true)
                    webView.loadUrl("javascript:document.open();document.close();")
                    delay(100)
                    webView.clearHistory()
                    intent?.let {
                        launchGameTable(intent)
                    }
                }
            }

        }
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * With three active tables, the third ack hides the loader and resets the counter for the next
     * round.
     */
    override fun onTableAck(payload: String) {
        totalAcks++
        if (totalAcks == PokerWebViewActvity.activeTables.size) {
            totalAcks = 0
            loader.visibility = View.GONE
        }
    }

    /**
     * Saves the journey as the key for the later return message. It then reopens React Native with
     * a VENDOR_PAYLOAD of journey, initiationPoint and channel id, and sets the
     * startedVendorJourney flag that onNewIntent clears.
     */
    override fun triggerVendorJourneys(key: String, payload: String) {
        Logger.d(TAG, "triggerVendorJourneys")
        val pcPayload = JSONObject(payload)
        val intent = DynamicFeatureCommunicator.getRNIntent()
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        // getString sits outside the try, so a payload without "journey" throws here. A missing
        // initiationPoint is caught below, and React Native opens without VENDOR_PAYLOAD.
        initPointVendor = pcPayload.getString("journey")
        try {
            val jsonObject = JSONObject()
            jsonObject.put("journey", pcPayload.getString("journey"))
            jsonObject.put("initiationPoint", pcPayload.getString("initiationPoint"))
            jsonObject.put("channelId", POKER_CHANNEL_ID)
            intent.putExtra("VENDOR_PAYLOAD", jsonObject.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val returnFlags = intent.flags
        NativeUtil.launchRN(this, intent.extras, returnFlags)
        KrakenApplication.updateRuntimeVar("startedVendorJourney", true)
    }


}
