package com.bralanor.coregame.common.utility.appreview

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.bralanor.coregame.common.utility.log.Logger
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewInfo
import ei.a_2
import ei.e_2
import ei.h_2
import ki.d_2
import ki.f_2
import ki.m_2

object InAppReviewUtility{

    private const val TAG = "InAppReviewUtility"
    private lateinit var reviewManager : a_2

    fun showAppReviewDialog(context : Activity, appReviewListener: AppReviewListener){
        Logger.d(TAG, "showAppReviewDialog :: In app Review Function Invoked")

        // Falls back to the Activity itself when applicationContext is null.
        val reviewContext : Context = context.applicationContext?.let {
            return@let it
        } ?: run {
            return@run context
        }

        val manager = e_2(h_2(reviewContext))
        // Set again on every call and read back inside the completion callback, so a later call
        // replaces the manager that an earlier pending request uses.
        reviewManager = manager

        // Request the review flow; fails immediately when the Play Store service is unavailable
        val service = manager.a
        val serviceLogger = h_2.c
        serviceLogger.d("requestInAppReview (%s)", service.b)
        var request = if (service.a == null) {
            serviceLogger.b("Play Store app is either not installed or not the official version")
            f_2.b(ReviewException())
        } else {
            val requestSource = m_2()
            service.a.b(ei.f_2(service, requestSource, requestSource), requestSource)
            requestSource.a
        }
        request.a { task: d_2 ->
            if (task.d()){
                val reviewInfo = task.c() as ReviewInfo
                val launchManager = reviewManager as e_2
                // Launch the review flow through the Play Core dialog activity unless it is a no-op
                val flow = if (reviewInfo.b()) {
                    f_2.c(null)
                } else {
                    // Uses the Activity rather than reviewContext, because starting an activity
                    // from an application context without FLAG_ACTIVITY_NEW_TASK throws.
                    val intent = Intent(context, PlayCoreDialogWrapperActivity::class.java)
                    intent.putExtra("confirmation_intent", reviewInfo.a())
                    intent.putExtra("window_flags", context.window.decorView.windowSystemUiVisibility)
                    val launchSource = m_2()
                    intent.putExtra("result_receiver", ei.d_2(launchManager.b, launchSource))
                    context.startActivity(intent)
                    launchSource.a
                }
                Logger.d(TAG, "showAppReviewDialog :: request.addOnCompleteListener.Success :: In-App Review Launched.")
                // This listener waits for completion, not success, so true means the flow ended,
                // not that a review was left.
                flow.a { _: d_2 ->
                    appReviewListener.onResponse(true)
                    Logger.d(TAG, "showAppReviewDialog :: request.addOnCompleteListener.Success.addOnCompleteListener :: Rate us Dialog shown to User but not sure of the Result it will give...")
                }

            }
            else{
                // Also reached when the Play Store service is missing, because that request fails
                // immediately.
                appReviewListener.onResponse(false)
                Logger.d(TAG, "showAppReviewDialog :: request.addOnCompleteListener.NotSuccess :: Error in showing Rate us Dialog...")
            }
        }
    }


}
