/*
 * Records one wall-clock instant in milliseconds, replaced on each setTimeStamp call and read back
 * as text.
 */
package com.bralanor.coregame.common.utility.timer

import com.bralanor.coregame.common.utility.log.Logger

object TimerUtility {

    const val TAG = "TimerUtil"

    /**
     * Stays null until setTimeStamp first runs, so getTimeStamp returns the string "null" before
     * then.
     */
    private var timeStamp: Long? = null

    fun getTimeStamp(): String {
        return timeStamp.toString()
    }

    fun setTimeStamp() {
        val newTimeStamp = System.currentTimeMillis()
        if (timeStamp != null) {
            Logger.d(
                TAG,
                "Overwriting previous timestamp of ${timeStamp} millis to ${newTimeStamp}"
            )
        } else {
            Logger.d(TAG, "Setting timestamp to $newTimeStamp")
        }
        timeStamp = newTimeStamp
    }

}
