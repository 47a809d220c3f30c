/*
 * Runs batches of typed get, set and clear requests against Android SharedPreferences and returns
 * one combined response. A caller gets the shared instance from getInstance and passes a
 * SharedPreferencePayload to processRequest. processRequest walks requestArray in order. For each
 * request it picks a preferences file, dispatches on data type and action to a typed helper, and
 * adds that helper's result to one JSONObject under the request key. The first failing or
 * unrecognised request ends the batch with its own response. Otherwise the JSON text is wrapped in
 * a success response by StorageUtil.
 */
package com.bralanor.pgstorage.sharedpref

import android.content.Context
import android.content.SharedPreferences
import com.bralanor.pgstorage.communication.events.SharedPreferencePayload
import com.bralanor.pgstorage.communication.events.StorageResponsePayload
import com.bralanor.pgstorage.utils.StorageUtil
import org.json.JSONObject

/**
 * The constructor is private, so instances come only from getInstance. The context given here is
 * kept for the life of the instance and used to open every named preference file.
 */
class PGSPHandler private constructor(private val context: Context) {

    /**
     * Opened once at construction and used for any request whose spName is null or blank. The
     * clear action refuses a blank name, so processRequest can never clear this file.
     */
    private val defaultPrefs: SharedPreferences =
        context.getSharedPreferences("pgsp", Context.MODE_PRIVATE)

