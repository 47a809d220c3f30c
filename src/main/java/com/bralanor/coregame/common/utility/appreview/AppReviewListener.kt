/*
 * Callback reporting whether the in-app review flow ran or failed to start.
 */
package com.bralanor.coregame.common.utility.appreview

interface AppReviewListener{
    fun onResponse(isSuccess: Boolean)
}
