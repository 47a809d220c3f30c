/*
 * Gson serializer that writes an Action as its bare integer key, so shown becomes 1 and closed
 * becomes 2, the inverse of ActionDeserializer.
 */
package com.bralanor.nativenotifierClient.util;

import java.lang.reflect.Type;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

class ActionSerializer implements JsonSerializer<NotifierSendData.Message.Value.Action> {

	public ActionSerializer() {}

	@Override
	public JsonElement serialize(NotifierSendData.Message.Value.Action src, Type typeOfSrc,
			JsonSerializationContext context) {
		return new JsonPrimitive(src.getKey());
	}

}