    companion object {
        // Volatile, so a thread that reads INSTANCE outside the lock sees an instance fully built
        // by another thread.
        @Volatile
        private var INSTANCE: PGSPHandler? = null

        // Uses double-checked locking. The first check skips the lock once an instance exists. The
        // check inside synchronized stops two threads that both saw null from each building an
        // instance. Only the context from the first call is kept; contexts passed in later calls
        // are ignored.
        fun getInstance(context: Context): PGSPHandler {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: PGSPHandler(context).also {
                    INSTANCE = it
                }
            }
        }
    }


    /**
     * Handles the requests strictly in order and stops at the first one that fails, returning that
     * failure instead of any partial results. Writes made by earlier requests in the same batch
     * are already committed and stay in place. On success, each key maps to the value a get
     * returned, or to the result of the set or clear helper.
     */
    fun processRequest(payload:SharedPreferencePayload): StorageResponsePayload {
        try {
            val responseArray = JSONObject()
            for(request in payload.requestArray){
                val spName = request.spName
                val dataType = request.dataType
                val action = request.action
                val key = request.key
                // The same text is the fallback for a get and the value written by a set. Each
                // data-type branch below parses it.
                val defaultValue = request.defaultvalue

                // Without a usable name the default preferences file is used
                val preferences = if(spName.isNullOrBlank()) defaultPrefs else context.getSharedPreferences(spName,
                    Context.MODE_PRIVATE)

                // An unknown data type or action does not just skip its request. It ends the whole
                // batch with an error response.
                when(dataType) {
                    "boolean" -> {
                        when(action) {
                            "get" -> {
                                // toBoolean yields true only for "true" in any letter case. Text
                                // such as "1" or "yes" becomes false, both as a get fallback and
                                // as a value to set.
                                val response = getBoolean(key,defaultValue.toBoolean(),preferences)
                                if(response.isSuccess) addResult(key,response.result,responseArray) else {
                                    return response
                                }
                            }
                            "set" -> {
                                val response = setBoolean(key,defaultValue.toBoolean(),preferences)
                                if(response.isSuccess) addResult(key,response.result,responseArray) else {
                                    return response
                                }
                            }
                            else -> return StorageUtil.getResponseObject(false, "FAILED", "STORAGE_INVALIDACTION_ERROR", "Invalid Action")
                        }
                    }
                    "string" -> {
                        when(action) {
                            "get" -> {
                                val response = getString(key,defaultValue,preferences)
                                if(response.isSuccess) addResult(key,response.result,responseArray) else {
                                    return response
                                }
                            }
                            "set" -> {
                                val response = setString(key,defaultValue,preferences)
                                if(response.isSuccess) addResult(key,response.result,responseArray) else {
                                    return response
                                }
                            }
                            "clear" -> {
                                // Clear exists only under the string data type and requires an
                                // explicit file name. Its result is still recorded under the
                                // request's key, even though the whole file is cleared.
                                if(spName.isNullOrBlank()){
                                    return StorageUtil.getResponseObject(false, "FAILED", "STORAGE_SPNAME_ERROR", "SharedPreference Name Not Provided/Invalid")
                                }
                                val response = clearAll(preferences)
                                if(response.isSuccess) addResult(key,response.result,responseArray) else {
                                    return response
                                }
                            }
                            else -> return StorageUtil.getResponseObject(false, "FAILED", "STORAGE_INVALIDACTION_ERROR", "Invalid Action")
                        }
                    }
                    "int" -> {
                        when(action) {
                            "get" -> {
                                // For text like "12.5" or an empty string, toInt throws
                                // NumberFormatException. That exception reaches the outer catch
                                // and ends the batch as UNKNOWN_ERROR.
                                val response = getInt(key,defaultValue.toInt(),preferences)
                                if(response.isSuccess) addResult(key,response.result,responseArray) else {
                                    return response
                                }
                            }
                            "set" -> {
                                val response = setInt(key,defaultValue.toInt(),preferences)
                                if(response.isSuccess) addResult(key,response.result,responseArray) else {
                                    return response
                                }
                            }
                            else -> return StorageUtil.getResponseObject(false, "FAILED", "STORAGE_INVALIDACTION_ERROR", "Invalid Action")
                        }
                    }
                    "long" -> {
                        when(action) {
                            "get" -> {
                                // toLong accepts values beyond Int range, such as "3000000000",
                                // which toInt would reject.
                                val response = getLong(key,defaultValue.toLong(),preferences)
                                if(response.isSuccess) addResult(key,response.result,responseArray) else {
                                    return response
                                }
                            }
                            "set" -> {
                                val response = setLong(key,defaultValue.toLong(),preferences)
                                if(response.isSuccess) addResult(key,response.result,responseArray) else {
                                    return response
                                }
                            }
                            else -> return StorageUtil.getResponseObject(false, "FAILED", "STORAGE_INVALIDACTION_ERROR", "Invalid Action")
                        }
                    }
                    "float" -> {
                        when(action) {
                            "get" -> {
                                // The text is parsed as a Double and narrowed to Float inside the
                                // helper. For example, "0.1" is stored and returned as the nearest
                                // float value, not the exact double.
                                val response = getFloat(key,defaultValue.toDouble(),preferences)
                                if(response.isSuccess) addResult(key,response.result,responseArray) else {
                                    return response
                                }
                            }
                            "set" -> {
                                val response = setFloat(key,defaultValue.toDouble(),preferences)
                                if(response.isSuccess) addResult(key,response.result,responseArray) else {
                                    return response
                                }
                            }
                            else -> return StorageUtil.getResponseObject(false, "FAILED", "STORAGE_INVALIDACTION_ERROR", "Invalid Action")
                        }
                    }
                    "stringset" -> {
                        when(action) {
                            "get" -> {
                                // setOf wraps the single default string, so the set always has
                                // exactly one element. For example, "a,b" is kept as one entry
                                // "a,b" and is not split.
                                val response = getStringSet(key,setOf(defaultValue),preferences)
                                if(response.isSuccess) addResult(key,response.result,responseArray) else {
                                    return response
                                }
                            }
                            "set" -> {
                                val response = setStringSet(key,setOf(defaultValue),preferences)
                                if(response.isSuccess) addResult(key,response.result,responseArray) else {
                                    return response
                                }
                            }
                            else -> return StorageUtil.getResponseObject(false, "FAILED", "STORAGE_INVALIDACTION_ERROR", "Invalid Action")
                        }
                    }
                    else -> return StorageUtil.getResponseObject(false, "FAILED", "STORAGE_INVALIDDATATYPE_ERROR", "Invalid Datatype")
                }
            }
            // Reached only when every request succeeded. The response carries the JSON text of all
            // collected results.
            return StorageUtil.getResponseObject(true,responseArray.toString())
        }catch (e: Exception) {
            // Catches anything thrown inside the loop, including number parsing failures, and
            // reports it as UNKNOWN_ERROR carrying the exception message.
            e.printStackTrace()
            return StorageUtil.getResponseObject(false, "FAILED", "UNKNOWN_ERROR", e.message)
        }
    }

    /**
     * Each setter writes one key with commit, which returns only after the write finishes. The
     * helper then reports the text SUCCESS, and processRequest stores that as the key's result.
     */
    fun setBoolean(key: String, value: Boolean,preferences: SharedPreferences): StorageResponsePayload {
        preferences.edit().putBoolean(key, value).commit()
        return StorageUtil.getResponseObject(true, "SUCCESS")
    }

    fun setString(key: String, value: String,preferences: SharedPreferences): StorageResponsePayload {
        preferences.edit().putString(key, value).commit()
        return StorageUtil.getResponseObject(true, "SUCCESS")
    }

    fun setInt(key: String, value: Int,preferences: SharedPreferences): StorageResponsePayload {
        preferences.edit().putInt(key, value).commit()
        return StorageUtil.getResponseObject(true, "SUCCESS")
    }

    fun setLong(key: String, value: Long,preferences: SharedPreferences): StorageResponsePayload {
        preferences.edit().putLong(key, value).commit()
        return StorageUtil.getResponseObject(true, "SUCCESS")
    }

    /**
     * Takes a Double to match how processRequest parses float values. It narrows the value here
     * because SharedPreferences stores only Float.
     */
    fun setFloat(key: String, value: Double,preferences: SharedPreferences): StorageResponsePayload {
        preferences.edit().putFloat(key, value.toFloat()).commit()
        return StorageUtil.getResponseObject(true, "SUCCESS")
    }

    fun setStringSet(key: String, value: Set<String>,preferences: SharedPreferences): StorageResponsePayload {
        preferences.edit().putStringSet(key, value).commit()
        return StorageUtil.getResponseObject(true, "SUCCESS")
    }

    /**
     * Each getter returns the stored value, or the given default when the key is absent. If the
     * key holds a different type, SharedPreferences throws ClassCastException, which becomes a
     * STORAGE_CLASSCAST_ERROR failure. For example, a boolean get on a key written by setString
     * fails this way.
     */
    fun getBoolean(key: String, defaultValue: Boolean,preferences: SharedPreferences): StorageResponsePayload {
        try {
            return StorageUtil.getResponseObject(true,preferences.getBoolean(key, defaultValue))
        }catch (e: ClassCastException) {
            e.printStackTrace()
            return StorageUtil.getResponseObject(false, "FAILED", "STORAGE_CLASSCAST_ERROR",e.message)
        }
    }

    fun getString(key: String, defaultValue: String,preferences: SharedPreferences): StorageResponsePayload {
        try {
            return StorageUtil.getResponseObject(true,preferences.getString(key, defaultValue).toString())
        }catch (e: ClassCastException) {
            e.printStackTrace()
            return StorageUtil.getResponseObject(false, "FAILED", "STORAGE_CLASSCAST_ERROR",e.message)
        }
    }

    fun getInt(key: String, defaultValue: Int,preferences: SharedPreferences): StorageResponsePayload {
        try {
            return StorageUtil.getResponseObject(true,preferences.getInt(key, defaultValue))
        }catch (e: ClassCastException) {
            e.printStackTrace()
            return StorageUtil.getResponseObject(false, "FAILED", "STORAGE_CLASSCAST_ERROR",e.message)
        }
    }

    fun getLong(key: String, defaultValue: Long,preferences: SharedPreferences): StorageResponsePayload {
        try {
            return StorageUtil.getResponseObject(true,preferences.getLong(key, defaultValue))
        }catch (e: ClassCastException) {
            e.printStackTrace()
            return StorageUtil.getResponseObject(false, "FAILED", "STORAGE_CLASSCAST_ERROR",e.message)
        }
    }

    /**
     * The Double default is narrowed to Float because getFloat accepts only a Float fallback.
     */
    fun getFloat(key: String, defaultValue: Double,preferences: SharedPreferences): StorageResponsePayload {
        try {
            return StorageUtil.getResponseObject(true,preferences.getFloat(key, defaultValue.toFloat()))
        }catch (e: ClassCastException) {
            e.printStackTrace()
            return StorageUtil.getResponseObject(false, "FAILED", "STORAGE_CLASSCAST_ERROR",e.message)
        }
    }

    fun getStringSet(key: String, defaultValue: Set<String>,preferences: SharedPreferences): StorageResponsePayload {
        try {
            return StorageUtil.getResponseObject(true,preferences.getStringSet(key, defaultValue) as Set<String>)
        }catch (e: ClassCastException) {
            e.printStackTrace()
            return StorageUtil.getResponseObject(false, "FAILED", "STORAGE_CLASSCAST_ERROR",e.message)
        }
    }

    /**
     * Removes every key in the given file, not only the request's key, and commits before
     * reporting SUCCESS.
     */
    fun clearAll(preferences: SharedPreferences): StorageResponsePayload {
        preferences.edit().clear().commit()
        return StorageUtil.getResponseObject(true, "SUCCESS")
    }

    /**
     * JSONObject.put replaces any earlier value for the same key. So when one batch has duplicate
     * keys, only the last result for that key reaches the response.
     */
    private fun addResult(key: String, result: Any?, responseArray: JSONObject) {
        responseArray.put(key,result)
    }

}
