/*
 * Hosts a WebView that runs a game bundle from filesDir/ludo/build, with launch parameters taken
 * from the intent's "data" JSON and from PreferenceManager. The page reports back through
 * LudoWebInterface, registered as "LudoInterface", and this activity is its callback: a launch
 * hides the splash image and replies to the page, and an exit forwards the payload to the RN layer
 * and brings RNActivity forward. Back presses and pause and resume are pushed into the page
 * through window.postMessage. If the renderer dies, the crash is reported, the view is torn down,
 * and the RN intent is relaunched with the crash flag and the original data.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.pc.ludo

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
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

import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.payload.NativeToJSHandlerModel
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamic_rn.rncore.reverie.rnbridge.RNCommunicationModule
import com.bralanor.dynamic_rn.rncore.ui.RNActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

import java.net.URLEncoder

import org.json.JSONObject

class LudoWebViewActvity : AppCompatActivity(), LudoCommunicateEventInterface {
    lateinit var webView: WebView
    /**
     * Holds the activity as its Context, but that context is read only when an event is sent,
     * which happens after creation.
     */
    private val sendBIEventUseCase: SendBIEventUseCase = SendBIEventUseCaseImpl(this)
    companion object {
        val activeTables = HashSet<Long>()
        // Passed to NativeUtil.getLudoAnalyticsMetadata by SendBIEventUseCaseImpl to pick the
        // analytics metadata.
        const val LUDO_CHANNEL_ID = 2006003
        val TAG: String = "LudoWebViewActvity"
    }

    @SuppressLint("HardwareIds")
    private fun launchGameTable() {
        // If the "data" extra is absent, toString yields the text null, and JSONObject rejects it
        // with a JSONException.
        val dockerId = JSONObject(intent.getStringExtra("data").toString()).optString("dockerId")
        Logger.d(TAG, dockerId)
        val dockerIdData = JSONObject(intent.getStringExtra("data").toString()).getString("dockerId")//crash if key not found
        val currentTemplateData = JSONObject(intent.getStringExtra("data").toString()).getString("currentTemplate")//crash if key not found
        val activeRoomIdData = JSONObject(intent.getStringExtra("data").toString()).getString("activeroomid")//crash if key not found
        val gtConfigData = JSONObject(intent.getStringExtra("data").toString()).getString("gtconfig")//crash if key not found
        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        // The parameters follow "#/", so they belong to the hash route and not to a file query,
        // e.g. index.html#/?ssId=...&userId=....
        val stringBuffer = StringBuffer("file:///${filesDir}/ludo/build/index.html#/")
        stringBuffer.apply {
            // Each value is form-encoded, so a dockerId of "a b&c" becomes a+b%26c and cannot
            // split the parameter list.
            append("?ssId=${URLEncoder.encode(PreferenceManager.getInstance().ssid, "UTF-8")}")
            append("&userId=${URLEncoder.encode("${PreferenceManager.getInstance().userId}", "UTF-8")}")
            append("&dockerId=${URLEncoder.encode(dockerIdData, "UTF-8")}")
            append("&currentTemplate=${URLEncoder.encode(currentTemplateData, "UTF-8")}")
            append("&activeroomid=${URLEncoder.encode(activeRoomIdData, "UTF-8")}")
            append("&gtconfig=${URLEncoder.encode(gtConfigData, "UTF-8")}")
            // A null currentState still sends the parameter, as an empty geoLocation=.
            append("&geoLocation=${URLEncoder.encode(PreferenceManager.getInstance().currentState ?: "", "UTF-8")}")
        }
        val url: String = stringBuffer.toString()
        Logger.d(TAG,url)
        webView.loadUrl(url)
    }

    private fun postNativeEvents(data: String) {
        val jsObject = JSONObject()
        jsObject.put("key", "Native_$data")
        val jsPayload = JSONObject()
        jsPayload.put("message", "")
        jsObject.put("payload", jsPayload)
        // For data "onPause", this evaluates
        // window.postMessage({"key":"Native_onPause","payload":{"message":""}}). The JSON text is
        // used directly as an object literal, and the result callback is ignored.
        webView.evaluateJavascript("window.postMessage(${jsObject})") {}
    }

    private fun toggleSplashImage(shouldShow: Boolean) {
        findViewById<ImageView>(R.id.splashImg)?.let {
            it.visibility = if (shouldShow) View.VISIBLE else View.GONE
        }
    }

    override fun onAppLaunched(key: String, payload: String) {
        Logger.d(TAG, "Ludo GameTable launch flow -->  onAppLaunched$payload")
        // JavaScript interface methods arrive on a WebView background thread, so the view and
        // WebView calls are posted to the main looper.
        Handler(Looper.getMainLooper()).post {
            toggleSplashImage(false)
            postNativeEvents("LUDO_APP_LAUNCH_RECEIVED")
        }

    }

    override fun onBackPressed() {
        // super is not called, so Back never closes the activity by itself; the page decides, and
        // it leaves through LUDO_EXIT_CODE.
        postNativeEvents("onBackPressed")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ludo_web_view_actvity)
        toggleSplashImage(true)
        webView = findViewById(R.id.web)
        webView.settings.javaScriptEnabled = true
        webView.settings.setJavaScriptCanOpenWindowsAutomatically(true)
        webView.settings.setAllowFileAccessFromFileURLs(true)
        webView.settings.setAllowUniversalAccessFromFileURLs(true)
        webView.settings.setAllowFileAccess(true)
        webView.settings.setAllowContentAccess(true)
        webView.settings.domStorageEnabled = true
        webView.settings.allowContentAccess = true
        webView.settings.allowFileAccess = true
        webView.settings.mediaPlaybackRequiresUserGesture = false
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.settings::class.java.getMethod(
            "setAllowUniversalAccessFromFileURLs",
            Boolean::class.javaPrimitiveType
        )?.invoke(webView.settings, true)

        webView.settings.setDatabasePath(applicationContext.filesDir.absolutePath + "/databases")
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        webView.webViewClient = object : WebViewClient() {
            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
            }

            // Returning true tells the system the app has handled the dead renderer, so the app
            // process keeps running and this WebView is never used again.
            override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?) : Boolean {
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (detail?.didCrash() == true) {
                        Logger.e(TAG,
                            "The WebView rendering process crashed."
                        )
                    }
                    else{
                        Logger.e(TAG,
                            "The WebView rendering process was killed by the system."
                        )
                    }
                    // The crash is reported with the raw launch data as the payload; if there is
                    // no extra, no event is sent.
                    intent.getStringExtra("data")?.let {
                        sendBIEventUseCase.sendEvent("webview_crash",it)
                    }
                    FirebaseCrashlytics.getInstance().log(
                        "onRenderProcessGone: Ludo Stopping WebView crash "
                    )
                     // With no view to clean up, the crash is still reported as handled, but the
                     // activity stays open.
                     if(view==null){
                         true
                    }else {
                        (view.parent)?.let { parent ->
                            try {
                                (parent as ViewGroup).removeView(view)
                                // The view is detached first and then destroyed; a parent that is
                                // not a ViewGroup ends in the catch, and the relaunch still
                                // happens.
                                view.destroy()
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                         // The RN screen gets the crash flag and the original launch data under
                         // "dataForLudo". With these flags, an existing instance at the top is
                         // reused or brought forward instead of being stacked again.
                         DynamicFeatureCommunicator.getRNIntent().apply {
                             putExtra("HAS_CRASHED_LUDO_WEBVIEW", true)
                             putExtra("dataForLudo", intent.getStringExtra("data"))
                             flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                             Logger.e(TAG,"" + extras + this)
                         }.let {
                             startActivity(it)
                         }
                         // This activity finishes after the RN screen is started, so the user
                         // lands on the RN screen and not on an empty WebView.
                         finish()
                         Logger.e(TAG,"finish")
                         true
                    }
                } else false

            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }
        }

        // Injected objects become visible to a page only after its next load, so this has to run
        // before launchGameTable calls loadUrl.
        webView.addJavascriptInterface(LudoWebInterface(this, this,sendBIEventUseCase), "LudoInterface")

        launchGameTable()
    }

    override fun onDestroy() {
        // Detaching before destroy keeps the view hierarchy from holding a destroyed WebView;
        // errors are printed and teardown continues to super.onDestroy.
        if (webView != null) {
            (webView.parent)?.let { parent ->
                try {
                    (parent as ViewGroup).removeView(webView)
                    webView.destroy()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
        super.onDestroy()
    }


    override fun onExitCode(key: String, payload: String) {
        val nativeToJSHandler = NativeToJSHandlerModel()
        nativeToJSHandler.key = "LUDO_EXIT_CODE"
        nativeToJSHandler.payload = payload
        Logger.d(TAG, "onExitCode NativeToJSHandlerLudo LUDO_EXIT_CODE")
        // This uses the "NativeToJSHandlerLudo" channel, which is not the "NativeToJSHandler"
        // channel used for LUDO_EVENT, so the RN side can tell an exit from an in-game event.
        RNCommunicationModule.sendInfoToRNLayer(
            "NativeToJSHandlerLudo",
            Gson().toJson(nativeToJSHandler)
        )
        // finish only schedules the teardown, so the RNActivity start that follows still runs from
        // this activity.
        finish()
        val rnIntent = Intent(this, RNActivity::class.java)
        rnIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        startActivity(rnIntent)
        Logger.d(TAG,"back to parent lobby flow -->  onExitCode$payload")
    }

    override fun onPause() {
        super.onPause()
        // The page receives Native_onPause and Native_onResume on every lifecycle change,
        // including the resume right after creation.
        postNativeEvents("onPause")
    }

    override fun onResume() {
        super.onResume()
        postNativeEvents("onResume")
    }
}
