/*
 * Callback contract through which a controller hands a received token to its listener.
 */
package com.bralanor.pgnotification.communication;

public interface CommunicationInterface {

    void onReceiveEvent(String token);

}
