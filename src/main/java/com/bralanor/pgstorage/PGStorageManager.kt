package com.bralanor.pgstorage

import android.content.Context
import com.bralanor.pgstorage.communication.CommunicationInterface
import com.bralanor.pgstorage.communication.events.DBPayload
import com.bralanor.pgstorage.communication.events.LocalStoragePayload
import com.bralanor.pgstorage.communication.events.SharedPreferencePayload
import com.bralanor.pgstorage.communication.events.StorageResponsePayload
import com.bralanor.pgstorage.db.PGDBHandler
import com.bralanor.pgstorage.sharedpref.PGSPHandler
import com.bralanor.pgstorage.storage.PGLSHandler

/**
 * This class is used to delegate request from Platform to individual storage handlers.
 * The communicationController is an interface that implements CommunicationInterface and sends response back to the Platform
 */
class PGStorageManager(context: Context, val communicationController: CommunicationInterface? = null)
{

    /**
     * Each handler is fetched once, when the manager is built, and reused for every request.
     */
    private val pgspHandler = PGSPHandler.getInstance(context)
    private val pglsHandler = PGLSHandler.getInstance(context)
    private val pgdbHandler = PGDBHandler.getInstance(context)

    val TAG = "PGSH"

    /**
     * This method handles all the DB requests by delegating it to the PGDBHandler class
     */
    fun handleDBStorageRequest(payload: DBPayload, requestID: String): StorageResponsePayload
    {
        val response = pgdbHandler.execute(payload)
        // The requestID is not used by the handler and goes unchanged into the response event,
        // where it pairs the response with its request.
        return sendResponse(result = response, requestID = requestID)
    }

    /**
     * This method handles all the LocalStorage requests by delegating it to the PGLSHandler class
     */
    fun handleLocalStorageRequest(payload: LocalStoragePayload, requestID: String): StorageResponsePayload {
        val response = pglsHandler.processRequest(payload)
        return sendResponse(result = response, requestID = requestID)
    }

    /**
     * This method handles all the Shared Prefrences requests by delegating it to the PGSPHandler class
     */
    fun handleSharedPrefRequest(payload: SharedPreferencePayload, requestID: String): StorageResponsePayload {
        val response = pgspHandler.processRequest(payload)
        return sendResponse(result = response, requestID = requestID)
    }


    /**
     * This method returns the same response but also sends it to the platform using communicationController
     * . It can be used for side effects of sending the Response
     */
    internal fun sendResponse(result: StorageResponsePayload, extraCode: Int? = null, extraMessage: String? = null, requestID:String): StorageResponsePayload
    {
        // With no communicationController, which is the default, nothing is sent to the Platform
        // and the response is only returned to the caller.
        communicationController?.sendResponseEvent(
            success = result.isSuccess,
            result = result.result,
            errorCode = result.errorCode,
            errorMsg = result.errorMsg,
            requestID = requestID
        )
        // The same result object is returned whether or not it was sent, so callers can always
        // read the response directly.
        return result
    }



}
