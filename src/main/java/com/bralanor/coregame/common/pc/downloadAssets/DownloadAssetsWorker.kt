/*
 * Downloads a list of game asset files one after another into app storage as a WorkManager Worker,
 * driven by a JSON download config and a JSON retry policy passed in its input data. doWork blocks
 * on the IO dispatcher and fills downloadableAssetsList with one record per asset path: the path,
 * a downloaded flag and an attempt count. It then calls downloadFileFromUri for each path, and
 * that method updates the asset's record and runs its own retries. After the last path, the
 * records are saved through PreferenceManager as GameAssetConfigModel JSON and posted on
 * KrakenRxBus. Shared mutable fields carry outcomes back to doWork, which maps them to a Result.
 */
package com.bralanor.coregame.common.pc.downloadAssets

import android.content.Context
import android.net.Uri
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.pc.models.AssetPath
import com.bralanor.coregame.common.pc.models.GameAssetConfigModel
import com.bralanor.coregame.common.pc.models.UnityAssetDownloadConfig
import com.bralanor.coregame.common.pc.models.UnityAssetDownloadRetryPolicy
import com.bralanor.coregame.common.utility.rxbus.KrakenRxBus
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.google.gson.Gson
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.net.URLConnection
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

class DownloadAssetsWorker(private val appContext: Context, val params: WorkerParameters) : Worker(
    appContext,
    params
) {

    var currentAttempt: Int = 0
    /**
     * Set when any asset returns a null Uri or throws; read once after the last asset to derive
     * success.
     */
    var isAnyErrorOccured = false
    lateinit var unityAssetDownloadRetryPolicy : UnityAssetDownloadRetryPolicy
    /**
     * One Triple per asset path: (path, downloaded, attempts so far). downloadFileFromUri replaces
     * this list with updated copies rather than mutating entries.
     */
    var downloadableAssetsList = arrayListOf<Triple<String,Boolean,Int>>()
    /**
     * Attempt count stored per game in preferences; downloadFileFromUri writes it back on every
     * call.
     */
    var initialAttempts = 0
    var success: Boolean = true
    override fun doWork(): Result {

        var retryResult: Result? = null
        runBlocking {
            withContext(Dispatchers.IO) {

                var assetsFileInputData= params.inputData.getString("asset_files_data")
                var assetPolicyRetryData :String? = params.inputData.getString("ASSET_RETRY_POLICY")
                val gameID=  params.inputData.getString("GAME_ID")
                val toUnzip= params.inputData.getBoolean("TO_UNZIP",false)

                val unityAssetDownloadConfig = assetsFileInputData?.let {   Gson().fromJson(it, UnityAssetDownloadConfig::class.java)
                }
                // The !! makes doWork throw when ASSET_RETRY_POLICY is absent, before any download
                // starts.
                unityAssetDownloadRetryPolicy = assetPolicyRetryData?.let{
                    Gson().fromJson(it, UnityAssetDownloadRetryPolicy::class.java)
                }!!
                // A missing GAME_ID turns into the key "null" here through toString.
                initialAttempts  = PreferenceManager.getInstance().getGameAssetsRetryMaxAttemptsVersion(
                    gameID.toString())

                unityAssetDownloadConfig?.asset_path?.forEach {
                    downloadableAssetsList.add(Triple(it,false,0))
                }
                val baseUrl = unityAssetDownloadConfig?.base_url

                supervisorScope {
                    unityAssetDownloadConfig?.asset_path?.forEachIndexed { index, assetPath ->
                        try {
                            // Awaiting straight after async makes downloads run one at a time.
                            // await rethrows a download's exception into this try, so only that
                            // asset is marked failed. supervisorScope keeps the failed child from
                            // cancelling the later ones.
                            val jobA : Deferred<Unit> = async {

                                val fileUrl = baseUrl+ assetPath
                                val fileName =  DownloadUtility.getFileNameFromPath(assetPath)
                             // A GAME_ID that is not numeric makes toInt throw here, which the
                             // catch below turns into a retry result.
                             var file = downloadFileFromUri(fileUrl,fileName,index,toUnzip,gameID?.toInt()?:0)
                                if(file == null)
                                    isAnyErrorOccured = true
                            }
                            jobA.await()
                            // Runs only on the last path, e.g. index 2 of 3 paths. Earlier
                            // failures don't stop it, but if the last asset throws, this save
                            // block is skipped.
                            if (index == (unityAssetDownloadConfig?.asset_path?.count() ?: (-1)) - 1) {

                                success = !isAnyErrorOccured

                                var downloadableAssetsListData =  arrayListOf<AssetPath>()
                                downloadableAssetsList.forEach {
                                    downloadableAssetsListData.add(
                                        AssetPath(it.first,it.second)
                                    )
                                }
                                val data  = GameAssetConfigModel(unityAssetDownloadConfig.asset_code_version,
                                    downloadableAssetsListData)

                                PreferenceManager.getInstance().saveLocalGameAssetsConfig(Gson().toJson(data, GameAssetConfigModel::class.java),gameID.toString())
                                PreferenceManager.getInstance()
                                    .saveGameAssetsRetryMaxAttemptsVersion(downloadableAssetsList[index].third,gameID.toString())
                                KrakenRxBus.sendEvent(data)

                            }
                        } catch (ex: Exception) {
                            // Wraps the caught exception in a new Exception before reporting it,
                            // then requests a WorkManager retry.
                            FirebaseCrashlytics.getInstance().recordException(Exception(ex))
                            isAnyErrorOccured = true
                            success = false
                            retryResult = Result.retry()
                            // Handle any exceptions during the download process
                        }
                    }

                }
            }
        }

        // A recorded retry takes precedence. Otherwise a null download result gives failure, and a
        // missing config gives success because no asset is processed.
        return retryResult ?: if (success)  Result.success() else Result.failure()
    }
    private suspend fun downloadFileFromUri(
        urlString: String,
        fileName: String?,
        index: Int,
        toUnzip:Boolean,
        gameId: Int
    ): Uri? {
        // Runs on every recursive retry as well, not just the first call.
        PreferenceManager.getInstance().saveGameAssetsRetryMaxAttemptsVersion(initialAttempts,gameId.toString())

        var bufferedInputStream: BufferedInputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            val url = URL(urlString)
            val urlConnection = FirebasePerfUrlConnection.instrument(url.openConnection()) as URLConnection
            urlConnection.connect()

            // The bytes are read from a stream opened by openStream on the same URL, separate from
            // the connection connected above.
            val inputStream = FirebasePerfUrlConnection.openStream(url)
            bufferedInputStream = BufferedInputStream(inputStream)

            val outputFolder = DownloadUtility.getFilePathForSavingAssetBundle(gameId,false)
            if (!outputFolder.exists()) {
                outputFolder.mkdirs()
            }
            // A null fileName throws here and is handled by the catch like any failed attempt.
            val outputFile = File(outputFolder, fileName!!)


            // Does nothing if the file exists; FileOutputStream below then truncates it, so a
            // retry overwrites partial data.
            outputFile.createNewFile()

            outputStream = FileOutputStream(outputFile)

            val buffer = ByteArray(1024)
            var bytesRead: Int

            // read returns -1 at end of stream; also captures each chunk size of up to 1024 bytes
            // for the write.
            while (bufferedInputStream.read(buffer).also { bytesRead = it } != -1) {
                outputStream.write(buffer, 0, bytesRead)
            }

            val fileUri = Uri.fromFile(outputFile)

            // Marks this asset as downloaded and counts the successful attempt, so success on the
            // second try leaves the count at 2.
            downloadableAssetsList =  downloadableAssetsList.mapIndexed { i, triple ->
                if(i == index){
                    triple.copy(second = true, third = downloadableAssetsList[index].third.plus(1))
                }else{
                    triple
                }
            } as ArrayList<Triple<String, Boolean, Int>>
            outputStream.flush()
            outputStream.close()
            bufferedInputStream.close()

            return fileUri
        } catch (e: Exception) {
            // runCatching swallows errors from close, so the original failure still gets recorded.
            runCatching { outputStream?.close() }
            runCatching { bufferedInputStream?.close() }
            FirebaseCrashlytics.getInstance().recordException(Exception(e))

            // Counts the failed attempt before the retry policy is checked.
            downloadableAssetsList = downloadableAssetsList.mapIndexed { i, triple ->
                if(i == index){
                    triple.copy( third = downloadableAssetsList[index].third.plus(1))
                }else{
                    triple
                }
            } as ArrayList<Triple<String, Boolean, Int>>
            // Retry at once until the initial attempts are used, then after a delay until max attempts
            if(downloadableAssetsList[index].third < unityAssetDownloadRetryPolicy.initial_attempts) {
                // Immediate retry by recursion; each level keeps its own stream variables.
                return downloadFileFromUri(urlString,fileName,index,toUnzip,gameId)
            }else if(downloadableAssetsList[index].third >= unityAssetDownloadRetryPolicy.max_attempts){
                downloadableAssetsList =downloadableAssetsList.mapIndexed { i, triple ->
                    if(i == index){
                        // Keeps the flag false explicitly when attempts run out.
                        triple.copy( second = false)
                    }else{
                        triple
                    }
                } as ArrayList<Triple<String, Boolean, Int>>
                e.printStackTrace()
                return null
            }
            // delay takes milliseconds and suspends the coroutine instead of blocking the IO
            // thread.
            delay(unityAssetDownloadRetryPolicy.duration.toLong())
            return downloadFileFromUri(urlString,fileName,index,toUnzip,gameId)

        }
    }

}
