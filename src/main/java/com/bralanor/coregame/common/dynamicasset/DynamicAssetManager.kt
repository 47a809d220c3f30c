/*
 * Reads an AddressableContentInfo manifest from the app's bundled assets, then uses it to choose
 * which asset bundles to download and to delete bundles the manifest no longer lists. Call
 * loadJson first: until it succeeds, every other method sees a null manifest and returns null, an
 * empty result or does nothing. getAssetsForDownload also fills assetFolders, which downloadUrlMap
 * turns into one URL per folder, so the map stays empty until that call. An asset counts as
 * current when its file exists and its md5 appears in the status map kept by PreferenceManager.
 * Cleanup removes both the stale file and its map entry.
 */
package com.bralanor.coregame.common.dynamicasset

import android.app.Activity
import android.content.Context
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.dynamicasset.config.AddressableContentInfo
import com.bralanor.coregame.common.dynamicasset.config.AddressableInfo
import com.bralanor.coregame.common.pc.downloadAssets.DownloadUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class DynamicAssetManager(val applicationContext: Context) {

    /**
     * Holds folders added by getAssetsForDownload. Entries are never removed, and the set stops
     * duplicates.
     */
    val assetFolders = HashSet<String>()
    var addressableContentInfo: AddressableContentInfo? = null
    private val TAG = "DynamicAssetManager"

    /**
     * If parsing fails, it logs and returns null but keeps any manifest loaded earlier.
     */
    fun loadJson(): AddressableContentInfo? {
        val response = parseJSON()
        response?.let {
            addressableContentInfo = response
            return addressableContentInfo
        } ?: run {
            Logger.e(TAG, "ERROR parsing json from JSON")
        }
        return null
    }


    /**
     * Shows a long snackbar only when assets are missing and the activity's window and views are
     * all present. Its OK action finishes the activity. The result is the download check either
     * way.
     */
    private fun checkAssetAndShowSnackBar(activity: Activity?): Boolean {
        val assetsDownloaded = DynamicAssetUtility.isDynamicAssetAndSODownloaded()
        if (!assetsDownloaded) {
            activity?.run {
                val window = this.window
                if (window != null) {
                    val view = window.decorView
                    if (view != null) {
                        val rootView = view.rootView
                        if (rootView != null) {
                            val snackbar = Snackbar.make(
                                rootView,
                                "Asset download pending, aborting",
                                Snackbar.LENGTH_LONG
                            )
                            snackbar.setAction("OK") {
                                this.finish()
                            }
                            snackbar.show()
                        }
                    }
                }
            }
        }
        return assetsDownloaded
    }

    // True when the stored dynamic asset map already holds this asset's md5
    private fun isMd5matched(
        addressableInfo: AddressableInfo,
        dynamicAssetMap: HashMap<String, String>
    ): Boolean {
        // Checks every stored value instead of the entry for this asset's name, so the asset
        // counts as current if any entry holds its md5.
        return dynamicAssetMap.containsValue(addressableInfo.md5)
    }

    private fun parseJSON(): AddressableContentInfo? {
        val jsonString: String? = readJSONFromAsset()
        jsonString?.let {
            return Gson().fromJson(it, object : TypeToken<AddressableContentInfo>() {}.type)
        }
        Logger.e(TAG, "Read from AddressableContentInfo.json failed")
        return null
    }

    /**
     * Any exception, such as a missing asset file, is printed and gives null, which parseJSON logs
     * as a read failure.
     */
    private fun readJSONFromAsset(): String? {
        var json: String? = null
        try {
            json = applicationContext.assets.open("AddressableContentInfo.json").bufferedReader()
                .use { it.readText() }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return json
    }

    /**
     * Entries without a path or name are ignored, so their folders are never scanned. With no
     * manifest both sets stay empty and nothing is deleted.
     */
    fun cleanupDeprecatedAssets() {
        val folderNames = hashSetOf<String>()
        val assetNames = hashSetOf<String>()
        addressableContentInfo?.addressableInfo?.forEach {
            val path = it.path
            val name = it.name
            if (path.isNullOrEmpty() || name.isNullOrEmpty())
                return@forEach
            folderNames.add(path)
            assetNames.add(name)
        }
        Logger.e(
            TAG,
            "cleanupDeprecatedAssets: asset names - ${Gson().toJson(assetNames, HashSet::class.java)}"
        )
        iterateFolderAndDeleteDeprecatedFiles(folderNames, assetNames)
    }

    private fun iterateFolderAndDeleteDeprecatedFiles(
        folderNames: HashSet<String>,
        assetNames: HashSet<String>
    ) {
        folderNames.forEach { folderName ->
            DownloadUtility.getRequiredFolder(folderName)?.listFiles()?.forEach { childFile ->
                if (childFile.isFile) {
                    // The second argument gives "" when the name has no dot, so for example
                    // "a.bundle" gives "bundle" while "README" gives "" and is kept. assetNames
                    // covers all folders, so a name listed under any folder keeps a matching file
                    // in every folder.
                    val extension = childFile.name.substringAfterLast(".", "")
                    if (extension == "bundle" && !assetNames.contains(childFile.name)) {
                        // The status-map entry is removed before the file is deleted, so no md5
                        // record is left for a bundle that is gone. The delete result is not
                        // checked.
                        PreferenceManager.getInstance()
                            .removeDynamicAssetFromMap(childFile.name)
                        childFile.delete()
                    }
                }
            }
        }
    }

    fun getSOmd5(): String? = addressableContentInfo?.soFileMd5

    /**
     * Queues an entry when its file is missing or its md5 is not in the status map. For example,
     * if the file is present but its md5 "x" is not among the map values, the entry is downloaded
     * again.
     */
    fun getAssetsForDownload(): ArrayList<AddressableInfo> {
        val downloadableAssets = ArrayList<AddressableInfo>()
        val dynamicAssetMap = PreferenceManager.getInstance().getDymaicAssetStatusMap()
        addressableContentInfo?.addressableInfo?.forEachIndexed { index, addressableInfo ->
            val path = addressableInfo.path
            val name = addressableInfo.name
            if (path.isNullOrEmpty() || name.isNullOrEmpty()) {
                Logger.e(
                    TAG,
                    "getAssetsForDownload: asset path or name empty at position $index"
                )
                return@forEachIndexed
            }

            val file = DownloadUtility.checkIfAssetExists(path, name)
            // The folder is recorded whether or not the asset is queued, so downloadUrlMap covers
            // every folder with a valid entry.
            assetFolders.add(path)
            if (file && isMd5matched(addressableInfo, dynamicAssetMap)) {
                Logger.d(
                    TAG,
                    "getAssetsForDownload: asset exists - $name"
                )
            } else {
                downloadableAssets.add(addressableInfo)
                Logger.d(
                    TAG,
                    "getAssetsForDownload: asset doesn't exists - $name"
                )
            }
        }
        return downloadableAssets
    }

    val buildNo: Int?
        get() = addressableContentInfo?.buildNo

    val baseUrl: String?
        get() = addressableContentInfo?.baseURL

    /**
     * Rebuilt each time it is read. For example, baseUrl "B", buildNo 7 and folder "ui" give
     * "B/7/ui/Android/". A null baseUrl or buildNo is written into the URL as "null".
     */
    val downloadUrlMap: HashMap<String, String>
        get() {
            val map = HashMap<String, String>()
            assetFolders.forEach {
                map[it] = "${baseUrl}/${buildNo}/$it/Android/"
            }
            return map
        }

    /**
     * Counts every manifest entry, including those skipped for an empty path or name, so it can be
     * larger than the number of assets actually processed.
     */
    val requiredAssetCount: Int?
        get() = addressableContentInfo?.addressableInfo?.size

}
