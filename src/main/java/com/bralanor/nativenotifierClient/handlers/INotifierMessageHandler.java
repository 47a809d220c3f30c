/*
 * Callback contract handed to the websocket endpoint at connection setup, through which add and
 * delete message objects and errors are delivered.
 */
package com.bralanor.nativenotifierClient.handlers;

import com.bralanor.nativenotifierClient.util.NotifierAddObject;
import com.bralanor.nativenotifierClient.util.NotifierDeleteObject;

public interface INotifierMessageHandler {

    public void addMessages(NotifierAddObject notifierObject);

    public void deleteMessages(NotifierDeleteObject notifierdelObject);

    public void errorCallback(Throwable error);


}
