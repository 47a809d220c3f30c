/*
 * Records absolute timestamps for the stages of a page load and reports them later as durations.
 * Every timing field starts at -1, which means the stage was never recorded. setShowOverlayTS
 * schedules a check on the main looper 30 seconds later. That check converts the timestamps into
 * stage intervals in place and, only if none is negative, launches NativeUtil.sendPLOProfileData
 * on GlobalScope. The other setters therefore need to run before that delay ends.
 */
package com.bralanor.coregame.common.utility.analytics.models

import android.os.Handler
import android.os.Looper

import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.log.Logger

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import com.google.gson.annotations.SerializedName

class ProfilePLOAnalyticsMetadata() : AnalyticsMetadata()  {
    @SerializedName(value = "time_context_switching")
    private var showOverlay: Long = -1

    @SerializedName(value = "time_before_loadURL")
    private var beforeLoadUrl: Long = -1

    @SerializedName(value = "time_before_page_started")
    private var onPageStarted: Long = -1

    @SerializedName(value = "time_content_load")
    private var onPageFinished: Long = -1

    @SerializedName(value = "total_time")
    private var totalTime: Long = -1

    @SerializedName(value = "campaign_info")
    private var campaignInfo: String? = null

    @Transient
    private val DELAY_BEFORE_SENDING_DATA_IN_MILLIS = 30 * 1000


    /**
     * The baseline for the first interval; as a transient field it is never serialized.
     */
    @Transient
    private var beforeSendMsg: Long = -1

    fun setCampaignInfo(campaignInfo: String?) : Unit {
        this.campaignInfo = campaignInfo
    }

    fun setBeforeSendMsgTS(beforeLoadTS: Long) : Unit {
        this.beforeSendMsg = beforeLoadTS
    }

    fun setShowOverlayTS(showOverlayTS: Long) : Unit {
        this.showOverlay = showOverlayTS
        // The posted lambda keeps this instance alive until it runs, so later setter calls are
        // seen by the check.
        Handler(Looper.getMainLooper()).postDelayed({ onShowOverlayDelayed(this) }, DELAY_BEFORE_SENDING_DATA_IN_MILLIS.toLong())
    }

    fun setBeforeLoadUrlTS(beforeLoadTS: Long) : Unit {
        this.beforeLoadUrl = beforeLoadTS
    }

    fun setOnPageStartedTS(onPageStartedTS: Long) : Unit {
        this.onPageStarted = onPageStartedTS
    }

    fun setOnPageFinishedTS(onPageFinishedTS: Long) : Unit {
        this.onPageFinished = onPageFinishedTS
    }

    companion object {
        private fun onShowOverlayDelayed(metadata: ProfilePLOAnalyticsMetadata) : Unit {
            // If any stage was left at -1 or recorded out of order, an interval goes negative and
            // nothing is sent.
            if (metadata.calcIntervalsAndValidate()) {
                Logger.d("profile post login", "before sendPLOProfileData")
                GlobalScope.launch { NativeUtil.sendPLOProfileData() }
            }
        }
    }

    // Turns the recorded timestamps into durations between consecutive steps.
    private fun calcIntervalsAndValidate(): Boolean {
        // Each line subtracts a value that is still absolute, so the order matters. For example,
        // with timestamps 1000, 1200, 1500, 1600 and 2400, the stages become 800, 100, 300 and
        // 200, giving a total of 1400.
        onPageFinished -= onPageStarted
        onPageStarted -= beforeLoadUrl
        beforeLoadUrl -= showOverlay
        showOverlay -= beforeSendMsg
        totalTime  = onPageFinished + onPageStarted + beforeLoadUrl + showOverlay
        // beforeSendMsg is never subtracted, so checking it only rejects a baseline left at -1.
        return showOverlay >= 0 && beforeSendMsg >= 0 && beforeLoadUrl >=0 && onPageStarted >= 0 && onPageFinished >= 0
    }

}
