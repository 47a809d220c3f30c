/*
 * Times a post-login profile page load. Stage timestamps are recorded through setters, and setting
 * the overlay timestamp schedules a check 30 seconds later. The check rewrites the timestamp
 * fields in place into step durations plus a total, and asks NativeUtil to send the profile data
 * only when none of them is negative.
 */
package bralanor.utils;

import android.os.Handler;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

public class ProfilePLOAnalyticsMetadata extends AnalyticsMetadata {

    /**
     * Unset stages stay at -1, which makes the derived durations negative and blocks the send.
     */
    @SerializedName("time_context_switching")
    private Long showOverlay = -1L;
    @SerializedName("time_before_loadURL")
    private Long beforeLoadUrl = -1L;
    @SerializedName("time_before_page_started")
    private Long onPageStarted = -1L;
    @SerializedName("time_content_load")
    private Long onPageFinished = -1L;
    @SerializedName("total_time")
    private Long totalTime = -1L;
    @SerializedName("campaign_info")
    private String campaignInfo;

    private transient long beforeSendMsg = -1;
    private final transient int DELAY_BEFORE_SENDING_DATA_IN_MILLIS = 30000;

    public void setBeforeSendMsgTS(Long beforeSendMsg) {
        this.beforeSendMsg = beforeSendMsg;
    }

    public void setShowOverlayTS(Long showOverlay) {
        this.showOverlay = showOverlay;

        // Handler() binds to the calling thread's Looper, so this setter must run on a thread that
        // has one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (calcIntervalsAndValidate()) {

                    Log.d("profile post login", "before sendPLOProfileData");
                    NativeUtil.sendPLOProfileData();
                }
            }
        }, DELAY_BEFORE_SENDING_DATA_IN_MILLIS);
    }



    public void setBeforeLoadUrlTS(Long beforeLoadUrl) {
        this.beforeLoadUrl = beforeLoadUrl;
    }

    public void setOnPageStartedTS(Long onPageStarted) {
        this.onPageStarted = onPageStarted;
    }

    public void setOnPageFinishedTS(Long onPageFinished) {
        this.onPageFinished = onPageFinished;
    }
    public void setCampaignInfo(String campaignInfo) { this.campaignInfo = campaignInfo; }

    // Turns the recorded timestamps into step durations; valid only if none is negative.
    private boolean calcIntervalsAndValidate() {
        // Order matters: each line reads the earlier stage's still-raw timestamp before the next
        // line overwrites it. For example, send 1000, overlay 1200, loadUrl 1500, started 1600 and
        // finished 2100 give 500, 100, 300 and 200, with a total of 1100.
        onPageFinished = onPageFinished - onPageStarted;
        onPageStarted = onPageStarted - beforeLoadUrl;
        beforeLoadUrl = beforeLoadUrl - showOverlay;
        showOverlay = showOverlay - beforeSendMsg;
        totalTime = showOverlay + beforeLoadUrl + onPageStarted + onPageFinished;
        return showOverlay >= 0 && beforeSendMsg >= 0 && beforeLoadUrl >= 0 && onPageStarted >= 0 && onPageFinished >= 0;
    }

}
