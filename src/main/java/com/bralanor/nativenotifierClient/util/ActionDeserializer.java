/*
 * Gson deserializer that reads an Action from its JSON integer key, so 2 becomes closed; a number
 * matching no key yields null, and a non-numeric element makes getAsInt throw.
 */
package com.bralanor.nativenotifierClient.util;

import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

class ActionDeserializer implements JsonDeserializer<NotifierSendData.Message.Value.Action> {

    public ActionDeserializer() {}

    @Override
    public NotifierSendData.Message.Value.Action deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return NotifierSendData.Message.Value.Action.fromKey(json.getAsInt());
    }
}
