package com.bralanor.coregame.common.model.payload

/**
 * Message sent to the React Native layer on the "NativeToJSHandler" event: a key naming the kind of
 * data and its payload (serialised with Gson).
 */
class NativeToJSHandlerModel {
    var key: String? = null
    var payload: String? = null
}
