/*
 * Keeps the most recent log text for one logger id in a fixed-size ring buffer, together with a
 * string metadata map. The constructor sizes the buffer in KB from a runtime variable, then
 * records the id and the current user id as metadata. addLogs writes timestamped entries and wraps
 * to the start when the end is reached; cycleCompleted records that a wrap happened. getAllData
 * uses that flag to return the bytes oldest first. The public methods that touch the buffer or the
 * map are synchronized on the instance.
 */
package com.bralanor.dynamicrc.unitymodule.util.logger

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.log.Logger

import java.nio.ByteBuffer

class LoggerInfo(id: String) {

    private val TAG = "LoggerInfo"

    @Volatile
    private var loggerId = ""

    @Volatile
    private var metaData = HashMap<String, String>()

    @Volatile
    private var size = 0

    @Volatile
    private var memorySize = 0

    @Volatile
    private var sizeType = 0

    @Volatile
    private lateinit var dataBuffer: ByteBuffer

    @Volatile
    private var cycleCompleted = false

    init {
        loggerId = id
        // A missing or non-numeric runtime value makes toInt throw. A rejected size leaves
        // dataBuffer unset, and logging is then skipped.
        setMaximumSize(
                KrakenApplication.runtimeVars["loggerFileSizeLimitInKB"].toString().toInt(), LoggerConstants.DEFAULT_SIZE_TYPE
        )
        if (::dataBuffer.isInitialized)
            dataBuffer.position(0)
        addMetaData(LoggerConstants.METADATA_LOG_ID, loggerId)
        addMetaData(LoggerConstants.METADATA_USER_ID, PreferenceManager.getInstance().userId.toString())
    }

    @Synchronized
    private fun addMetaData(key: String, value: String) {
        metaData[key] = value
    }

    private fun setMaximumSize(size: Int, sizeType: Int): Boolean {
        // Zero or negative sizes are rejected, which leaves dataBuffer unallocated.
        if (size <= 0 || size > Long.MAX_VALUE) {
            Logger.e(TAG, "Set a size between 1 and " + Long.MAX_VALUE)
            return false
        }

        if (!(sizeType == LoggerConstants.SIZE_TYPE_NUMBER || sizeType == LoggerConstants.SIZE_TYPE_KB)) {
            Logger.e(TAG, "size type should be a value in 1 or 2")
            return false
        }
        this.size = size
        this.sizeType = sizeType
        // Example: 64 with SIZE_TYPE_KB gives 65,536 bytes.
        this.memorySize = deriveMemorySize(size, sizeType)
        this.dataBuffer = ByteBuffer.allocate(memorySize)
        return true
    }

    @Synchronized
    fun addLogs(originalData: String) {
        var data = originalData
        if (!::dataBuffer.isInitialized)
            return
        // Setting position as 0 after put is required to maintain state of dataBuffer
        data = "@" + System.currentTimeMillis() + ">" + data
        val mBytes: ByteArray = data.toByteArray(Charsets.UTF_8)
        // An entry longer than the whole buffer keeps only its first memorySize bytes, written
        // from the start.
        if (mBytes.size > memorySize) {
            dataBuffer.position(0)
            dataBuffer.put(mBytes, 0, memorySize)
            dataBuffer.position(0)
            cycleCompleted = true
        } else {
            val remainingSpace = memorySize - dataBuffer.position()
            // An entry that exactly fills the remaining space takes the wrapping branch, so the
            // position returns to 0 instead of resting at the limit. Example: with a capacity of
            // 100, position 90 and a 25-byte entry, 10 bytes go to 90..99, 15 bytes go to 0..14,
            // and the position becomes 15.
            if (remainingSpace > mBytes.size) {
                dataBuffer.put(mBytes)
            } else {
                dataBuffer.put(mBytes, 0, remainingSpace)
                dataBuffer.position(0)
                dataBuffer.put(mBytes, remainingSpace, mBytes.size - remainingSpace)
                cycleCompleted = true
            }
        }
    }

    @Synchronized
    fun deriveLogfileName(metaData: LoggerMetaData): String {
        return String.format(
                LoggerConstants.LOGFILE_PREFIX,
                metaData.id,
                metaData.userId,
                metaData.aaID,
                metaData.gameID,
                metaData.tournamentID,
                metaData.timestamp)
    }

    @Synchronized
    fun getAllData(): ByteBuffer {
        if (!::dataBuffer.isInitialized)
            return ByteBuffer.allocate(0)
        // After a wrap, the bytes from the write position to the end are the oldest, so they are
        // copied first, followed by 0..position. Example: with a capacity of 100 at position 15,
        // 85 bytes are copied, then 15.
        val size: Int = if (cycleCompleted) memorySize else dataBuffer.position()
        val finalDataStream = ByteBuffer.allocate(size)
        val currentPointer = dataBuffer.position()
        if (cycleCompleted) {
            val buffer = ByteArray(dataBuffer.remaining())
            dataBuffer.get(buffer)
            finalDataStream.put(buffer)
        }
        dataBuffer.position(0)
        val buffer = ByteArray(currentPointer)
        dataBuffer.get(buffer)
        finalDataStream.put(buffer)
        // Restores the write position so later addLogs calls continue where they left off. The
        // returned buffer is not flipped; its position equals its capacity.
        dataBuffer.position(currentPointer)
        return finalDataStream
    }

    @Synchronized
    fun getAllMetaData(): HashMap<String, String> {
        // Returns the map itself, so later addMetaData calls show through it.
        return this.metaData
    }

    @Synchronized
    fun getMetaData(key: String): String? {
        return if (metaData.containsKey(key)) metaData[key] else null
    }

    @Synchronized
    fun addMetaData(data: Map<String, String>) {
        // Keys that already exist are overwritten.
        metaData.putAll(data)
    }

    /**
     * The -1 branch is never reached from setMaximumSize, which validates sizeType first.
     */
    private fun deriveMemorySize(size: Int, sizeType: Int): Int {
        return when (sizeType) {
            LoggerConstants.SIZE_TYPE_KB -> {
                size * 1024
            }
            LoggerConstants.SIZE_TYPE_NUMBER -> {
                size
            }
            else -> {
                -1
            }
        }
    }
}
