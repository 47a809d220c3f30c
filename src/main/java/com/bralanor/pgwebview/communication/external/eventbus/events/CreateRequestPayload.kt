/*
 * Maps a JSON string onto a CreateWebViewRequest with Gson alone. Unlike the sibling parsers, it
 * skips the org.json pass, so the text is not first checked as a JSON object.
 */
package com.bralanor.pgwebview.communication.external.eventbus.events

import com.bralanor.pgwebview.models.CreateWebViewRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CreateRequestPayload {
    companion object {
        @JvmStatic
        fun parsePayload(strData: String): CreateWebViewRequest {
            val eParam: CreateWebViewRequest = Gson().fromJson(strData, object : TypeToken<CreateWebViewRequest>() {}.type)
            return eParam
        }
    }
}
