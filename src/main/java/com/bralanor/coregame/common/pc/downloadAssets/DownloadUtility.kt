package com.bralanor.coregame.common.pc.downloadAssets

import android.content.Context
import android.text.TextUtils

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.pc.downloadAssets.enums.GameTypeEnum
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.File

import org.json.JSONObject

/*
* Class to handle utility functions that are required for handling asset download and validating assets existence.
* */
object DownloadUtility {
    /**
     * Read again on every access, so it always follows the application's current files directory.
     */
    private val baseAssetsPathDirectory: File
        get() = KrakenApplication.getApplicationContext().filesDir
    private const val FILE_NAME = "Version.json"
    /*
    * Function to create the folder required to hold assets. Note it clears everything inside the folder if the folder exists, is not empty and deleteAssetsIfExits is true.
    */
    fun createAssetDirectoryIfNotExist(folderName:String,deleteAssetsIfExits:Boolean){
        val toCreate = File(baseAssetsPathDirectory,folderName)
        if(toCreate.exists()){
            val list = toCreate.listFiles()
            // This removes the folder itself, not just its contents; the mkdirs below recreates it
            // empty.
            if(list.isNotEmpty() && deleteAssetsIfExits){
                toCreate.deleteRecursively()
            }
        }
        // Runs whether or not the folder existed, so the folder is present afterwards unless
        // creation fails.
        toCreate.mkdirs()
    }

    /*
    * Function to check for assets exits in local file.
    * parameters:
    * folderName: Name of folder in APP_DATA directory using which the game assets are saved .
    * fileName: File name of the asset that is looked for in the above assets folder.
    * */
    fun checkIfAssetExists(folderName: String,fileName:String):Boolean{
        return File(baseAssetsPathDirectory, "$folderName/$fileName").exists()
    }

    /*
   * Function to delete assets exits in local file.
   * parameters:
   * folderName: Name of folder in APP_DATA directory using which the game assets are saved .
   * fileName: File name of the asset that is looked for in the above assets folder.
   * */
    fun deleteIfAssetExists(folderName: String,fileName:String):Boolean{
        // Returns false both when the file is absent and when the delete fails.
        return File(baseAssetsPathDirectory, "$folderName/$fileName").run{
            if(exists()) {
                delete()
            }else{
                false
            }
        }
    }
    /*
   * Function to fetch a game assets folder in the APP_FILES directory.
   * parameters:
   * folderName: Name of folder in APP_FILES directory using which the game assets are saved .
   * Returns null if the folder does not exist or is not a directory.
   * */
    fun getRequiredFolder(folderName: String):File?{
            return File(baseAssetsPathDirectory, folderName).run{
                if(exists() && isDirectory) {
                    this
                }else{
                    null
                }
            }
    }

    /*
    * Function to get the folder where the asset bundles will be downlaoded.
    * parameters:
    * gameId: Id of game for which asset folder has to be saved
    * deleteAssetsIfExits: Defines if the folder has to be deleted or not:
    *                   true: the folder is deleted if it exists and is not empty
    *                  false: the folder is left as it is
    * */
    fun getFilePathForSavingAssetBundle(gameId:Int, deleteAssetsIfExits: Boolean):File{
        val gameAssetsFolderName = GameTypeEnum.getGameLookupNameBasedOnGameId(gameId)
        // Unlike createAssetDirectoryIfNotExist, this never recreates the folder, so after a
        // deletion the returned path does not exist.
        return File(baseAssetsPathDirectory,gameAssetsFolderName).also{
            if(it.exists()){
                val list = it.listFiles()
                if(list.isNotEmpty() && deleteAssetsIfExits){
                    it.deleteRecursively()
                }
            }
        }
    }
    /*
    * Function to get the filname from the complete file path.
    * parameters:
    * pathName: path of file from which the file name has to be retrieved.
    */
    fun getFileNameFromPath(pathName:String):String{
        val lastSlashPosition = pathName.lastIndexOf('/')
        // With no slash, lastIndexOf gives -1 and the whole string is returned; "a/b/c.zip" gives
        // "c.zip", and a trailing slash gives "".
        return pathName.substring(lastSlashPosition + 1)
    }

    private fun parseLocalJsonFile(context: Context, gameType: GameTypeEnum): String{

        // The asset name is lookupName followed directly by Version.json, with no separator
        // between them.
        return context.assets.open("versions/${gameType.lookupName}$FILE_NAME").use { myInputStream ->
            val size = myInputStream.available()
            val buffer = ByteArray(size)
            myInputStream.read(buffer, 0, size)
            String(buffer, Charsets.UTF_8)
        }
    }

    fun getCurrentCodeVersion(context: Context, gameType: GameTypeEnum):Int{
        // POKER and LUDO never read the version file and always report version 1.
        if(gameType == GameTypeEnum.POKER){
            return 1
        }else if(gameType == GameTypeEnum.LUDO){
            return 1
        }
        return try {
            val myJSON = parseLocalJsonFile(context = context,gameType)
            // The key is nameInAarFile, not the lookupName used to build the file path.
            JSONObject(myJSON).getInt(gameType.nameInAarFile)
        }catch (e:Exception){
            // Any failure, including a missing file or key, is recorded and reported as version 0.
            FirebaseCrashlytics.getInstance().recordException(e)
            0
        }
    }

    fun getSODownloadStatus(): Boolean{
        // Only the flavor matched by isReveriePrimaryFlavor checks the stored unity_lib status;
        // every other flavor reports it as downloaded.
        return if(FlavorManager.isReveriePrimaryFlavor()){
            !TextUtils.isEmpty(PreferenceManager.getInstance(KrakenApplication.mAppContext!!).getAssetStatus("unity_lib"))
        }else{
            true
        }
    }
}
