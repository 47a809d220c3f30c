// Stand-in for the private wppiotrek Android library (not served): the device's screen size.
package com.wppiotrek.android

import android.content.Context

class DeviceConfig(context: Context) {
    val screenWidth: Int = context.resources.displayMetrics.widthPixels
    val screenHeight: Int = context.resources.displayMetrics.heightPixels
}
