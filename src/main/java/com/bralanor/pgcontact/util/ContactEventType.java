/*
 * Names the module and the event as string constants, with one shared INSTANCE made at class load.
 */
package com.bralanor.pgcontact.util;

public final class ContactEventType {

    public static final ContactEventType INSTANCE;

    public static final String MODULENAME = "contact";
    public static final String CONTACTEVENT = "fetchcontact";

    static {
        INSTANCE = new ContactEventType();
    }

    public ContactEventType() {
    }
}
