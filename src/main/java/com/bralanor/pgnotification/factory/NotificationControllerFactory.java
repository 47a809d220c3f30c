/*
 * Maps a controller name to a new controller instance through the static companion object; only
 * the exact, case-sensitive name "fcm" is recognised.
 */
package com.bralanor.pgnotification.factory;

import com.bralanor.pgnotification.communication.CommunicationInterface;
import com.bralanor.pgnotification.controller.FcmController;

 public final class NotificationControllerFactory {
    public static final Companion companion = new Companion();

    public static final class Companion {

        public Companion() {

        }

        public final FcmController createController(String controllerName , CommunicationInterface communicationInterface) {
            if ("fcm".equals(controllerName)) {
                return new FcmController(communicationInterface);
            }
            // Any other name, including null, ends in IllegalArgumentException.
            throw new IllegalArgumentException("Incorrect type provided " + controllerName + ".");
        }
    }
}
