/*
 * Builds a device info JSON object and checks network connectivity. getDeviceInfo asks NativeUtil
 * whether the RN assets are present and reports isRCOnly as the opposite. When the assets are
 * present it also marks the MEC download status as updated in DynamicFeatureManager, so each call
 * can have that side effect. isConnected reads the active network from the application's
 * ConnectivityManager.
 */
package com.bralanor.coregame.common.utility.device

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.DynamicFeatureManager
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.flavor.FlavorManager

import org.json.JSONObject

object DeviceUtility {
    private const val TAG = "DeviceUtility"

    fun isDebug(): Boolean = false

    fun getDeviceInfo(): JSONObject {
        val status = NativeUtil.checkRNAssets()

        var isRCOnly = !status

        val json = JSONObject()
        // A fixed version literal, the same one EDSUtility passes when it opens the notifier
        // connection.
        json.put("AppVersion", "102.43")
        json.put("OSVersion", Build.VERSION.RELEASE)
        json.put("appFlavorName", FlavorManager.getBuildFlavor())
        // For example, a non-MEC flavor gives reverieFlavorName "", and a MEC flavor repeats
        // appFlavorName.
        val reverieFlavorName =
            if (FlavorManager.isAnyMECFlavor()) FlavorManager.getBuildFlavor() else ""
        json.put("reverieFlavorName", reverieFlavorName)
        json.put("isRCOnly", isRCOnly)

        if (status) {
            DynamicFeatureManager.setMecDownloadStatusUpdated(true);
        }

        return json
    }

    @SuppressLint("MissingPermission")
    fun isConnected(): Boolean {
        val cm = KrakenApplication.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
        // Returns false both when there is no active network and when one exists but is not
        // connected.
        return activeNetwork != null && activeNetwork.isConnected

    }
}
