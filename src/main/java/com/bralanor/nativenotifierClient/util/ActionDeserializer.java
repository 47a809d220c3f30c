package com.bralanor.nativenotifierClient.util;

import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import sk.m_2;
import sk.n_2;
import sk.o_2;

class ActionDeserializer implements n_2<NotifierSendData.Message.Value.Action> {

    public ActionDeserializer() {}

    @Override
    public NotifierSendData.Message.Value.Action deserialize(o_2 json, Type typeOfT, m_2 context) throws JsonParseException {
        // Maps the numeric key back to an Action; an unknown key yields null rather than an
        // exception.
        return NotifierSendData.Message.Value.Action.fromKey(json.b());
    }
}
