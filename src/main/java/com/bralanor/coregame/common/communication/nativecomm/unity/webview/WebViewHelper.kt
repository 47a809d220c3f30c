/*
 * Gathers helpers for the web-view bridge: it sorts URLs into types by substring match, builds the
 * ConfigDataModel from preferences, runtime variables and the screen size, decodes HTML text,
 * writes JavaScript that strips page elements, checks the activity stack and sends purchase-result
 * analytics. The helpers share no state of their own. retrieveConfigurationData reads preferences
 * and runtime variables, and it removes four login-preference keys after reading them.
 */
package com.bralanor.coregame.common.communication.nativecomm.unity.webview

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.text.Html
import android.view.WindowManager
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.webview.AddCashUserParams
import com.bralanor.coregame.common.model.webview.CapabilitiesModel
import com.bralanor.coregame.common.model.webview.ConfigDataModel
import com.bralanor.coregame.common.model.webview.LocationDataModel
import com.bralanor.coregame.common.model.webview.PurchaseInfoModel
import com.bralanor.coregame.common.model.webview.RewardStoreModel
import com.bralanor.coregame.common.model.webview.RoyalEntryDataModel
import com.bralanor.coregame.common.model.webview.URLType
import com.bralanor.coregame.common.model.webview.addcash.AddCashZkData
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.json.JsonUtility
import com.bralanor.coregame.common.utility.json.MrcHandling
import androidx.core.text.HtmlCompat
import org.json.JSONException
import org.json.JSONObject
import com.google.gson.Gson
import java.util.regex.Pattern

object WebViewHelper {
    private const val TAG = "WebViewHelper"

    /**
     * Checks the three lists in a fixed order and returns the first match, so a URL containing
     * both "player/lobby.html" and "earnings.html" comes back as IGNORE. A pattern counts only if
     * indexOf is above zero, so a URL that starts with the pattern does not match it.
     */
    fun getUrlType(url: String): URLType {
        // An empty URL is classed INVALID before any list is checked.
        if (url.isEmpty()) {
            return URLType.INVALID
        }
        for (ignoredPattern in ignoredURLPatternList) {
            if (ignoredPattern.isNotEmpty()) {
                if (url.indexOf(ignoredPattern) > 0) {
                    return URLType.IGNORE
                }
            }
        }

        for (pattern in backgroundURLPatternList) {
            if (pattern.isNotEmpty()) {
                if (url.indexOf(pattern) > 0) {
                    return URLType.BACKGROUND
                }
            }
        }

        for (pattern in rcURLPatternList) {
            if (pattern.isNotEmpty()) {
                if (url.indexOf(pattern) > 0) {
                    return URLType.RC
                }
            }
        }

        return URLType.NORMAL
    }

    /**
     * Fills one new ConfigDataModel each call. Missing preference strings fall back to "", and
     * missing runtime-variable entries become the text "null" through toString.
     */
    fun retrieveConfigurationData(): ConfigDataModel {
        val configModel = ConfigDataModel()
        val unitySharedPref = PreferenceManager.getInstance().getUnitySharedPref()

        //Get location data
        configModel.geo = LocationDataModel(unitySharedPref.getString("geolocation_city", "").toString(),
                unitySharedPref.getString("geolocation_state", "").toString(),
                unitySharedPref.getString("latitude", "").toString(),
                unitySharedPref.getString("longitude", "").toString())

        val gson = Gson()
        // A missing "addcashZkData" entry is passed to Gson as the text "null".
        val zkData = gson.fromJson(KrakenApplication.runtimeVars["addcashZkData"].toString(), AddCashZkData::class.java)
        configModel.diagonalscreensize = NativeUtil.getDeviceSize().toString()
        configModel.ssid = KrakenApplication.runtimeVars["ssid"].toString()
        configModel.useragent = NativeUtil.customUserAgent
        configModel.zkData = (zkData)
        configModel.userParams=AddCashUserParams(PreferenceManager.getInstance().getUserId(), KrakenApplication.runtimeVars["mobile"].toString())
        configModel.source = PreferenceManager.getInstance().getSource()
        // The gateway list is fixed here and does not depend on any stored setting.
        configModel.gatewayCapabilities = ArrayList(listOf("Razorpay","Gocashfree","Juspay"))
        configModel.testPath = NativeUtil.addCashABPath
        //Prepare device size
        val display = (KrakenApplication.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        // getSize writes the display width into x and the height into y, in pixels.
        val size = Point()
        display.getSize(size)
        configModel.deviceHeight = (size.y)
        configModel.deviceWidth = (size.x)
        configModel.capabilities = (CapabilitiesModel())

        //royal entry model
        val ticketId = PreferenceManager.getInstance().getTicketId()
        // royalEntry is set only when a non-empty ticket id is stored. Otherwise the model keeps
        // its default value.
        if (ticketId != null && ticketId.isNotEmpty()) {
            val isInstallment = PreferenceManager.getInstance().getIsInstallment()
            val ticketAmount = PreferenceManager.getInstance().getTicketAmount()
            val amountNeeded = PreferenceManager.getInstance().getPayableAmount()
            val isOffline = PreferenceManager.getInstance().getIsOffline()
            val re = RoyalEntryDataModel(ticketId, ticketAmount, isInstallment, isOffline, amountNeeded)
            configModel.royalEntry = (re)
        }
        //rewards model
        val itemId = PreferenceManager.getInstance().getAddCashItemId()
        val promoCode = PreferenceManager.getInstance().getAddCashPromoCode()
        // reward is set only for a non-empty item id. A null promo code becomes the text "null".
        if (itemId != null && itemId.isNotEmpty()) {
            val rs = RewardStoreModel(itemId, promoCode.toString())
            configModel.reward = (rs)
        }
        // These removals run whether or not the values above were used, after they have been read.
        PreferenceManager.getInstance().removeParamFromLoginPref("ticketId")
        PreferenceManager.getInstance().removeParamFromLoginPref("ticketAmount")
        PreferenceManager.getInstance().removeParamFromLoginPref("item_id")
        PreferenceManager.getInstance().removeParamFromLoginPref("promo_code")
        return configModel
    }

    /**
     * Each access builds a new array.
     */
    private val backgroundURLPatternList: Array<String>
        get() = arrayOf("earnings.html", "baf.html?redirect=false")

    private val ignoredURLPatternList: Array<String>
        get() = arrayOf("player/lobby.html")

    private val rcURLPatternList : Array<String>
    get() = arrayOf("rummycircle.com")

    /**
     * Both branches decode the entities and then replace any "&#lt;" and "&#gt;" left in the text.
     * They differ only in which fromHtml API they call.
     */
    fun getHtmlDecodedString(encodedMsg: String): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            var message = HtmlCompat.fromHtml(encodedMsg, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            message = Pattern.compile("&#lt;").matcher(message).replaceAll("<")
            Pattern.compile("&#gt;").matcher(message).replaceAll(">")
        }else {
            var message = Html.fromHtml(encodedMsg).toString()
            message = Pattern.compile("&#lt;").matcher(message).replaceAll("<")
            Pattern.compile("&#gt;").matcher(message).replaceAll(">")
        }
    }

