// Stand-in for the private wppiotrek wallpaper-support library (not served): builds the banner ad request.
package com.wppiotrek.wallpaper_support.ads

import com.google.android.gms.ads.AdRequest

object AdsUtils {
    @JvmStatic
    fun createRequest(): AdRequest.Builder = AdRequest.Builder()
}
