/*
 * Fetches contact data off the main thread and turns the outcome into both a response event and a
 * returned payload. fetchContact runs the handler's fetch on the IO dispatcher, or builds an error
 * JSON with ContactUtil on failure. It hands either one to buildResponsePayload, which notifies
 * the optional CommunicationInterface under the caller's request id and then returns the payload.
 */
package com.bralanor.pgcontact

import android.content.Context
import android.util.Log
import com.bralanor.pgcontact.communication.CommunicationInterface
import com.bralanor.pgcontact.communication.events.ContactResponsePayload
import com.bralanor.pgcontact.util.ContactUtil
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class PGContactManager(context: Context, private val communication: CommunicationInterface?) {

  private var fetcher: ContactHandler = ContactHandler.getInstance(context)
  private val tag = "PGSH"

  suspend fun fetchContact(requestId: String): ContactResponsePayload {
    try{
    return withContext(Dispatchers.IO) {

        val result: JSONObject = fetcher.handleContactFetchRequest()
        return@withContext buildResponsePayload(result,requestID= requestId)

      }
    }catch (ce: CancellationException){
      ce.printStackTrace()
      Log.d(tag+"_Exception", ce.toString())
      val errorMsg = ce.message
      val json =
        ContactUtil.getJsonObject(false, null, "CONTACT_COROUTINE_ERROR", errorMsg)
      return buildResponsePayload(json, requestID = requestId)
    }catch (je: Exception){
      Log.e(tag+" JSONException", Log.getStackTraceString(je))
      val errorMsg = je.message
      val json = ContactUtil.getJsonObject(false, null, "UNKNOWN_ERROR", errorMsg)
      return buildResponsePayload(json, requestID = requestId)
    }
  }

  fun buildResponsePayload(
    result: JSONObject,
    data: String? = null,
    errorMessage: String? = null,
    requestID:String
  ): ContactResponsePayload {
    // getBoolean throws a JSONException when isSuccess is missing; the event gets empty strings
    // for absent error fields, while the returned payload gets null.
    communication?.sendResponseEvent(result.getBoolean("isSuccess"), result.opt("result"),
      result.optString("errorCode"), result.optString("errorMsg"),requestID)
    return ContactResponsePayload(result.opt("result"), result.optString("errorCode", null),
      errorMessage ?: result.optString("errorMsg", null))
  }

}