    /**
     * Joins one try/catch block per id, then one per class, into a single script. For ids ["a"]
     * the result is "try{var elem =
     * document.getElementById('a');elem.parentElement.removeChild(elem);}catch(e){console.log(e);}
     * ". A class block removes only the first element with that class, and a missing element is
     * logged instead of stopping the later blocks.
     */
    fun createJScript(mrcHandling: MrcHandling): String {
        var script = ""
        for (tag in mrcHandling.ids) {
            script = "${script}try{var elem = document.getElementById('$tag');elem.parentElement.removeChild(elem);}catch(e){console.log(e);} "
        }

        for (tag in mrcHandling.classes) {
            script = "${script}try{var elem = document.getElementsByClassName('$tag')[0];elem.parentElement.removeChild(elem);}catch(e){console.log(e);}"
        }
        return script
    }

    fun launchSplashScreen() {
    }

    /**
     * Returns true if any activity on the stack has a simple class name containing Login,
     * TwoFactor, Place or Splash. The match is case-sensitive. A non-matching activity hits
     * continue, so a true result is never reset.
     */
    fun isTutorialLaunchedFromOnBoarding(): Boolean {
        var tutorialLaunchedFromOnBoarding = false
        for (activity in KrakenApplication.getActivityStack()) {
            tutorialLaunchedFromOnBoarding = if (activity.javaClass.simpleName.contains("Login", false) || activity.javaClass.simpleName.contains("TwoFactor", false) || activity.javaClass.simpleName.contains("Place", false) || activity.javaClass.simpleName.contains("Splash", false)) {
                true
            } else continue
        }
        return tutorialLaunchedFromOnBoarding
    }

    fun sendPurchaseResulAnalyticsEvent(result: Boolean, purchaseInfoModel: PurchaseInfoModel, responseData: String) {
        // Names come from the instalment flag and the result. For example, a failed instalment
        // purchase gives action_failed with lobby/royalEntry/installmentFailureWindow.
        val event = if (purchaseInfoModel.mIsInstalment) "lobby/royalEntry/addCashWindow/installmentPurchase" else "lobby/royalEntry/addCashWindow/fullPurchase"
        val actionSessionName =  if (result) "action_succeeded" else "action_failed"
        val actionEventName = if (result) {
            if (purchaseInfoModel.mIsInstalment) "lobby/royalEntry/installmentSuccessWindow" else "lobby/royalEntry/fullPurchaseSuccessWindow"
        } else {
            if (purchaseInfoModel.mIsInstalment) "lobby/royalEntry/installmentFailureWindow" else "lobby/royalEntry/fullPurchaseFailureWindow"
        }
        var em: String? = null
        var errorCode : Int? = null
        // If responseData is not JSON, or errorCode is not numeric, the code falls through to the
        // catch. A message already read before the failure is kept.
        try {
            val jsonObject = JSONObject(responseData)
            em = if (jsonObject.has("errorMessage")) jsonObject.getString("errorMessage") else null
            errorCode = if (jsonObject.has("errorCode")) jsonObject.getInt("errorCode") else null
        } catch (e: JSONException) {
            e.printStackTrace()
            errorCode = null
        }
        // A missing or empty message is replaced by a fixed default text, so the metadata always
        // carries one.
        val errorMessage = if (em == null || em.isEmpty()) "Purchase failed via add cash flow" else em
        // The instalment number is sent only for instalment purchases. Full purchases send null.
        val instalmentNumber : Int? = if (purchaseInfoModel.mIsInstalment) purchaseInfoModel.mInstalmentNumber else null

        val metaData = AnalyticsUtil.getRoyalEntryAnalyticsMetadata(purchaseInfoModel.mTicketId.toString(), purchaseInfoModel.mIsInstalment, purchaseInfoModel.mAmount.toString(), instalmentNumber, null, errorCode,errorMessage)
        // The event time is the current epoch time in milliseconds, passed as a string.
        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", AnalyticsUtil.createAnalyticsPayload(JsonUtility.getStringifyJsonModified(actionSessionName, event, metaData, null, System.currentTimeMillis().toString(), actionEventName)))
    }
}
