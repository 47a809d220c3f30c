/*
 * Defines the shared base for deep-link routers: each subclass implements route for one kind of
 * link. The base class holds the link's source and reports a lost connection. Its default offline
 * handler raises the EDS process-message flag, sends a discarded-link analytics event, then shows
 * a retry toast.
 */
package com.bralanor.coregame.common.deeplink.router

import android.content.Context
import android.net.Uri
import android.widget.Toast
import com.bralanor.coregame.R
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.log.Logger
import org.json.JSONObject
import java.lang.ref.WeakReference

abstract class Router {

    companion object {
        private const val TAG = "Router"
    }

    /**
     * The getter is renamed on the JVM because the explicit getDlSource below would otherwise
     * clash with the property's generated getter of the same signature.
     */
    @get:JvmName("dlSourceValue")
    var dlSource: String? = null

    fun getDlSource() = dlSource

    abstract fun route(uri: Uri?, context: WeakReference<Context>?)

    fun setDLSource(dlSource: String?) {
        this.dlSource = dlSource
    }

    /**
     * The flag is set before the event is sent and the toast is shown; the toast text comes from
     * the retry_later string in the context's resources.
     */
    open fun handleInternetDisconnected(context: WeakReference<Context>?) {
        Logger.d(TAG, "handleInternetDisconnected:: $context")
        EDSUtility.setProcessMessageFlag(true)
        internetConnectionFailureDLEvent()
        Toast.makeText(context?.get(), context?.get()?.resources?.getString(R.string.retry_later), Toast.LENGTH_SHORT).show()
    }

    /**
     * Does nothing unless the repository holds an inferred URI; the metadata goes into the event
     * as a string, not as a nested object.
     */
    open fun internetConnectionFailureDLEvent() {
        Logger.i(TAG, "internetConnectionFailureDLEvent: ")
        DeepLinkRepository.getInferredUri()?.let {
            val deepLinkMetaPayload = NativeUtil.getDLMetadata(
                "deepLink no internet connection",
                "INTERNET_CONNECTION_ERROR",
                it.toString(),
                DeepLinkRepository.getDlSource(),
                it.getQueryParameter("campaign_info"),
                null,
                null,
                null,
                null,
                null
            )
            val eventData = JSONObject()
            eventData.put("metadata", deepLinkMetaPayload.toString())
            eventData.put("eventId", "deepLinking/deepLinkDiscarded")
            eventData.put("eventName", "action_failed")
            AnalyticsUtil.sendAnalyticsEvent("clickStreamData", AnalyticsUtil.createAnalyticsPayload(eventData.toString()))
        }
    }
}
