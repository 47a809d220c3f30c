/*
 * Builds contact response objects in org.json form, keyed by ContactResponseParams, and lets any
 * JSONException escape unchecked.
 */
package com.bralanor.pgcontact.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class ContactUtil {
    public static final ContactUtil INSTANCE;

    public ContactUtil() {
    }

    public static JSONObject getJsonObject(boolean isSuccess, Object result, String errorCode, String errorMsg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ContactResponseParams.ISSUCCESS, isSuccess);
            // Matches ContactResponseParams.RESULT; org.json omits a key whose value is null, here
            // or in the error fields.
            jsonObject.put("result", result);
            jsonObject.put(ContactResponseParams.ERRORCODE, errorCode);
            jsonObject.put(ContactResponseParams.ERRORMSG, errorMsg);
            return jsonObject;
        } catch (JSONException e) {
            throw rethrowUnchecked(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException, so the JSONException escapes unwrapped; callers write
        // throw so the path visibly ends.
        throw (T) thrown;
    }

    static {
        INSTANCE = new ContactUtil();
    }
}
