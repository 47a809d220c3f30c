/*
 * Holds string error codes for contact failures as constants, each named like a ContactErrors
 * message plus a _CODE suffix.
 */
package com.bralanor.pgcontact.util;

public final class ContactErrorCode {

    public static final ContactErrorCode INSTANCE;

    public static final String CONTACT_PERMISSION_ERROR_CODE = "PERMISSION_ERROR";
    public static final String CONTACT_CONTENTPROVIDER_ERROR_CODE = "CONTACT_CONTENTPROVIDER_ERROR";
    public static final String CONTACT_UNKNOWN_ERROR_CODE = "UNKNOWN_ERROR";
    public static final String CONTACT_INDEXOUTOFBOUND_EXCEPTION_CODE = "CONTACT_INDEXOUTOFBOUND_ERROR";
    public static final String CONTACT_COROUTINE_EXCEPTION_CODE = "CONTACT_COROUTINE_ERROR";
    public static final String CONTACT_UNEXPECTED_ERROR_CODE = "CONTACT_UNEXPECTED_ERROR";

    static {
        // Built once at class load; the public constructor still allows other instances.
        INSTANCE = new ContactErrorCode();
    }

    public ContactErrorCode() {
    }
}
