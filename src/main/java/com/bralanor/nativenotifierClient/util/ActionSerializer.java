package com.bralanor.nativenotifierClient.util;

import java.lang.reflect.Type;

import sk.o_2;
import sk.s_2;
import sk.t_2;
import sk.u_2;

class ActionSerializer implements u_2<NotifierSendData.Message.Value.Action> {

	public ActionSerializer() {}

	@Override
	public o_2 serialize(NotifierSendData.Message.Value.Action src, Type typeOfSrc,
			t_2 context) {
		// Writes the Action as its numeric key, e.g. closed becomes 2.
		return new s_2(src.getKey());
	}

}
