/*
 * Asks Google Play for a review flow and, when the request succeeds, launches the review dialog
 * over the given activity. Results reach the caller only through AppReviewListener: true after the
 * launched flow completes, false when the request fails. The flow completing says nothing about
 * whether the user rated. Each call creates a new ReviewManager and stores it in the shared field.
 */
package com.bralanor.coregame.common.utility.appreview

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.bralanor.coregame.common.utility.log.Logger
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.gms.tasks.Task

object InAppReviewUtility{

    private const val TAG = "InAppReviewUtility"
    /**
     * Set on every call before the request is made; the request's completion callback launches the
     * flow through this field.
     */
    private lateinit var reviewManager : ReviewManager

    fun showAppReviewDialog(context : Activity, appReviewListener: AppReviewListener){
        Logger.d(TAG, "showAppReviewDialog :: In app Review Function Invoked")

        // Uses the application context when present, otherwise the activity itself.
        val reviewContext : Context = context.applicationContext?.let {
            return@let it
        } ?: run {
            return@run context
        }

        val manager = ReviewManagerFactory.create(reviewContext)
        reviewManager = manager

        // Request the review flow; fails immediately when the Play Store service is unavailable
        var request = manager.requestReviewFlow()
        request.addOnCompleteListener { task: Task<ReviewInfo> ->
            if (task.isSuccessful){
                val reviewInfo = task.result
                // Launches the review flow through the Play Core dialog activity, with the Activity
                // rather than reviewContext, because starting an activity from an application
                // context without FLAG_ACTIVITY_NEW_TASK throws.
                val flow = reviewManager.launchReviewFlow(context, reviewInfo)
                Logger.d(TAG, "showAppReviewDialog :: request.addOnCompleteListener.Success :: In-App Review Launched.")
                // Reports true on any completion of the launch task, including failure, since the
                // task is not inspected.
                flow.addOnCompleteListener { _: Task<Void> ->
                    appReviewListener.onResponse(true)
                    Logger.d(TAG, "showAppReviewDialog :: request.addOnCompleteListener.Success.addOnCompleteListener :: Rate us Dialog shown to User but not sure of the Result it will give...")
                }

            }
            else{
                appReviewListener.onResponse(false)
                Logger.d(TAG, "showAppReviewDialog :: request.addOnCompleteListener.NotSuccess :: Error in showing Rate us Dialog...")
            }
        }
    }


}
