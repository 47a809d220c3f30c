/*
 * Supplies the four JSON key names used by ContactUtil.getJsonObject to build a contact response;
 * INSTANCE is created at class load.
 */
package com.bralanor.pgcontact.util;

public final class ContactResponseParams {
    public static final ContactResponseParams INSTANCE;

    public static final String ISSUCCESS = "isSuccess";
    public static final String RESULT = "result";
    public static final String ERRORCODE = "errorCode";
    public static final String ERRORMSG = "errorMsg";

    static {
        INSTANCE = new ContactResponseParams();
    }

    public ContactResponseParams() {
    }
}
