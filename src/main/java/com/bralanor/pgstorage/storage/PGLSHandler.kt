package com.bralanor.pgstorage.storage

import android.content.Context
import com.bralanor.pgstorage.communication.events.LocalStoragePayload
import com.bralanor.pgstorage.communication.events.StorageResponsePayload
import com.bralanor.pgstorage.utils.StorageActionType
import com.bralanor.pgstorage.utils.StorageErrorCode
import com.bralanor.pgstorage.utils.StorageErrorMsg
import com.bralanor.pgstorage.utils.StorageResult
import com.bralanor.pgstorage.utils.StorageUtil.getResponseObject
import java.io.File
import java.io.IOException

/** Serves "lsevent" requests: reads, writes and deletes text files under the app's files dir. */
class PGLSHandler private constructor(private val context: Context) {

    fun processRequest(payload: LocalStoragePayload): StorageResponsePayload {
        val fileName = payload.fileName
        if (fileName.isNullOrBlank())
            return failed(StorageErrorCode.STORAGE_FILENAME_ERROR_CODE, StorageErrorMsg.STORAGE_FILENAME_ERROR)
        val dir = if (payload.filePath.isNullOrBlank()) context.filesDir else File(context.filesDir, payload.filePath)
        val file = File(dir, fileName)
        return try {
            when (payload.action) {
                StorageActionType.ACTION_WRITE -> {
                    val content = payload.content
                        ?: return failed(StorageErrorCode.STORAGE_NULLCONTENT_ERROR_CODE, StorageErrorMsg.STORAGE_NULLCONTENT_ERROR)
                    dir.mkdirs()
                    file.writeText(content)
                    getResponseObject(true, StorageResult.SUCCESS)
                }
                StorageActionType.ACTION_READ ->
                    if (file.exists()) getResponseObject(true, file.readText())
                    else failed(StorageErrorCode.STORAGE_FILENOTEXISTS_ERROR_CODE, StorageErrorMsg.STORAGE_FILENOTEXISTS_ERROR)
                StorageActionType.ACTION_DELETE ->
                    if (file.exists()) getResponseObject(true, file.delete().toString())
                    else failed(StorageErrorCode.STORAGE_FILENOTEXISTS_ERROR_CODE, StorageErrorMsg.STORAGE_FILENOTEXISTS_ERROR)
                else -> failed(StorageErrorCode.STORAGE_INVALIDACTION_ERROR_CODE, StorageErrorMsg.STORAGE_INVALIDACTION_ERROR)
            }
        } catch (e: IOException) {
            failed(StorageErrorCode.STORAGE_IOEXCEPTION_ERROR_CODE, e.message)
        } catch (e: SecurityException) {
            failed(StorageErrorCode.STORAGE_SECURITY_ERROR_CODE, e.message)
        }
    }

    private fun failed(code: String, msg: String?) = getResponseObject(false, StorageResult.FAILED, code, msg)

    companion object {
        @Volatile
        private var instance: PGLSHandler? = null

        fun getInstance(context: Context): PGLSHandler =
            instance ?: synchronized(this) { instance ?: PGLSHandler(context).also { instance = it } }
    }
}
