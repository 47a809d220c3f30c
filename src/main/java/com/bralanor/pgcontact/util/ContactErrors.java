/*
 * Holds human-readable messages for contact failures as string constants, matching
 * ContactErrorCode by name; nothing is computed or stored.
 */
package com.bralanor.pgcontact.util;

public final class ContactErrors {

    public static final ContactErrors INSTANCE;

    public static final String CONTACT_PERMISSION_ERROR = "Contact Permission Not Granted";
    public static final String CONTACT_CONTENTPROVIDER_ERROR = "Content Provider Error";
    public static final String CONTACT_UNKNOWN_ERROR = "PGContact: Unknown Error";
    public static final String CONTACT_INDEXOUTOFBOUND_EXCEPTION = "IndexOutOfBound";
    public static final String CONTACT_COROUTINE_EXCEPTION = "CancellationException";
    public static final String CONTACT_UNEXPECTED_ERROR = "Failed-PGCONTACT";


    static {
        // Created once at class load; other instances can still be made through the public
        // constructor.
        INSTANCE = new ContactErrors();
    }

    public ContactErrors() {
    }
}
